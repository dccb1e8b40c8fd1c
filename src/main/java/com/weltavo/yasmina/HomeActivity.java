/*
 * Shows the home feed of articles as rows inflated by hand into a LinearLayout inside a
 * pull-to-refresh scroll view. Article data lives in App.homeArticles for the first page and
 * App.dodatniArticles for an extra page, both read after DataLoader calls run on AsyncTask
 * background threads. Each task's onPostExecute then rebuilds or appends rows through setMainList
 * on the UI thread. setaAllData chooses between fetching, when App.homeArticles is null, and
 * redrawing from memory. brojacUListi counts the rows added since the list was last cleared and
 * gives each row the position passed to DetailsActivity.
 */
package com.weltavo.yasmina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.yasmina.model.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elrilor.view.AdBanner;

import java.net.URL;
import java.util.List;

public class HomeActivity extends BaseActivity {
    
    PullToRefreshScrollView mPullRefreshScrollView;
    LinearLayout list;
    ScrollView mScrollView;
    ImageView step;
    RelativeLayout rlHeader;
    static String search = "";
    static boolean isMorePageSearch = true;
    int pageSearch = 1;
    int from = 0;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Index of the first article to request when loading more. A pull from the end sets it to the
     * current row count, and a pull from the start puts it back to 10.
     */
    int offset = 10;
    /**
     * Number of articles asked for per extra page in DataLoader.getData(offset, limit).
     */
    int limit = 10;
    /**
     * Set to the loop index in setMainList, so after a pass it holds the index of the last article
     * placed. BackgroundOpenDetails sends this value as the position.
     */
    int posGlobal = 0;
    /**
     * Rows added since the list was last cleared. It is reset together with each full redraw so
     * that the positions start again at 0.
     */
    int brojacUListi = 0;
	AdBanner adBanner;
	ImageView btnClose;
	RelativeLayout adBannerRL;
	
	 Button btnMoreNews;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // GA
        App.mGaTracker.sendView("home");
        
