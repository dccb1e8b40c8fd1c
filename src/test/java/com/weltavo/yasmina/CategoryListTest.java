/*
 * Covers a category list: its first page of rows and header label, loading the next page on
 * scroll, opening details with the right position and source, and a list with no rows when the
 * server is stopped before the category opens.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class CategoryListTest extends ServerTest {

	@Test
	public void rowsLoadMoreAndOpenDetails() throws Exception {
		CategoryActivityList news = openCategory(launch(), 0);
		final ListView list = (ListView) news.findViewById(R.id.category_list_view);
		// The count is 15 articles plus one extra footer row; after the next page arrives it
		// becomes 16 + 1.
		assertEquals(15 + 1, list.getCount());
		assertEquals("أخبار", ((android.widget.TextView) news.findViewById(R.id.txtCategoryLabel)).getText().toString());

		HomeListTest.scrollToEnd(list);
		waitFor(() -> list.getCount() == 16 + 1);
		assertEquals("موضة الحقائب لموسم الربيع", App.categoryArticles.get(15).getTitle());

		list.performItemClick(HomeListTest.row(list, 15), 15, 0);
		Intent details = shadowOf(news).getNextStartedActivity();
		assertEquals(15, details.getIntExtra("position", -1));
		// A "from" value of 1 marks a category list as the source, while the home list sends 0 and
		// favourites send 3.
		assertEquals(1, details.getIntExtra("from", -1));
	}

	@Test
	public void aCategoryThatFailedToLoadOpensWithoutRows() throws Exception {
		HomeActivityList home = launch();
		// The server is stopped before the category opens, so its load fails, and the list must
		// then hold zero rows.
		server.stop();
		CategoryActivityList sport = openCategory(home, 1);
		assertEquals(0, ((ListView) sport.findViewById(R.id.category_list_view)).getCount());
	}
}
