/*
 * Drives the article details screen opened from the home and category lists. It covers the pager's
 * position text and arrow backgrounds, page content and link taps, favourites, sharing, closing
 * the ad, the tutorial step, the category context list, gallery and video taps, and re-creation.
 * The static helpers here are reused by other tests to open details and to read texts and
 * backgrounds.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends ServerTest {

	/** Opens the home list's row at this index, as a tap does. */
	static DetailsActivity fromHome(int index) throws Exception {
		HomeActivityList home = launch();
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		// The home list has a header row at position 0, so article index i sits at list position i
		// + 1; index 0 is therefore the first article.
		list.performItemClick(HomeListTest.row(list, index + 1), index + 1, 0);
		return next(home, DetailsActivity.class);
	}

	/** The pager's page that shows this title. */
	static View page(View pager, String title) {
		// A pager's children are only the pages it currently keeps, so the wanted page must be the
		// current item or next to it, or this throws.
		ViewGroup group = (ViewGroup) pager;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i), R.id.txtDetTitle).contains(title)) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows " + title);
	}

	static int background(View view) {
		// Returns the drawable resource the background was created from, so arrow states can be
		// compared by resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static String text(android.app.Activity activity, int id) {
		// Searches the whole window, so both header views and views inside pager pages can be
		// reached; where pages share an id, findViewById returns the first match.
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void thePagerShowsTheArticleAndMoves() throws Exception {
		DetailsActivity details = fromHome(0);
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		// The position text is one-based: item 0 of 15 reads 1/15. At the first item the previous
		// arrow is faded, and at item 14 the next arrow is faded.
		assertEquals("1/15", text(details, R.id.txtDetPosition));
		assertEquals(R.drawable.arrow_gray_l_fade, background(details.findViewById(R.id.btnDetPrev)));
		assertEquals(R.drawable.arrow_gray_r, background(details.findViewById(R.id.btnDetNext)));

		View first = page(pager, "ارتفاع أسعار الذهب في الأسواق العربية");
		assertEquals("أخبار", text(first, R.id.txtDetCategory));
		assertTrue(text(first, R.id.txtDetDate).startsWith("منذ"));
		// The first article has no previous one, so its previous button is blank, while its next
		// button carries the second article's title.
		assertEquals("", text(first, R.id.btnPrev));
		assertEquals("افتتاح معرض الكتاب في الرياض", text(first, R.id.btnNext));
		// The body is loaded as right-to-left HTML data, and links inside it keep their href
		// attributes.
		String body = shadowOf((WebView) first.findViewById(R.id.txtDetBody)).getLastLoadData().data;
		assertTrue(body.startsWith("<body dir=\"rtl\"><p>ارتفاع"));
		assertTrue(body.contains("href=\"http://www.site.example/node/101\""));
		WebView web = (WebView) first.findViewById(R.id.txtDetBody);
		// The page's WebViewClient claims the link tap by returning true, and instead starts an
		// activity whose data is the tapped URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.site.example/node/101"));
		assertEquals("http://www.site.example/node/101", shadowOf(details).getNextStartedActivity().getDataString());

		click(details.findViewById(R.id.btnDetNext));
		assertEquals("2/15", text(details, R.id.txtDetPosition));
		assertEquals(R.drawable.arrow_gray_l, background(details.findViewById(R.id.btnDetPrev)));
		assertEquals("ارتفاع أسعار الذهب في الأسواق العربية", text(page(pager, "افتتاح معرض الكتاب في الرياض"), R.id.btnPrev));

		// settle() lets the page change finish before the position text and the next arrow are
		// read.
		pager.setCurrentItem(14);
		settle();
		assertEquals("15/15", text(details, R.id.txtDetPosition));
		assertEquals(R.drawable.arrow_gray_r_fade, background(details.findViewById(R.id.btnDetNext)));
	}

	@Test
	public void favouriteShareAdCloseAndTutorial() throws Exception {
		DetailsActivity details = fromHome(0);
		View favs = details.findViewById(R.id.btnFavs);
		// A separate DbAdapter reads what the favourites button stored, keyed by article id 101;
		// each tap toggles the stored row, the selected state and the toast.
		DbAdapter db = new DbAdapter(details).open();
		assertFalse(favs.isSelected());
		click(favs);
		assertTrue(favs.isSelected());
		assertEquals(details.getString(R.string.news_added), ShadowToast.getTextOfLatestToast());
		assertTrue(db.isArticleInDb(101));
		click(favs);
		assertFalse(favs.isSelected());
		assertEquals(details.getString(R.string.news_remove), ShadowToast.getTextOfLatestToast());
		assertFalse(db.isArticleInDb(101));

		click(details.findViewById(R.id.btnShare));
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the article url, a space, two newlines, App.shareSign, two newlines
		// and a site address.
		assertEquals("http://www.site.example/node/101 \n\n" + App.shareSign + "\n\nwww.magazine.example",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Tapping picStep1 dismisses the tutorial step, and btnClose hides the ad and stores
		// remove_detail_ad.
		click(details.findViewById(R.id.picStep1));
		click(details.findViewById(R.id.btnClose));
		assertEquals(View.GONE, details.findViewById(R.id.adBannerX).getVisibility());
		assertTrue(App.appSharedPrefs.getBoolean("remove_detail_ad", false));
		// A second screen built from the same intent still has the tutorial step hidden, so the
		// dismissal outlives the first instance.
		DetailsActivity again = next(details.getIntent(), DetailsActivity.class);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.picStep1).getVisibility());
	}

	@Test
	public void theCategoryContextListOpensJumpsAndCloses() throws Exception {
		CategoryActivityList news = openCategory(launch(), 0);
		ListView list = (ListView) news.findViewById(R.id.category_list_view);
		list.performItemClick(HomeListTest.row(list, 0), 0, 0);
		DetailsActivity details = next(news, DetailsActivity.class);

		View context = details.findViewById(R.id.rlContext);
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnContextMenu).getVisibility());
		assertEquals(View.GONE, context.getVisibility());
		click(details.findViewById(R.id.btnContextMenu));
		assertEquals(View.VISIBLE, context.getVisibility());
		assertEquals("أخبار", text(details, R.id.tvLatestContext));
		LinearLayout rows = (LinearLayout) details.findViewById(R.id.listContext);
		// The context list holds one row per article of the category, 15 here; tapping the row at
		// index 3 closes the list and jumps the pager to 4/15.
		assertEquals(15, rows.getChildCount());
		click(rows.getChildAt(3));
		assertEquals(View.GONE, context.getVisibility());
		assertEquals("4/15", text(details, R.id.txtDetPosition));

		click(details.findViewById(R.id.btnContextMenu));
		click(details.findViewById(R.id.btnContextMenuClose));
		assertEquals(View.GONE, context.getVisibility());
	}

	@Test
	public void theGalleryButtonAndImageTapsSendTheirIntents() throws Exception {
		DetailsActivity details = fromHome(0);
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		View gallery = page(pager, "ارتفاع أسعار الذهب في الأسواق العربية");
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnGalleryL).getVisibility());
		click(gallery.findViewById(R.id.btnGallery));
		GalleryActivity opened = next(details, GalleryActivity.class);
		// The first article opens the gallery with id 7 as its extra. The second has a video entry
		// id instead, so its gallery label is invisible and tapping its image plays the video.
		assertEquals(7, opened.getIntent().getIntExtra("id", 0));

		View kaltura = page(pager, "افتتاح معرض الكتاب في الرياض");
		assertEquals(View.INVISIBLE, kaltura.findViewById(R.id.btnGalleryL).getVisibility());
		click(kaltura.findViewById(R.id.imgDet));
		Intent video = shadowOf(details).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		// The video's entry id appears as an entryId path segment of the played URL.
		assertTrue(video.getDataString().contains("/entryId/0_bk102/"));

		// Moving to the second item brings the third page into the pager so it can be found;
		// tapping its image opens a watch URL.
		click(details.findViewById(R.id.btnDetNext));
		click(page(pager, "أمطار غزيرة تضرب سواحل المتوسط").findViewById(R.id.imgDet));
		assertEquals("http://m.youtube.com/watch?v=yt103rain", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void aRecreatedScreenKeepsItsArticle() throws Exception {
		HomeActivityList home = launch();
		Intent intent = new Intent(home, DetailsActivity.class).putExtra("position", 1).putExtra("from", 0);
		// setup() runs create, start and resume, and recreate() destroys and rebuilds the activity
		// as a configuration change does.
		ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
		screen.recreate();
		DetailsActivity details = screen.get();
		// The rebuilt screen starts no activity and shows the same position and neighbour titles
		// as before.
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals("2/15", text(details, R.id.txtDetPosition));
		View second = page(details.findViewById(R.id.pager), "افتتاح معرض الكتاب في الرياض");
		assertEquals("ارتفاع أسعار الذهب في الأسواق العربية", text(second, R.id.btnPrev));
	}
}
