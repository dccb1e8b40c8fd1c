/*
 * Drives the app's menu from the home, category and search screens, using ServerTest's launch,
 * click, waitFor and next helpers against the news server that each test starts. Each test
 * launches the app from the splash screen and polls the main looper until background loads land.
 * It then checks the views and intent extras of the screen that opens. The last test stops the
 * server midway, so a search request fails and shows the same alert as an empty result.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MenuTest extends ServerTest {

	@Test
	public void menuOpensClosesAndHoldsTheCategories() throws Exception {
		final HomeActivityList home = launch();
		final LinearLayout buttons = (LinearLayout) home.findViewById(R.id.layoutCategoriesRe);
		// The category buttons appear only after a background load, so the test polls until all
		// three exist. texts with View.NO_ID then gathers, in order, every TextView under the
		// layout that has no id.
		waitFor(() -> buttons.getChildCount() == 3);
		assertEquals(Arrays.asList("أخبار", "رياضة", "صحة"), texts(buttons, View.NO_ID));

		// The search box lies inside the menu, so its visibility shows whether btnMenu opened or
		// closed the menu.
		View menuView = home.findViewById(R.id.evSearch);
		assertTrue(!menuView.isShown());
		click(home.findViewById(R.id.btnMenu));
		assertTrue(menuView.isShown());
		click(home.findViewById(R.id.btnMenu));
		assertTrue(!menuView.isShown());

		// Choosing Video must close the menu first. next then throws unless VideoCategoryActivity
		// was the last activity home started.
		click(home.findViewById(R.id.btnMenu));
		click(home.findViewById(R.id.btnVideo));
		assertTrue(!menuView.isShown());
		next(home, VideoCategoryActivity.class);
		click(home.findViewById(R.id.btnMenu));
		click(home.findViewById(R.id.btnFavorites));
		next(home, FavoritesActivity.class);
	}

	@Test
	public void aCategoryButtonOpensItsListAndHomeGoesBack() throws Exception {
		// Index 1 is the second of the three buttons. Its screen receives the category's name, and
		// its id as the string "2".
		CategoryActivityList sport = openCategory(launch(), 1);
		assertEquals("رياضة", sport.getIntent().getStringExtra("nameCategory"));
		assertEquals("2", sport.getIntent().getStringExtra("idCategory"));
		assertEquals(Arrays.asList("المنتخب يفوز في مباراة ودية"),
				texts(sport.findViewById(R.id.category_list_view), R.id.txtCatTitle));

		// btnHomeRe starts HomeActivityList anew, and next checks that.
		click(sport.findViewById(R.id.btnMenu));
		click(sport.findViewById(R.id.btnHomeRe));
		next(sport, HomeActivityList.class);
	}

	@Test
	public void searchListsWhatTheUserTypedAndOpensDetails() throws Exception {
		// The space between the words reaches SearchActivity as a plus sign in the "search" extra.
		// RulesTest shows that the server matches only this form.
		final SearchActivity search = search(launch(), "سواحل المتوسط");
		assertEquals("سواحل+المتوسط", search.getIntent().getStringExtra("search"));
		final LinearLayout list = (LinearLayout) search.findViewById(R.id.listFavorites);
		// The test expects one result row. Tapping it opens DetailsActivity with "from" 2 and the
		// row's position 0. Both extras are read with -1 as the default, so a missing extra fails
		// the check.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("أمطار غزيرة تضرب سواحل المتوسط", texts(list, R.id.txtUnder).get(0));
		click(list.getChildAt(0));
		DetailsActivity details = next(search, DetailsActivity.class);
		assertEquals(2, details.getIntent().getIntExtra("from", -1));
		assertEquals(0, details.getIntent().getIntExtra("position", -1));
	}

	@Test
	public void searchWithoutResultsShowsTheAlert() throws Exception {
		final SearchActivity search = search(launch(), "لا شيء هنا");
		// While the search runs, the latest alert is a ProgressDialog. The loop waits until some
		// other dialog replaces it, then reads that dialog's message.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(search.getString(R.string.no_results),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Pressing the positive button dismisses the alert, after which the search box must be
		// visible.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(search.findViewById(R.id.evSearch).isShown());

		// With the server stopped, a term that matched before yields the same no-results message.
		// A failed request and an empty answer therefore look alike on screen.
		server.stop();
		final SearchActivity failed = search(search, "سواحل المتوسط");
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(failed.getString(R.string.no_results),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
