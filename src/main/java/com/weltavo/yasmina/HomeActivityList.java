/*
 * Shows the home feed in a PullAndLoadListView whose HomeListAdapter wraps App.homeArticles. The
 * first page is fetched by BackgroundGetDataHomeNews only when App.homeArticles is null, and its
 * onPostExecute then sets the adapter. Loading more runs BackgroundGetMore, which fetches by
 * offset and calls notifyDataSetChanged so the adapter rereads the list it holds. The list-view
 * count before and after each load shows whether anything was added, and each load-more completion
 * is reported to analytics.
 */
package com.weltavo.yasmina;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.weltavo.yasmina.model.Article;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elrilor.view.AdBanner;

import java.net.URL;

public class HomeActivityList extends BaseActivity {
    
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    ImageView step;
    RelativeLayout rlHeader;
    static String search = "";
    static boolean isMorePageSearch = true;
    int pageSearch = 1;
    int from = 0;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    int offset = 10;
    int limit = 10;
    /**
     * List-view count after the last load-more. If the next load leaves the count unchanged, the
     * no_results toast is shown.
     */
    int kolikoulisti = 0;
    /**
     * Completed load-more rounds, sent to analytics as scroll/1, scroll/2 and so on.
     */
    int brojacScrola = 0;
	AdBanner adBanner;
	ImageView btnClose;
	RelativeLayout adBannerRL;
	
	 Button btnMoreNews;
	 
	 HomeListAdapter customAdapter;
	 PullAndLoadListView lvList;
	 ProgressBar progres;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        // GA
        App.mGaTracker.sendView("home");
        
        adBanner = (AdBanner) findViewById(R.id.adBannerX);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		 adBannerRL = (RelativeLayout) findViewById(R.id.adBanner);
		 progres = (ProgressBar)findViewById(R.id.load_more_progressBar);
        // The task only touches lvList in onPostExecute, which runs after onCreate has returned,
        // by which time lvList is assigned.
        setaAllData();
        rlHeader = (RelativeLayout) findViewById(R.id.header);
        lvList = (PullAndLoadListView) findViewById(R.id.home_list_view);
        // The adapter holds the list from App.homeArticles, which may still be null while the
        // first load runs; the list view then gets it when that load ends.
        customAdapter = new HomeListAdapter(HomeActivityList.this, R.layout.row_home, App.homeArticles);
        if (App.homeArticles != null) {
        	lvList.setAdapter(customAdapter);
        }
        