        list = (LinearLayout)findViewById(R.id.listHome);
        adBanner = (AdBanner) findViewById(R.id.adBannerX);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		 adBannerRL = (RelativeLayout) findViewById(R.id.adBanner);
        // setaAllData clears and fills list, so list has to be looked up before this call.
        setaAllData();
        rlHeader = (RelativeLayout) findViewById(R.id.header);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.listHomeScroll);
        // A pull from the end appends the next page, starting at the current row count. A pull
        // from the start resets the counters and reloads the first page, after which GetDataTask
        // redraws the whole list.
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Mode mode = mPullRefreshScrollView.getCurrentMode();
						if(mode == Mode.PULL_FROM_END){
							// For example, with 10 rows shown, offset becomes 10 and, with limit
							// 10, articles 10 to 19 are requested.
							offset = list.getChildCount();
							new BackgroundGetMore().execute();
						}else{
							// The full reload restarts numbering at 0 and paging at 10, matching a
							// freshly loaded first page.
							brojacUListi = 0;
							offset = 10;
							new GetDataTask().execute();
						}
					}
				});
        step = (ImageView) findViewById(R.id.picStepHome);
        // Tapping the tutorial overlay hides it and stores no_step_home, so it stays hidden on
        // later starts (checked just below).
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
        
         
        // Images are scaled exactly to their view, cached on disk, decoded as RGB_565 (2 bytes per
        // pixel) and faded in over 300 ms. resetViewBeforeLoading clears the image a view showed
        // before.
        options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading()
        .imageScaleType(ImageScaleType.EXACTLY)
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        
        //Analytics
        addAnalytics(rlHeader);
    
		// Closing the banner is remembered in remove_home_ad, which the check above reads on the
		// next start.
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adBanner.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
				App.prefsEditor.putBoolean("remove_home_ad", true);
				App.prefsEditor.commit();
			}
		});
		// App.isBanerNotOnUrl hides the banner whatever the saved preference says.
		if(App.isBanerNotOnUrl){
			adBanner.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
		}
        
    }
    
    /** Called when the user clicks the Home button */
    @Override
	public void onClickHome(View view) {
		// The menu is toggled first, then the list is redrawn from memory or fetched again.
		menu.toggle();
		setaAllData();
	}
    
    /**
     * Both branches clear the rows before filling, so a redraw never duplicates rows. The counter
     * is reset here, so callers that go through this method get positions from 0.
     */
    private void setaAllData(){
    	brojacUListi = 0;
    	if(App.homeArticles == null){
        	//Loading data from server
    		list.removeAllViews();
    		new BackgroundGetDataHomeNews().execute();
        }else{
        	//Load data
        	list.removeAllViews();
    		setMainList(App.homeArticles);
        }
    }
    
    /**
     * Appends one row per article to list without clearing it. Full redraws clear it first, while
     * BackgroundGetMore relies on the appending. An empty list only shows the no_results toast.
     * Any exception, including a null list, is logged, and the rows already added stay in place.
     */
    private void setMainList(List<Article> art) {
    	try{
    		if(art.size()>0){
    			
    		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		for (int i = 0; i < art.size(); i++) {
    			brojacUListi++;
    			final Article m = art.get(i);
    			// Captured per row, so each click sends its own index. Because brojacUListi
    			// carries over between calls, appended rows keep counting: after 10 rows, the
    			// first appended row gets 9 + 1 = 10.
    			final int pos = brojacUListi - 1;
    			posGlobal = i;
    			View v = inflater.inflate(R.layout.row_home, null);
    			// Rows whose category id is 0 are inflated from row_home_v instead of row_home.
    			if(m.getCategory().getId() == 0){
    				v = inflater.inflate(R.layout.row_home_v, null);
    			}
    			if (m != null) {
    				
    				TextView tt = (TextView) v.findViewById(R.id.txtUnder);
    				TextView ttc = (TextView) v.findViewById(R.id.txtUnderCat);
    				ImageView pic = (ImageView) v.findViewById(R.id.picHome);
    				ImageView view = (ImageView) v.findViewById(R.id.picHomeLine);
    				// Each view is null-checked because the two row layouts are handled by the
    				// same code.
    				if(tt != null){
    					tt.setText(m.getTitle());
    				}
    				if(ttc != null){
    					ttc.setText(m.getCategory().getName());
    					// A tap on the category label either loads that category through
    					// BackgroundCategoryArticles, after storing its id and name, or opens
    					// VideoCategoryActivity for id 0.
    					ttc.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(m.getCategory().getId() != 0){
									categoryId = m.getCategory().getId();
									categoryName = m.getCategory().getName();
									new BackgroundCategoryArticles().execute();
								} else {
									startActivity(new Intent(HomeActivity.this, VideoCategoryActivity.class));
								}
							}
						});
    				}
    				
    				if(pic != null){
    					imageLoader.displayImage(m.getImage(), pic,
    							options);
    				}
    			}
    			v.setClickable(true);
    			v.setFocusable(true);
    			// Opens DetailsActivity with the row's position and from. For a category 0 article
    			// it then also launches a video viewer.
    			v.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {

    					Bundle bun = new Bundle();
    					bun.putInt("position", pos);
    					bun.putInt("from", from);
    					Intent i = new Intent(HomeActivity.this, DetailsActivity.class);
    					i.putExtras(bun);
    					startActivity(i);
    					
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
    			list.addView(v);
    		}
    	    
    		}else{
    			Toast toast=Toast. makeText(App.getContext(),getString(R.string.no_results), Toast.LENGTH_SHORT);
				toast.show();
    	    }
    	} catch (Exception e) {
    		Log.e("SetMainList",e.toString());
    	}
    	
    }

    /**
     * Reloads the first page for a pull from the start. Exceptions from DataLoader.getData are
     * swallowed, so onPostExecute always runs: it ends the refresh indicator and redraws from
     * App.homeArticles. If that is still null, setaAllData starts a full fetch.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                 
                DataLoader.getData();
                 
            } catch (Exception e) {
 
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
            setaAllData();
        }
    }
    
    /**
     * Fetches the first page and the categories behind a progress dialog. The dialog is created
     * and shown in the field initializer, so it appears as soon as the task is constructed on the
     * UI thread.
     */
    public class BackgroundGetDataHomeNews extends
	AsyncTask<URL, Integer, Long> {
    	ProgressDialog dialog = ProgressDialog.show(HomeActivity.this, "",
    			"تحميل ...", true);
    	/**
    	 * Holds this task so the dialog's dismiss listener can cancel it.
    	 */
    	private AsyncTask<URL, Integer, Long> updateTask = null;

	@Override
	protected void onPostExecute(Long result) {
		try {
			dialog.dismiss();
			dialog = null;
			
		} catch (Exception e) {
		}
		
		// Rows are cleared before redrawing, so a rerun does not stack a second copy.
		list.removeAllViews();
		setMainList(App.homeArticles);
	}
	
	@Override
	protected void onPreExecute() {
	// Shows the current offset in a short toast before loading.
	Toast toast = Toast.makeText(App.getContext(), "Data Home News "+offset, Toast.LENGTH_SHORT);
	toast.show();
	// Progress bar
	updateTask = this;


	dialog.setContentView(R.layout.loading_n);
	// A cancelable dialog lets the user back out, and its dismiss listener then cancels the task.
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
			// Cancellation is checked once, so a cancel that arrives after this check does not
			// stop getData or getCategories.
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
     * Builds a full-width grey button labelled Loading and appends it below the rows.
     */
    private void AddBtnToView(){
		//Button Pattern
		btnMoreNews = new Button(this);
		btnMoreNews.setBackgroundColor(Color.GRAY);
		btnMoreNews.setTextSize(12);
		btnMoreNews.setTextColor(Color.WHITE);  //set text color.
		btnMoreNews.setPadding(35, 0, 35, 0);
    	btnMoreNews.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	// Converts 50 dp to pixels with the screen density, for example 100 px at density 2.0.
    	int pxb = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  50, getResources().getDisplayMetrics());
    	ViewGroup.LayoutParams lpb = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxb);
    	btnMoreNews.setLayoutParams(lpb);
		btnMoreNews.setText("Loading");
		list.addView(btnMoreNews);
    }
    
    /**
     * Fetches the page starting at offset, then appends App.dodatniArticles to the existing rows.
     */
    public class BackgroundGetMore extends
	AsyncTask<URL, Integer, Long> {
    	private AsyncTask<URL, Integer, Long> updateTask = null;

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		list.scrollTo(0, 90);
		// Rows are appended without clearing, so their positions continue from brojacUListi.
		setMainList(App.dodatniArticles);
		// The pull indicator is ended only after the new rows are in place.
		mPullRefreshScrollView.onRefreshComplete();
	}
	
	@Override
	protected void onPreExecute() {
	updateTask = this;
	}
	
	@Override
	protected Long doInBackground(URL... params) {
				DataLoader.getData(offset, limit);
	
	return null;
	}
	
	@Override
	public void onProgressUpdate(Integer... progress) {
	}
	
	}
    
    /**
     * Shows the progress dialog, then opens DetailsActivity at posGlobal, the index of the last
     * article placed by the latest setMainList call.
     */
    public class BackgroundOpenDetails extends
	AsyncTask<URL, Integer, Long> {
    	ProgressDialog dialog = ProgressDialog.show(HomeActivity.this, "",
    			"تحميل ...", true);
    	private AsyncTask<URL, Integer, Long> updateTask = null;

	@Override
	protected void onPostExecute(Long result) {
		try {
			dialog.dismiss();
			dialog = null;
			
		} catch (Exception e) {
		}
		super.onPostExecute(result);
		Bundle bun = new Bundle();
		bun.putInt("position", posGlobal);
		bun.putInt("from", from);
		Intent i = new Intent(App.getContext(), DetailsActivity.class);
		i.putExtras(bun);
		startActivity(i);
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
			// The background step does no work besides this cancellation check, so onPostExecute
			// follows at once.
			if (!this.isCancelled()) {
			}
	
	return null;
	}
	
	@Override
	public void onProgressUpdate(Integer... progress) {
	}
	}
}
