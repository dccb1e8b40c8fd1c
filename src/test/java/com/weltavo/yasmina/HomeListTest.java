/*
 * Tests the home list: its header and load-more footer around the articles, row images, loading
 * more pages on scroll until the server returns none, opening an article or a video, the
 * pull-to-refresh indicator, and remembering the tutorial and the ad close. scrollToEnd and row
 * are shared with the other list tests.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.costum.android.widget.PullAndLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeListTest extends ServerTest {

	static void scrollToEnd(ListView list) throws Exception {
		// The footer row cannot be selected: the last row of data brings it on screen.
		list.setSelection(list.getCount() - 2);
		settle();
	}

	/**
	 * Selects a position, lets the list lay out, then maps the adapter position to a child index
	 * by subtracting the first visible position; for example, position 18 with first visible 14 is
	 * child 4.
	 */
	static View row(ListView list, int position) {
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void rowsLoadMoreAndOpenDetails() throws Exception {
		final HomeActivityList home = launch();
		final PullAndLoadListView list = (PullAndLoadListView) home.findViewById(R.id.home_list_view);
		// The count is 15 articles plus the header row and the load-more footer.
		assertEquals(15 + 2, list.getCount());
		View first = row(list, 1);
		assertEquals("ارتفاع أسعار الذهب في الأسواق العربية", texts(first, R.id.txtUnder).get(0));
		assertEquals("أخبار", texts(first, R.id.txtUnderCat).get(0));
		// Row images arrive off the UI thread, so the test waits until the ImageView holds a
		// bitmap.
		waitFor(() -> ((ImageView) first.findViewById(R.id.picHome)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		scrollToEnd(list);
		// The second page adds 3 articles, 18 in all, and index 17, the last, is a video.
		waitFor(() -> list.getCount() == 18 + 2);
		assertEquals("فيديو: جولة في أسواق مراكش", App.homeArticles.get(17).getTitle());
		// A page that brought rows shows no toast and hides the load-more spinner, while the next
		// scroll gets nothing and shows the no-results toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.load_more_progressBar).getVisibility());
		scrollToEnd(list);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());

		// List position 18 is article index 17 because of the header row.
		View video = row(list, 18);
		list.performItemClick(video, 18, 0);
		// The last started comes first: the player opens over the details.
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().contains("/entryId/0_mrk118/"));
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(17, details.getIntExtra("position", -1));
		assertEquals(0, details.getIntExtra("from", -1));
	}

	@Test
	public void pullToRefreshEndsItsIndicator() throws Exception {
		final HomeActivityList home = launch();
		final PullAndLoadListView list = (PullAndLoadListView) home.findViewById(R.id.home_list_view);
		final View indicator = list.findViewById(com.costum.android.widget.R.id.pull_to_refresh_text);
		long t = SystemClock.uptimeMillis();
		// A down, a downward move and an up, 380 pixels in all, pull the list into a refresh; the
		// indicator is visible at once and is gone when the refresh ends.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(View.VISIBLE, indicator.getVisibility());
		waitFor(() -> indicator.getVisibility() == View.GONE);
	}

	@Test
	public void tutorialAndAdCloseAreRemembered() throws Exception {
		HomeActivityList home = launch();
		click(home.findViewById(R.id.picStepHome));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.picStepHome).getVisibility());
		// Closing the ad stores remove_home_ad, and a fresh home screen keeps the tutorial step
		// hidden.
		click(home.findViewById(R.id.btnClose));
		assertEquals(View.GONE, home.findViewById(R.id.adBannerX).getVisibility());
		assertTrue(App.appSharedPrefs.getBoolean("remove_home_ad", false));
		HomeActivityList again = Robolectric.buildActivity(HomeActivityList.class).setup().get();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.picStepHome).getVisibility());
	}
}