        // A pull from the top runs GetDataRefresh, whose only effect is to end the refresh
        // indicator.
        lvList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
            	new GetDataRefresh().execute();

            }
        });
        
        // For example, a list view with 12 entries, including header and footer, gives offset 10.
        lvList.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// skip the header and footer rows
				offset = lvList.getCount() - 2;
				new BackgroundGetMore().execute();
				
			}
		});
        
        // getPositionForView counts the header row, so pos - 1 is the article index: the first
        // article sits at position 1 and is sent as 0. getItemAtPosition(pos) still returns the
        // matching article.
        lvList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int pos = lvList.getPositionForView(arg1);
				Article m = (Article) lvList.getItemAtPosition(pos);	
				
				Bundle bun = new Bundle();
				bun.putInt("position", pos - 1);
				bun.putInt("from", from);
				Intent i = new Intent(HomeActivityList.this, DetailsActivity.class);
				i.putExtras(bun);
				startActivity(i);
				
				// For a category 0 article a video viewer is launched after the details screen,
				// with the same URL template and VIDEO_ID replacement.
				if(m.getCategory().getId() == 0){
					//start video
					String urlTemplate = "http://www.kaltura.com/p/PARTNER_ID/sp/SUB_PARTNER_ID/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4"; 
					String url = urlTemplate.replace("VIDEO_ID", m.getKalturaId()); 
					Intent videoIntent = new Intent(Intent.ACTION_VIEW); 
					videoIntent.setDataAndType( Uri.parse(url), "video/*"); 
					startActivity(videoIntent);
				}

			
			}
		});
        step = (ImageView) findViewById(R.id.picStepHome);
        // The tutorial overlay and the banner follow the same saved flags, no_step_home and
        // remove_home_ad, as on the other home screen.
        step.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				step.setVisibility(View.INVISIBLE);
				App.prefsEditor.putBoolean("no_step_home", true);
				App.prefsEditor.commit();
			}
		});
        if(App.appSharedPrefs.getBoolean("no_step_home", false)){
        	step.setVisibility(View.INVISIBLE);
        }
        
        if(App.appSharedPrefs.getBoolean("remove_home_ad", false)){
        	adBanner.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
        }
        
         
        options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading()
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        
        //Analytics
        addAnalytics(rlHeader);
    
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adBanner.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
				App.prefsEditor.putBoolean("remove_home_ad", true);
				App.prefsEditor.commit();
			}
		});
		if(App.isBanerNotOnUrl){
			adBanner.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
		}
        
    }
    
    /** Called when the user clicks the Home button */
    @Override
	public void onClickHome(View view) {
		menu.toggle();
		setaAllData();
	}
    
    /**
     * Nothing happens when App.homeArticles is already set, since the adapter already holds that
     * list.
     */
    private void setaAllData(){
    	if(App.homeArticles == null){
        	//Loading data from server
    		new BackgroundGetDataHomeNews().execute();
        }
    }
    
    private class GetDataRefresh extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	lvList.onRefreshComplete();
            super.onPostExecute(result);
        }
        
        /**
         * If the task is cancelled, onPostExecute is skipped and the load-more footer is closed
         * here instead.
         */
        @Override
          protected void onCancelled() {
        	  lvList.onLoadMoreComplete();
          }
    }
    
    /**
     * Fetches the first page and the categories behind a cancelable progress dialog, created when
     * the task is constructed.
     */
    public class BackgroundGetDataHomeNews extends
	AsyncTask<URL, Integer, Long> {
    	ProgressDialog dialog = ProgressDialog.show(HomeActivityList.this, "",
    			"تحميل ...", true);
    	private AsyncTask<URL, Integer, Long> updateTask = null;

	@Override
	protected void onPostExecute(Long result) {
		try {
			dialog.dismiss();
			dialog = null;
			
		} catch (Exception e) {
		}
		// A new adapter is built over the now-loaded list. If the load left it null, the list view
		// keeps whatever adapter it had.
		if (App.homeArticles != null) {
			customAdapter = new HomeListAdapter(HomeActivityList.this, R.layout.row_home, App.homeArticles);
			lvList.setAdapter(customAdapter);
		}
	}
	
	@Override
	protected void onPreExecute() {
	// Progress bar
	updateTask = this;

	
	dialog.setContentView(R.layout.loading_n);
	dialog.setCancelable(true);
	dialog.setOnDismissListener(new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			updateTask.cancel(true);
		}
	});
	dialog.show();
	}
	
	@Override
	protected Long doInBackground(URL... params) {
			// Cancellation is checked once, so a cancel that arrives after the check does not stop
			// these two loads.
			if (!this.isCancelled()) {
				DataLoader.getData();
				DataLoader.getCategories();
			}
	
	return null;
	}
	
	@Override
	public void onProgressUpdate(Integer... progress) {
	}
	
	}
    
    /**
     * Loads the page starting at offset, then refreshes the list view and reports the scroll.
     */
    public class BackgroundGetMore extends
	AsyncTask<URL, Integer, Long> {

	@Override
	protected void onPostExecute(Long result) {
		customAdapter.notifyDataSetChanged();
		
			lvList.onLoadMoreComplete();
			
		progres.setVisibility(View.GONE);
		// For example, 22 entries before the load and 22 after means nothing was added, so the
		// toast is shown. With kolikoulisti starting at 0, the first load never triggers it.
		if(kolikoulisti == lvList.getCount() ){
			Toast.makeText(App.getContext(), getString(R.string.no_results), Toast.LENGTH_SHORT).show();
		}
		kolikoulisti = lvList.getCount();
		brojacScrola++;
		App.mGaTracker.sendView("scroll/"+String.valueOf(brojacScrola));
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	/**
	 * A cancelled load skips onPostExecute, so the footer is closed here.
	 */
	@Override
	  protected void onCancelled()
      {
		lvList.onLoadMoreComplete();
      }
	
	@Override
	protected Long doInBackground(URL... params) {
	
			if (!this.isCancelled()) {
				DataLoader.getData(offset,limit);
			}
		
	
	return null;
	}
	
	}
}
