/*
 * Walks favourites from empty to one stored article and back. An empty list shows the no-results
 * toast, and an article added from details is listed with its category. Opening it starts details
 * with from 3 in a single-item pager, and removing it and then returning empties the list.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends ServerTest {

	@Test
	public void storedFavouritesAreListedOpenedAndReloaded() throws Exception {
		HomeActivityList home = launch();
		click(home.findViewById(R.id.btnFavorites));
		FavoritesActivity empty = next(home, FavoritesActivity.class);
		assertEquals(0, ((LinearLayout) empty.findViewById(R.id.listFavorites)).getChildCount());
		assertEquals(home.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());

		ListView homeList = (ListView) home.findViewById(R.id.home_list_view);
		// List position 2 is the second article, because position 0 is the header row.
		homeList.performItemClick(HomeListTest.row(homeList, 2), 2, 0);
		DetailsActivity article = next(home, DetailsActivity.class);
		click(article.findViewById(R.id.btnFavs));

		click(home.findViewById(R.id.btnFavorites));
		FavoritesActivity favorites = next(home, FavoritesActivity.class);
		LinearLayout list = (LinearLayout) favorites.findViewById(R.id.listFavorites);
		assertEquals("المفضلة", DetailsTest.text(favorites, R.id.txtHeaderLabel));
		assertEquals("افتتاح معرض الكتاب في الرياض", texts(list, R.id.txtUnder).get(0));
		assertEquals("أخبار", texts(list, R.id.txtUnderCat).get(0));

		click(list.getChildAt(0));
		Intent opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(3, opened.getIntExtra("from", -1));
		DetailsActivity details = next(opened, DetailsActivity.class);
		// Opened from favourites, the pager holds only the stored favourites, so one stored
		// article reads 1/1.
		assertEquals("1/1", DetailsTest.text(details, R.id.txtDetPosition));
		click(details.findViewById(R.id.btnFavs));
		// The result is delivered by hand, and after it the favourites list has no rows because
		// the article was removed in details.
		shadowOf(favorites).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals(0, list.getChildCount());
	}
}
