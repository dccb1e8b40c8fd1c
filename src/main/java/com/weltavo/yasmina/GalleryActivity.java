/*
 * Shows the images of one gallery, whose id arrives as the "id" extra. BackgroundGetData fetches
 * the gallery JSON off the UI thread and parses it into images. onPostExecute then calls
 * afterLoad, which sets NUM_PAGES and builds a ViewPager with one GalleryFragment per entry. The
 * adapter's count, the page counter and the button handlers all share NUM_PAGES, which stays 0
 * until a load succeeds; this keeps the buttons inert before a load and after a failed or
 * cancelled one.
 */
package com.weltavo.yasmina;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltavo.utils.ZoomOutPageTransformer;
import com.google.analytics.tracking.android.EasyTracker;

import java.net.URL;
import java.util.List;

public class GalleryActivity extends FragmentActivity {

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	public List<String> images = null;
	
	int NUM_PAGES = 0;
	int id;
	TextView txtGallery;
	Button btnGalNext,btnGalPrev;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        
        this.id = getIntent().getExtras().getInt("id");
        txtGallery = (TextView) findViewById(R.id.txtGallery);
        
        btnGalNext = (Button) findViewById(R.id.btnGalNext);
        btnGalPrev = (Button) findViewById(R.id.btnGalPrev);
        
		new BackgroundGetData().execute();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Start the analytics tracking
	    EasyTracker.getInstance().activityStart(this);
	}
	
	public class BackgroundGetData extends AsyncTask<URL, Integer, Long> {

		 /**
		  * The dialog is created and shown when the task object is built, which is on the UI
		  * thread in onCreate, before onPreExecute swaps in the loading_n layout.
		  */
		 ProgressDialog dialog = ProgressDialog.show(GalleryActivity.this, "", "تحميل ...", true);
		 private AsyncTask<URL, Integer, Long> updateTask = null;

		 @Override
		 protected void onPostExecute(Long result) {
		  try {
		      dialog.dismiss();
		      dialog = null;
		  } catch (Exception e) {
		  }
		  afterLoad();
		 }

		 @Override
		 protected void onPreExecute() {
			 
		  updateTask = this;
		  dialog.setContentView(R.layout.loading_n);
		  dialog.setCancelable(true);

		  // Dismissing the dialog cancels the loading
		  dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		   // onPostExecute also dismisses the dialog, which fires this listener. By then the
		   // background work is done and afterLoad is called next in that same method, so this
		   // cancel does not stop the gallery from appearing.
		   public void onDismiss(DialogInterface arg0) {

		    updateTask.cancel(true);

		   }
		  });
		  dialog.show();

		 }

		 @Override
		 protected Long doInBackground(URL... params) {

		  // Cancellation is checked only before the fetch starts. A cancelled task never reaches
		  // onPostExecute, because AsyncTask calls onCancelled instead, so afterLoad is skipped
		  // and NUM_PAGES stays 0.
		  if (!isCancelled()) {
			  getData();
		  }

		  // The Long result is unused; the data travels through the images field.
		  return null;

		 }

		 public void onProgressUpdate(Integer... progress) {
		  
		 }

		}
	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
	    EasyTracker.getInstance().activityStop(this);
	}
	
	public void getData() {
		
		try {
			String jsonString = App.getGetData().getGalleryImages(this.id);
			if (jsonString != null) {
				
				// images is written here on the background thread and read in afterLoad on the UI
				// thread; AsyncTask makes values set in doInBackground visible to onPostExecute.
				images = JsonParser.parseGalleryImages(jsonString);
			}
		} catch (Exception e) {
			Log.e("GalleryActivity.getData()", e.toString());
		}
	
	}
	
	protected void afterLoad(){
		
		// If loading failed, images is still null and the gallery stays without pages.
		if (images == null) {
			return;
		}
		// NUM_PAGES is set before the adapter is created because getCount returns it.
		NUM_PAGES = images.size();
		
		mPager = (ViewPager)findViewById(R.id.pager_gallery);
		    
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());

		mPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// The pager starts at item 0, so with 5 images the counter reads "1/5"; onPageSelected
		// updates it the same way.
		txtGallery.setText(String.valueOf(mPager.getCurrentItem() + 1) + "/" + String.valueOf(NUM_PAGES));
		
		
		
		btnGalPrev.setBackgroundResource(R.drawable.arrow_next_fade);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
 
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            	
            	txtGallery.setText(String.valueOf(mPager.getCurrentItem() + 1) + "/" + String.valueOf(NUM_PAGES));
            	
				// Each arrow fades at its end. With 5 pages, index 0 fades the previous arrow and
				// index 4 fades the next one; a single page fades both.
				if (mPager.getCurrentItem() == 0){
					btnGalPrev.setBackgroundResource(R.drawable.arrow_next_fade);
				}else{
					btnGalPrev.setBackgroundResource(R.drawable.arrow_prev);
				}
				if (mPager.getCurrentItem() == NUM_PAGES - 1){
					btnGalNext.setBackgroundResource(R.drawable.arrow_previous_fade);
				}else{
					btnGalNext.setBackgroundResource(R.drawable.arrow_next);
				}
            }
        });
		

		
	}
	
	public void onClickBtnGalNext(View view) {
		// Without pages (the load failed or was cancelled, so there may be no pager) the buttons
		// do nothing. Going past either end is handled by ViewPager, which clamps the index to
		// the valid range.
		if (NUM_PAGES == 0) {
			return;
		}
		mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
	}
	public void onClickBtnGalPrev(View view) {
		if (NUM_PAGES == 0) {
			return;
		}
		mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
	}
	public void onClickBtnShareGallery(View view) {
		if (NUM_PAGES == 0) {
			return;
		}

		//Share Current Image
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		  sharingIntent.setType("text/plain");
		  // The current page's string from images, the same value its GalleryFragment received, is
		  // shared as plain text, not as image data.
		  sharingIntent.putExtra(Intent.EXTRA_TEXT,  images.get(mPager.getCurrentItem()));
		  sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Image");
		 
		 startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
		  
		  
	}
	public void onClickBtnCloseGallery(View view) {
		finish();
	}
	
	
	
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	
            // FragmentStatePagerAdapter calls this whenever a page is needed and destroys
            // fragments far off screen, keeping only their saved state, so each page is rebuilt
            // from images alone.
            return new GalleryFragment(images.get(position));
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
