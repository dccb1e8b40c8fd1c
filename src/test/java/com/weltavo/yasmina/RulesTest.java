/*
 * Checks the non-screen pieces under test: JsonParser's per-item fallbacks, and its null result
 * for malformed input. It also covers Article's age text, DbAdapter's favourites table,
 * DataLoader's paging into App's statics, and GetData's failure. Lastly it checks
 * ZoomOutPageTransformer's scale and alpha and BitmapManager's sampled decoding. The loader,
 * search and bitmap tests reach the news server; the loader test stops it midway to check that
 * data already loaded stays.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.weltavo.utils.ZoomOutPageTransformer;
import com.weltavo.yasmina.model.Article;
import com.weltavo.yasmina.model.Category;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/** The rules that the screens rest on: parsing, ages, the favourites table, loading and paging. */
public class RulesTest extends ServerTest {

	@Test
	public void theParserFallsBackPerItemAndDropsMalformedInput() {
		// The first item's relative image path becomes an absolute address with an image-size
		// segment. Its created seconds become milliseconds: 1400000000 becomes 1400000000000. Its
		// missing video id becomes an empty string.
		List<Article> articles = JsonParser.parseHomeArticles("[{\"id\":1,\"title\":\"a\",\"image\":\"sites/default/files/x.jpg\","
				+ "\"created\":1400000000,\"category\":{\"id\":4,\"name\":\"صحة\"}},"
				+ "{\"id\":2,\"image\":\"i.png\",\"thumbnail\":\"t.png\",\"youtube_id\":\"y\",\"category\":{\"id\":4}},"
				+ "{\"id\":3,\"image\":\"i.png\",\"thumbnail\":\"v.png\"}]");
		assertEquals("http://www.news-portal.example/sites/default/files/imagecache/652x456/x.jpg", articles.get(0).getImage());
		assertEquals(1400000000000L, articles.get(0).getCreated().getTime());
		assertEquals("صحة", articles.get(0).getCategory().getName());
		assertEquals("", articles.get(0).getKalturaId());
		// Items two and three carry a thumbnail and show it in place of their image. Item three
		// has no category, so it gets category id 0 and a fixed name.
		assertEquals("t.png", articles.get(1).getImage());
		assertEquals(0, articles.get(2).getCategory().getId());
		assertEquals("قنوات فيديو", articles.get(2).getCategory().getName());
		assertEquals("v.png", articles.get(2).getImage());

		// Each parser returns null when the JSON has the wrong shape for it: an object where a
		// list belongs, a number as an item, plain text, or a gallery with no pictures. An empty
		// category list still parses, to size 0.
		assertNull(JsonParser.parseHomeArticles("{}"));
		assertNull(JsonParser.parseCategories("[1]"));
		assertNull(JsonParser.parseVideoArticles("not json"));
		assertNull(JsonParser.parseVideoCategories("{\"id\":1}"));
		assertNull(JsonParser.parseGalleryImages("{\"pictures\":[]}"));
		assertEquals(0, JsonParser.parseCategories("[]").size());
	}

	/**
	 * Builds an article created the given number of milliseconds before now and returns its age
	 * text. A negative amount puts the date in the future.
	 */
	static String ago(long millisAgo) {
		Article article = new Article();
		article.setCreated(new Date(System.currentTimeMillis() - millisAgo));
		return article.getAgoTime();
	}

	@Test
	public void theAgeTakesTheLargestWholeUnit() {
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		// 30 seconds still reads as one minute. 5 minutes plus 10 ms reads as 5 minutes, and 90
		// minutes as 1 hour, since whole units round down. 29 days plus a minute reads as 29 days,
		// and 45 days as 1 month. A future date, or no date at all, gives "0".
		assertEquals("منذ 1 دقيقة", ago(30 * 1000L));
		assertEquals("منذ5دقائق", ago(5 * minute + 10));
		assertEquals("منذ1ساعات", ago(90 * minute));
		assertEquals("منذ29أيام", ago(29 * day + minute));
		assertEquals("منذ1أشهر", ago(45 * day));
		assertEquals("0", ago(-hour));
		assertEquals("0", new Article().getAgoTime());
	}

