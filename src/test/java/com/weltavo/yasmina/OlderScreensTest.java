/*
 * Exercises HomeActivity and CategoryActivity, whose rows sit directly in a LinearLayout. drag
 * feeds a PullToRefreshScrollView a scripted touch gesture. Dragging upward at the bottom appends
 * a page, and dragging downward at the top reloads the first one. The home test calls launch
 * first, so App already holds the first page when HomeActivity is built. The category test calls
 * DataLoader.getCategoryData itself before building its screen. Both tests then check row counts,
 * texts and the intents that rows start.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elrilor.view.AdBanner;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OlderScreensTest extends ServerTest {

	/**
	 * Sends one down event, ten evenly spaced moves 10 ms apart at x 100, then an up event at 120
	 * ms. From 400 to 20, the moves land at 362, 324 and so on down to 20, which the pull view
	 * reads as an upward drag. settle then runs whatever the gesture posted.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		settle();
	}

	@Test
	public void theOlderHomeScreenPullsForMoreOrAfresh() throws Exception {
		launch();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final LinearLayout list = (LinearLayout) home.findViewById(R.id.listHome);
		// The home list starts with the 15 articles that launch loaded.
		assertEquals(15, list.getChildCount());
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.listHomeScroll);
		ScrollView scroll = pull.getRefreshableView();

		// Scrolling to the bottom first makes an upward drag ask for more items instead of
		// refreshing.
		scroll.scrollTo(0, list.getHeight());
		drag(pull, 400, 20);
		// The extra page adds three rows, taking the list from 15 to 18; the last row is a video.
		waitFor(() -> list.getChildCount() == 18);
		assertEquals("فيديو: جولة في أسواق مراكش", texts(list.getChildAt(17), R.id.txtUnder).get(0));

		click(list.getChildAt(17));
		assertEquals("video/*", shadowOf(home).getNextStartedActivity().getType());
		assertEquals(17, shadowOf(home).getNextStartedActivity().getIntExtra("position", -1));
		// The category label under a row opens that category. For the video row, that is the
		// channels screen. For row 16, it is a category list loaded in the background, hence the
		// wait for the started intent.
		click(list.getChildAt(17).findViewById(R.id.txtUnderCat));
		next(home, VideoCategoryActivity.class);
		click(list.getChildAt(16).findViewById(R.id.txtUnderCat));
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("2", next(home, CategoryActivityList.class).getIntent().getStringExtra("idCategory"));

		// Back at the top, a downward drag refreshes the list and drops it to 15 rows. A tapped
		// row then passes its own index, 3.
		scroll.scrollTo(0, 0);
		drag(pull, 20, 400);
		waitFor(() -> list.getChildCount() == 15);
		click(list.getChildAt(3));
		assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("position", -1));
	}

	@Test
	public void theOlderCategoryScreenListsWithABanner() throws Exception {
		// Called directly, with no wait, so the rows already exist when the screen is built.
		DataLoader.getCategoryData(1);
		Intent intent = new Intent().putExtra("nameCategory", "أخبار").putExtra("idCategory", "1");
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		LinearLayout list = (LinearLayout) category.findViewById(R.id.listCategory);
		// Fifteen article rows plus one AdBanner at index 2. Row 3 is therefore the third article,
		// and its intent carries position 2, with "from" 1 where search results in MenuTest pass
		// 2.
		assertEquals(15 + 1, list.getChildCount());
		assertTrue(list.getChildAt(2) instanceof AdBanner);
		assertEquals("أخبار", DetailsTest.text(category, R.id.txtCategoryLabel));
		assertEquals("أمطار غزيرة تضرب سواحل المتوسط", texts(list.getChildAt(3), R.id.txtCatTitle).get(0));
		click(list.getChildAt(3));
		Intent details = shadowOf(category).getNextStartedActivity();
		assertEquals(2, details.getIntExtra("position", -1));
		assertEquals(1, details.getIntExtra("from", -1));
	}
}
