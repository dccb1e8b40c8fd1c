package com.weltavo.yasmina;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * Fetches the news service's JSON. Each call blocks, so callers run it on background threads;
 * any failure is thrown as an IOException.
 */
public class GetData {
	/**
	 * Loaded once on first use, guarded by the synchronized setting().
	 */
	private static Properties settings;

	/** A value of server.properties, the setting that says where the app loads from. */
	static synchronized String setting(String key) {
		if (settings == null) {
			settings = new Properties();
			try {
				InputStream in = GetData.class.getResourceAsStream("server.properties");
				settings.load(in);
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("server.properties is missing", e);
			}
		}
		return settings.getProperty(key);
	}

	private String get(String path) throws IOException {
		// The path is appended directly, so news.address must already end where a path can follow.
		HttpURLConnection c = (HttpURLConnection) new URL(setting("news.address") + path).openConnection();
		// 15 s for connecting and 15 s for each read. A silent server ends in an IOException
		// instead of blocking the thread.
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		try {
			// Any status other than 200 is an IOException, so callers see one failure type.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// A read into a non-empty buffer blocks until data arrives or returns -1 at the end,
			// so n <= 0 ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// The connection is released on every path, including the error status.
			c.disconnect();
		}
	}

	public String getHomeArticles(int offset, int limit) throws IOException {
		return get("home?offset=" + offset + "&limit=" + limit);
	}

	public String getCategories() throws IOException {
		return get("categories");
	}

	public String getCategoryArticles(int id, int offset, int limit) throws IOException {
		return get("category?id=" + id + "&offset=" + offset + "&limit=" + limit);
	}

	public String getVideoArticles(int channelId, int offset, int limit) throws IOException {
		return get("videos?channel=" + channelId + "&offset=" + offset + "&limit=" + limit);
	}

	/** The term comes with its spaces as '+', which the query string keeps as spaces. */
	public String getSearch(String term, int offset, int limit) throws IOException {
		// URLEncoder turns a '+' into %2B. Turning that back means "gold+price" is sent as
		// "gold+price" and read as "gold price".
		String q = URLEncoder.encode(term, "UTF-8").replace("%2B", "+");
		return get("search?q=" + q + "&offset=" + offset + "&limit=" + limit);
	}

	public String getGalleryImages(int id) throws IOException {
		return get("gallery?id=" + id);
	}

	public String getVideoCategories() throws IOException {
		return get("channels");
	}
}
