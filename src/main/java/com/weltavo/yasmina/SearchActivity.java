/*
 * Shows search results for the "search" extra as tappable rows. onCreate builds the image options
 * and starts BackgroundGetDataSearch, whose doInBackground calls getDataSearch to fill the shared
 * static App.searchArticles. Its onPostExecute then clears the list and hands that list to
 * setMainList on the UI thread. Tapping a row opens DetailsActivity with the row's index as
 * "position" and 2 as "from".
 */
package com.weltavo.yasmina;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URL;
import java.util.List;

public class SearchActivity extends BaseActivity {
	
	LinearLayout list;
	/**
	 * Query text from the launching intent; used both for the request and for the analytics view
	 * name.
	 */
	String search;
	ImageView imageLogoInHeader;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_favorites);
		
		list = (LinearLayout) findViewById(R.id.listFavorites);
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; a null Bundle throws here, before the task is
		// started.
		search        = extras.getString("search");
		
		imageLogoInHeader = (ImageView)findViewById(R.id.imageLogoInHeader);
		imageLogoInHeader.setBackgroundResource(0);
		
		// Views are reset before loading, images are scaled exactly to the view, decoded as
		// RGB_565 (2 bytes per pixel instead of 4) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		new BackgroundGetDataSearch().execute();
	}
		
    public void getDataSearch() {

		
		try {
			
			// Cleared first so a failed or null response leaves null behind rather than the
			// previous query's results; setMainList then shows the no-results alert.
			App.searchArticles = null;
			
			String jsonString = App.getGetData().getSearch(search, 0, 30);
			
			// The view "search/<query>" is sent before the response is checked, so searches with a
			// null response are tracked too.
			App.mGaTracker.sendView("search/"+search);

			if (jsonString != null) {
				App.searchArticles = JsonParser.parseHomeArticles(jsonString);	

				if (App.searchArticles.size() == 0) {
				} else {
					// search was successful

				}
				
			}

		} catch(Exception e) {
			// Network or parse failures are only logged; onPostExecute still runs and finds
			// App.searchArticles null.
			Log.e("DataLoader.getData()", e.toString());
		}


	}
    
	/**
	 * Builds one row per article on the UI thread. An empty list, or none when the search failed,
	 * shows a non-cancelable alert instead.
	 */
	private void setMainList(List<Article> art) {
		
		try {
			if (art != null && art.size() > 0) {
				LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				for (int i = 0; i < art.size(); i++) {
					final Article m = art.get(i);
					
					final int pos = i;
					
					View v = inflater.inflate(R.layout.row_home, null);
					
					// A null entry still gets a blank, clickable row, so row indices stay aligned
					// with the list positions.
					if (m != null) {
						
						TextView tt = (TextView)    v.findViewById(R.id.txtUnder);
						TextView ttc = (TextView) v.findViewById(R.id.txtUnderCat);
						ImageView pic = (ImageView) v.findViewById(R.id.picHome);
						
						if (tt != null) {
							tt.setText(m.getTitle());					
						}
						
						if (ttc != null) {
							// A null category throws here; the catch below then stops the loop,
							// and rows already added stay in place.
							ttc.setText(m.getCategory().getName());					
						}
						
						if (pic != null) {
							imageLoader.displayImage(m.getImage(), pic, options);
						}
					}
					
					v.setClickable(true);     
					v.setFocusable(true);     
					v.setOnClickListener(new View.OnClickListener() {

			        	@Override  
			        	public void onClick(View v) {

			        		Bundle bun = new Bundle();					
			        		bun.putInt("position", pos);
			        		bun.putInt("from", 2);
			        		Intent i = new Intent(SearchActivity.this, DetailsActivity.class);
			        		i.putExtras(bun);
			        		startActivity(i);

			        	}
			        });
					
					list.addView(v);

				}
			} else {
				// show an alert and return to main menu
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.no_results))
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// menu is inherited from BaseActivity; the alert is not cancelable, so
						// this button is the only way to close it.
						menu.toggle();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch(Exception e) {
			Log.e("SetMainList", e.toString());
		}
	
	}
	
	public class BackgroundGetDataSearch extends AsyncTask<URL, Integer, Long> {
		ProgressDialog dialog = ProgressDialog.show(SearchActivity.this, "", "\u062a\u062d\u0645\u064a\u0644 ...", true);
		private AsyncTask<URL, Integer, Long> updateTask = null;

		protected void onPostExecute(Long result) {

			try {
				// Dismissing fires the dismiss listener, so cancel(true) is called on a task that
				// has already finished and has no effect.
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {}


			list.removeAllViews();

			setMainList(App.searchArticles);

		}

		@Override
		protected void onPreExecute() {
			updateTask = this;
			// Back dismisses the dialog and cancels the task; a cancelled AsyncTask skips
			// onPostExecute, so neither rows nor the alert appear.
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.loading_n);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					updateTask.cancel(true);
				}
			});
			dialog.show();

		}


		@Override
		protected Long doInBackground(URL... urls) {
			if (!isCancelled()) {
				getDataSearch();
			}
			return null;
		}

		public void onProgressUpdate(Integer... progress) {
		}

	}

}