	@Test
	public void theFavouritesTableKeepsEachField() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		Category category = new Category();
		category.setId(4);
		category.setName("صحة");
		// insertFavorite returns a positive row id on success. It returns SQLite's -1 for the
		// insert with a null title.
		assertTrue(db.insertFavorite(9, new Date(1500), "t", "b", "i", category, "u", "k", 7) > 0);
		assertTrue(db.insertFavorite(10, new Date(2500), "t10", "b", "i", category, "u", "", 0) > 0);
		assertEquals(-1, db.insertFavorite(11, new Date(0), null, "b", "i", category, "u", "", 0));

		// Rows come back in insert order here, so index 0 is article 9, with its date, category,
		// gallery value, video id and url read back unchanged.
		List<Article> all = db.selectAllFavorites();
		assertEquals(2, all.size());
		Article nine = all.get(0);
		assertEquals(9, nine.getId());
		assertEquals(1500, nine.getCreated().getTime());
		assertEquals("صحة", nine.getCategory().getName());
		assertEquals(4, nine.getCategory().getId());
		assertEquals(7, nine.getGallery());
		assertEquals("k", nine.getKalturaId());
		assertEquals("u", nine.getUrl());

		// deleteFavorite returns the number of rows removed: 1 the first time, 0 once the row is
		// gone. Article 10 stays.
		assertEquals(1, db.deleteFavorite(9));
		assertEquals(0, db.deleteFavorite(9));
		assertFalse(db.isArticleInDb(9));
		assertTrue(db.isArticleInDb(10));
	}

	@Test
	public void loadersPageAndKeepWhatTheyHadWhenTheServerFails() throws Exception {
		// getData fills homeArticles with 15 articles. getData(15, 10) asks for up to ten more
		// from offset 15 and puts the three it gets into dodatniArticles. They join homeArticles
		// only after settle runs the main looper, making 18.
		DataLoader.getData();
		assertEquals(15, App.homeArticles.size());
		DataLoader.getData(15, 10);
		assertEquals(3, App.dodatniArticles.size());
		settle();
		assertEquals(18, App.homeArticles.size());
		assertEquals("فيديو: جولة في أسواق مراكش", App.homeArticles.get(17).getTitle());

		// With the server stopped, a reload keeps the very same list object. GetData itself throws
		// IOException.
		List<Article> before = App.homeArticles;
		server.stop();
		DataLoader.getData();
		assertTrue(App.homeArticles == before);
		try {
			new GetData().getCategories();
			throw new AssertionError("no failure");
		} catch (IOException expected) {
		}
	}

	@Test
	public void theServerSeesTheSearchTermAsTyped() throws Exception {
		// The server sees the term exactly as sent: the plus-joined form matches one article, and
		// the words run together match none.
		assertEquals(1, JsonParser.parseHomeArticles(new GetData().getSearch("سواحل+المتوسط", 0, 30)).size());
		assertEquals(0, JsonParser.parseHomeArticles(new GetData().getSearch("سواحلالمتوسط", 0, 30)).size());
	}

	@Test
	public void pagesShrinkAndFadeOffCentre() {
		// At position 0 the page is full size and opaque. At -0.5 it scales to 0.85 with alpha
		// 0.5. Two pages off centre, it is fully transparent.
		View page = new View(RuntimeEnvironment.getApplication());
		ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();
		transformer.transformPage(page, 0);
		assertEquals(1f, page.getScaleX(), 0.001);
		assertEquals(1f, page.getAlpha(), 0.001);
		transformer.transformPage(page, -0.5f);
		assertEquals(0.85f, page.getScaleX(), 0.001);
		assertEquals(0.5f, page.getAlpha(), 0.001);
		transformer.transformPage(page, 2);
		assertEquals(0f, page.getAlpha(), 0.001);
	}

	@Test
	public void categoryThumbnailsAreDecodedAtAQuarter() throws Exception {
		// fetchBitmapOnThread returns before the image is set, hence the waitFor. With sample size
		// 0, a 64-pixel-wide image keeps its width; with 4, it comes out 16 wide.
		final ImageView full = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView quarter = new ImageView(RuntimeEnvironment.getApplication());
		new BitmapManager().fetchBitmapOnThread("http://localhost:8089/images/a.png", full, 0);
		new BitmapManager().fetchBitmapOnThread("http://localhost:8089/images/b.png", quarter, 4);
		waitFor(() -> full.getDrawable() != null && quarter.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		assertEquals(16, ((BitmapDrawable) quarter.getDrawable()).getBitmap().getWidth());
	}
}
