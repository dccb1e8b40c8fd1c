/*
 * Lists video categories as tappable rows, inserting an ad banner after the second row when
 * App.isBanerNotOnUrl is false. BackgroundGetDataVideo parses the categories into videos off the
 * UI thread, and its onPostExecute builds the rows. Tapping a row writes that category's id and
 * name into videoId and videoString. BackgroundGetDataVideoDetails then calls
 * DataLoader.getVideoData for that id and, when done, opens VideoDetailsActivityList with both
 * values as "cat_id" and "ch_name".
 */
package com.weltavo.yasmina;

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
import android.widget.Toast;

import com.weltavo.yasmina.model.VideoCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elrilor.view.AdBanner;

import java.net.URL;
import java.util.List;

public class VideoCategoryActivity extends BaseActivity {

	LinearLayout list;
	/**
	 * Stays null until a non-null response is parsed; setMainList treats null and empty alike.
	 */
	List<VideoCategory> videos = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Together with videoString, written by a row click and read by BackgroundGetDataVideoDetails
	 * in both doInBackground and onPostExecute.
	 */
	int videoId = 0;
	String videoString = "";
	DisplayImageOptions options ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_category);

		TextView headerLabel = (TextView) findViewById(R.id.txtHeaderLabel);
		headerLabel.setText("\u0641\u064a\u062f\u064a\u0648\u0647\u0627\u062a\u202c");

		// Sent once per creation, before any data loads, whether or not the load succeeds.
		App.mGaTracker.sendView("channels");

		list = (LinearLayout) findViewById(R.id.listVideoCategory);

		// Same settings as the search screen, plus disc caching of the thumbnails.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		new BackgroundGetDataVideo().execute();

	}

	public void getData() {

		try {
			String jsonString = App.getGetData().getVideoCategories();

			if (jsonString != null) {
				// Left null if the request fails or returns null; setMainList then shows the
				// no-results toast.
				videos = JsonParser.parseVideoCategories(jsonString);

			}
		} catch(Exception e) {
			Log.e("DataLoader.getData()", e.toString());
		}


	}

	private void setMainList() {

		try {
			if (videos != null && videos.size() > 0) {
				LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (int i = 0; i < videos.size(); i++) {
					final VideoCategory m = videos.get(i);
					// A null parent means the XML root's layout params are ignored.
					View v = inflater.inflate(R.layout.row_video_home, null);
					if (m != null) {
						TextView tt = (TextView) v.findViewById(R.id.txtUnder);
						TextView ttc = (TextView) v.findViewById(R.id.txtUnderCatVideoTitle);
						ImageView pic = (ImageView) v.findViewById(R.id.picHome);
						if (tt != null) {

							tt.setText(m.getName());	

						}
						if (ttc != null) {

							ttc.setText(m.getTitle());	

						}

						if (pic != null) {
							imageLoader.displayImage(m.getPicture(), pic, options);					
						}
					}
					v.setClickable(true);     
					v.setFocusable(true);     
					v.setOnClickListener(new View.OnClickListener() {

						@Override  
						public void onClick(View v) {
							Bundle bun = new Bundle();

							bun.putInt("cat_id", m.getId());
							bun.putString("ch_name", m.getName());
							// Kept in fields because the task below reads them after this listener
							// returns.
							videoId = m.getId();
							videoString = m.getName();

							// A new task is created for each tap; constructing it shows its
							// progress dialog at once.
							new BackgroundGetDataVideoDetails().execute();
						}
					});
					list.addView(v);
					// an ad banner after the second row
					if (i == 1 && !App.isBanerNotOnUrl) {

						// i == 1 is the second category row, so with fewer than two categories no
						// banner is added, and each list build adds at most one.
						AdBanner banner = new AdBanner(this, "ox-d.clickmena.com", "AD_UNIT_ID", "AD_UNIT_ID");
						banner.setAdChangeInterval(15000);
						// Padding values are pixels, not dp: 10 px above the banner.
						banner.setPadding(0, 10, 0, 0);        // Set the required padding
						list.addView(banner);


					}

				}
			} else {
				Toast toast = Toast.makeText(App.getContext(), getString(R.string.no_results), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch(Exception e) {
			Log.e("SetMainList", e.toString());
		}

	}

	public class BackgroundGetDataVideo extends AsyncTask<URL, Integer, Long> {
		ProgressDialog dialog = ProgressDialog.show(VideoCategoryActivity.this, "", "\u062a\u062d\u0645\u064a\u0644 ...", true);
		private AsyncTask<URL, Integer, Long> updateTask = null;

		protected void onPostExecute(Long result) {

			try {
				// Dismissing fires the listener, which calls cancel(true) on a task that has
				// already finished, with no effect.
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {}


			// Called even if the task failed; setMainList then shows the no-results toast.
			setMainList();

		}

		@Override
		protected void onPreExecute() {
			updateTask = this;

			dialog.setContentView(R.layout.loading_n);
			// Back dismisses the dialog and cancels the task; a cancelled AsyncTask skips
			// onPostExecute, so no rows and no toast appear.
			dialog.setCancelable(true);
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
				getData();

			}

			return null;
		}
		public void onProgressUpdate(Integer... progress) {

		}

	}

	public class BackgroundGetDataVideoDetails extends AsyncTask<URL, Integer, Long> {
		ProgressDialog dialog = ProgressDialog.show(VideoCategoryActivity.this, "", "\u062a\u062d\u0645\u064a\u0644 ...", true);
		private AsyncTask<URL, Integer, Long> updateTask = null;

		/**
		 * Opens the next screen whatever getVideoData did, since nothing here checks its outcome;
		 * only a cancel through back skips it.
		 */
		protected void onPostExecute(Long result) {

			try {
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {}


			Bundle bun = new Bundle();				
			bun.putInt("cat_id", videoId);
			bun.putString("ch_name", videoString);
			Intent i = new Intent(VideoCategoryActivity.this, VideoDetailsActivityList.class);
			i.putExtras(bun);
			startActivity(i);

		}

		@Override
		protected void onPreExecute() {
			updateTask = this;

			dialog.setContentView(R.layout.loading_n);
			dialog.setCancelable(true);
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
				// Its result is not read here; the next screen receives only the id and name.
				DataLoader.getVideoData(videoId);

			}

			return null;
		}
		public void onProgressUpdate(Integer... progress) {

		}

	}

}
