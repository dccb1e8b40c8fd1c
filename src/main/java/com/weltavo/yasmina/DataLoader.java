/*
 * Fetches article and category pages from the server through App.getGetData(), parses the JSON
 * with JsonParser and keeps the results in App's static fields. Failures are logged rather than
 * thrown. The loaders without an offset replace the home, category or video list with a first page
 * of 15 items. The paged loaders parse into the matching dodatni list and then append it to the
 * main list on the UI thread, so a first-page load must have filled the main list before a paged
 * load, or the page is parsed but never appended. checkIfBanerIshere separately probes an ad
 * address and sets App.isBanerNotOnUrl.
 */
package com.weltavo.yasmina;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltavo.yasmina.model.Category;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class DataLoader{

	public static void getData()
	{
		try {

			// The first page always asks for 15 items from offset 0, and a null response leaves
			// App.homeArticles as it was.
			String responce = App.getGetData().getHomeArticles(0, 15);

			if (responce != null) {
				App.homeArticles = JsonParser.parseHomeArticles(responce);
				
			}
		} catch (Exception e) {
			Log.e("DataLoader.getData()", e.toString());
		}
	}

	public static void getData(int offset, int limit)
	{
		try {

			String responce = App.getGetData().getHomeArticles(offset, limit);

			if (responce != null) {
				if(App.dodatniArticles != null)
					if(App.dodatniArticles.size() > 0)
						App.dodatniArticles.clear();
				// The parsed page replaces the dodatni list reference, and the append below copies
				// its items into App.homeArticles instead of sharing the list.
				App.dodatniArticles = JsonParser.parseHomeArticles(responce);
				// For example, after getData() has loaded 15 items, getData(15, 15) adds items 16
				// to 30 to the end of App.homeArticles once the posted append runs.
				appendOnUiThread(App.homeArticles, App.dodatniArticles);

			}
		} catch (Exception e) {
			Log.e("DataLoader.getData()", e.toString());
		}
	}
	
	public static void getCategories()
	{
		try {

			String responce = App.getGetData().getCategories();

			// With a null response App.categories keeps its earlier list and the loop below still
			// runs over it; if that list is null the loop throws and the exception is only logged.
			if (responce != null) {
				App.categories = JsonParser.parseCategories(responce);
			}
			
			// Drop the first category named "فن"
			Category cat;
			for(Iterator<Category> iterator = App.categories.iterator(); iterator.hasNext();) {
			    cat = iterator.next();

			    if(cat.getName().equals("فن")) {
			        iterator.remove();
			        break;
			    }
			}
		} catch (Exception e) {
			Log.e("DataLoader.getCategories()", e.toString());
		}
	}

	public static void getCategoryData(int id)
	{
		try {

			String responce = App.getGetData().getCategoryArticles(id, 0, 15);

			if (responce != null) {
				App.categoryArticles = JsonParser.parseHomeArticles(responce);
			}
		} catch (Exception e) {
			Log.e("DataLoader.getData()", e.toString());
		}
	}
	
	public static void getCategoryData(int id, int offset, int limit)
	{
		try {

			String responce = App.getGetData().getCategoryArticles(id, offset, limit);

			if (responce != null) {
				if(App.dodatniCategoryArticles != null)
					if(App.dodatniCategoryArticles.size() > 0)
						App.dodatniCategoryArticles.clear();
				App.dodatniCategoryArticles = JsonParser.parseHomeArticles(responce);
				appendOnUiThread(App.categoryArticles, App.dodatniCategoryArticles);
			}
		} catch (Exception e) {
			Log.e("DataLoader.getData()", e.toString());
		}
	}
	
	public static void getVideoData(int videoId, int offset, int limit)
	{
		try {

			String responce = App.getGetData().getVideoArticles(videoId, offset, limit);

			if (responce != null) {
				if(App.dodatnivideoArticles != null)
					if(App.dodatnivideoArticles.size() > 0)
						App.dodatnivideoArticles.clear();
				// Video pages are parsed with parseVideoArticles, and they are appended to
				// App.videoArticles, which getVideoData(videoId) must already have set.
				App.dodatnivideoArticles = JsonParser.parseVideoArticles(responce);
				appendOnUiThread(App.videoArticles, App.dodatnivideoArticles);
			}
		} catch (Exception e) {
			Log.e(".getData()", e.toString());
		}
	}
	
	/**
	 * Appends a loaded page on the UI thread, where the lists' adapters read them, before the
	 * loading task's onPostExecute tells them; a list that is not loaded takes nothing.
	 */
	private static <T> void appendOnUiThread(final List<T> list, final List<T> page) {
		if (list != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					list.addAll(page);
				}
			});
		}
	}

	public static void getVideoData(int videoId)
	{
		try {

			String responce = App.getGetData().getVideoArticles(videoId,0,15);

			if (responce != null) {
				App.videoArticles = JsonParser.parseVideoArticles(responce);
			}
		} catch (Exception e) {
			Log.e(".getData()", e.toString());
		}
	}
		
	static void checkIfBanerIshere()
	{
		URL url = null;
        try {
            // The ad unit query is added to the address read from the "ad.address" setting.
            url = new URL(GetData.setting("ad.address") + "/ma/1.0/arh?auid=YOUR_AD_UNIT_ID");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        InputStream i = null;
		try {
			// If opening the stream fails, i stays null, the read loop below is skipped and length
			// stays 0.
			i = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}


        try {
			// More than 50 bytes in the answer count as a banner being present; they are read, as
			// they may come after the head. No answer counts as no banner.
			int length = 0;
			// For example, a 30-byte answer ends with length 30 and sets the flag, while a
			// 200-byte answer stops reading at the 51st byte and counts as a banner.
			while (i != null && length <= 50 && i.read() != -1) {
				length++;
			}
			if(length > 50)
						System.out.println("Its working");
			else
				App.isBanerNotOnUrl = true;

		} catch (IOException e) {
			e.printStackTrace();
		 } finally {
			try {
				if (i != null)
					i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
