/*
 * Stores favorite articles in a local SQLite table and reads them back as Article objects. The
 * constructor only builds the helper. open() obtains the writable database that the insert, delete
 * and query methods use, and close() closes the helper. Every field is stored as text and
 * converted back when the favorites are listed. OpenHelper creates the table the first time the
 * database is opened.
 */
package com.weltavo.yasmina;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltavo.yasmina.model.Article;
import com.weltavo.yasmina.model.Category;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbAdapter {
	private static final String TABLE_NAME = "news";
	private static final String DATABASE_NAME = "favorites";
	private static final int DATABASE_VERSION = 1;

	private OpenHelper dBHelper;
	/**
	 * This stays null until open() is called, so open() must come before any data method.
	 */
	private SQLiteDatabase db;
	private Context ctx;

	public DbAdapter(Context c)
	{
		ctx = c;
		dBHelper = new OpenHelper(ctx);
	}
	
	public long insertFavorite(long newsId, Date created,
			String title, String body, String image, Category category, String url, String kaltura_id, int gallery)
	{
		
		ContentValues initialValues = new ContentValues();
		String newsIdS = String.valueOf(newsId);
		String galleryS = String.valueOf(gallery);
		// The date is stored as milliseconds since the epoch in text form, which
		// selectAllFavorites parses back with Long.valueOf.
		String createdS = String.valueOf(created.getTime());
		// category must not be null; both its name and its id are stored so that
		// selectAllFavorites can rebuild the Category.
		String categoryS = category.getName();
		String categoryId = String.valueOf(category.getId());
		
		initialValues.put("nid", newsIdS);
		initialValues.put("created", createdS);
		initialValues.put("title", title);
		initialValues.put("body", body);
		initialValues.put("image", image);
		initialValues.put("category", categoryS);
		initialValues.put("url", url);
		initialValues.put("kaltura_id", kaltura_id);
		initialValues.put("category_id", categoryId);
		initialValues.put("gallery", galleryS);
		

		// Returns the new row id, or -1 if SQLite rejects the row; nid has no unique constraint,
		// so saving the same article twice gives two rows.
		return db.insert(TABLE_NAME, null, initialValues);
	}

	public int deleteFavorite(long newsId)
	{
		// This stays -1 only when the delete throws; otherwise it holds the number of removed
		// rows, which covers every row with that nid, for example 2 after a duplicate insert.
		int i = -1;
		try
		{
			String newsS = String.valueOf(newsId);
			String []arguments = {newsS};
			i=db.delete(TABLE_NAME, "nid = ? ", arguments);
		}catch(SQLiteException e){}
		
		return i;
	}

	public boolean isArticleInDb(long id)
	{
		boolean answer = false;
		String idS = String.valueOf(id);

		Cursor cursor;
		try {
			// Any query failure is reported as the article not being in the database.
			cursor = db.query(TABLE_NAME,
					new String[] { "nid" }, "nid=?",
					new String[] { idS }, null, null, "nid desc");
		}
		catch(Exception ex)
		{return answer;}

		if (cursor.getCount() > 0)
			answer = true;
		cursor.close();

		return answer;
	}

	public List<Article> selectAllFavorites()
	{
		List<Article> tmpList = new ArrayList<Article>();
		Cursor cursor;

		cursor = db.query(TABLE_NAME, new String[] {"nid", "created", "title", "body", "image", "category", "url", "kaltura_id", "category_id", "gallery"}, null,
				null, null, null, "nid desc");
		if (cursor.moveToFirst())
		{
			do {
				Article tmp = new Article();
				// Column indexes follow the projection order above, so 8 is category_id and 9 is
				// gallery.
				Long nidF = Long.valueOf(cursor.getString(0));
			    int catid = Integer.valueOf(cursor.getString(8));
				int gal = Integer.valueOf(cursor.getString(9));
				tmp.setId(nidF);
				tmp.setGallery(gal);
				
				// "created" is stored in milliseconds
				long timeStamp = Long.valueOf(cursor.getString(1));
				Date time = new Date(timeStamp);
				tmp.setCreated(time);

				tmp.setTitle(cursor.getString(2));
				tmp.setBody(cursor.getString(3));
				tmp.setImage(cursor.getString(4));
				
				Category cat = new Category();
				cat.setName(cursor.getString(5));
				cat.setId(catid);
				
				tmp.setCategory(cat);
				tmp.setUrl(cursor.getString(6));
				tmp.setKalturaId(cursor.getString(7));
				
				tmpList.add(tmp);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		return tmpList;
	}



	public DbAdapter open() throws SQLException
	{
		// On the first call this creates the database and its table through OpenHelper.onCreate.
		db = dBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		dBHelper.close();
	}
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				// Every field column is text and not null, so a null title, body, image, url or
				// kaltura_id makes insertFavorite return -1.
				db.execSQL("CREATE TABLE " + TABLE_NAME
						+ "(id integer primary key autoincrement, "
						+ "nid text not null, created text not null, title text not null, body text not null,image text not null,category text not null,url text not null, kaltura_id text not null, category_id text not null, gallery text not null)");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		/**
		 * Version 1 has no upgrade steps, so raising DATABASE_VERSION would leave the existing
		 * table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
