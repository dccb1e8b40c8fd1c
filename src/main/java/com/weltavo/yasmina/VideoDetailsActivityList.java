package com.weltavo.yasmina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.weltavo.yasmina.model.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URL;

public class VideoDetailsActivityList extends Activity {

	LinearLayout list;

	String chName = "";


	ImageLoader imageLoader = ImageLoader.getInstance();  
	DisplayImageOptions options; 
	int offset = 10;
	int limit = 10;
	int videoId = 0;
	

	LoadMoreListView lvList;
	VideoListAdapter customAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail_list);




		Bundle bun = getIntent().getExtras();
		videoId = bun.getInt("cat_id");
		chName = bun.getString("ch_name");

		TextView txtVideoLabel = (TextView) findViewById(R.id.txtVideoLabel);
		txtVideoLabel.setText(chName);


		list = (LinearLayout) findViewById(R.id.listVideo);

		options = new DisplayImageOptions.Builder()  
		.resetViewBeforeLoading()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();





		lvList = (LoadMoreListView) findViewById(R.id.video_list_view);
		customAdapter = new VideoListAdapter(this, R.layout.row_category, App.videoArticles);
		// A channel whose first load failed has no list and no rows.
		if (App.videoArticles != null) {
			lvList.setAdapter(customAdapter);
		}
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked video is swapped with the one at index 0, so the detail row always
				// shows the selection; the list keeps its size and order otherwise.
				int pos = lvList.getPositionForView(view);
				
				Video newFirst = App.videoArticles.get(pos);
				
				Video videoNula = App.videoArticles.get(0);
				
				// add to first
				App.videoArticles.add(0, newFirst);
				
				App.videoArticles.remove(1);// remove old first at position 0
				
				// add first to selected position
				App.videoArticles.add(pos, videoNula);
				
				App.videoArticles.remove(pos+1);// remove it from the place of new Video
				
				customAdapter.notifyDataSetChanged();
				
				// Scrolls back to the top so the detail row for the new selection is visible.
				lvList.setSelection(0);
				
			}
		});
		
		lvList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {  

			@Override
			public void onLoadMore() {  
				// Do the work to load more items at the end of list here

				offset = lvList.getCount()-1;


				new BackgroundGetMore().execute(); 

			}  
		});  

	}


	/**
	 * Loads the next page off the UI thread; DataLoader.getVideoData appends it to
	 * App.videoArticles, which the adapter reads directly, on the UI thread.
	 */
	public class BackgroundGetMore extends AsyncTask<URL, Integer, Long> {

		protected void onPreExecute() {

		}



		@Override 
		protected void onPostExecute(Long result) {


			// The page reached the shared list on the UI thread just before this runs, so the adapter
			// is told here.
			customAdapter.notifyDataSetChanged();
			// Call onLoadMoreComplete when the LoadMore task, has finished
			lvList.onLoadMoreComplete();

			super.onPostExecute(result); 
		}

		@Override 
		protected void onCancelled() { 
			// Notify the loading more operation has finished  
			lvList.onLoadMoreComplete(); 
		}


		/**
		 * Loads the next page of videos in background thread
		 * */
		@Override
		protected Long doInBackground(URL... params) {
			// A task cancelled before it starts skips the request; onCancelled then still ends the
			// loading state.
			if (!this.isCancelled()) {
				DataLoader.getVideoData(videoId, offset, limit);
			}
			return null;
		}



	}

	public void onClickBtnShare(View view) {
		// The share acts on index 0, which the click handler keeps as the selected video.
		if (App.videoArticles == null || App.videoArticles.isEmpty()) {
			return;
		}
		Video article = App.videoArticles.get(0);
		if (article != null) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					article.getUrl() + " \n\n" + App.shareSign + "\n\n"
							+ "www.Yasmina.com");

			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					article.getTitle());

			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
		}
	}

	public void onClickBtnBackVideo(View view) {


		finish();
	}

}
