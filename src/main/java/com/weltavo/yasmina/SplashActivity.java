/*
 * Startup screen that, when online, loads home data, categories and the banner flag through
 * DataLoader in BackgroundGetDataHomeNews, then calls finished() on the UI thread to open
 * HomeActivityList. When offline it only shows the Utils alert and starts no task.
 */
package com.weltavo.yasmina;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltavo.utils.Utils;
import com.elrilor.view.AdBanner;

import java.net.URL;

public class SplashActivity extends Activity {
	
	AdBanner banner;
	ImageView ivSplash;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);

		banner = (AdBanner) findViewById(R.id.adBanner);
		ivSplash = (ImageView) findViewById(R.id.ivSplash);
		
		if(!Utils.isOnline(this)){
			Utils.showNoIternetAlertDialog(this, getString(R.string.check_internet_conection), getString(R.string.try_again), getString(R.string.cancel));
		}else{
			new BackgroundGetDataHomeNews().execute();
		}	
	}
	
	private void finished() {
		// Read after checkIfBanerIshere has run in doInBackground; when true, home opens at once.
		if (App.isBanerNotOnUrl) {
			Intent i = new Intent(this, HomeActivityList.class);
			startActivity(i);
			finish();
		}else {
			
			// hide the splash image and keep the banner on screen for two seconds
			ivSplash.setVisibility(View.INVISIBLE);
			// Waits 20 steps of 100 ms, 2000 ms in all, with the banner visible, then opens home
			// from this worker thread.
			Thread lTimer = new Thread() {
		        public void run() {
		          try {
		            int waited = 0;
		            while (waited < 2000) {
		              sleep(100);
		              waited += 100;
		            }

		            Intent i = new Intent(SplashActivity.this, HomeActivityList.class);
					startActivity(i);

		          } catch (InterruptedException e) {
		            e.printStackTrace();
		          } finally {
		            // Runs even when interrupted, so the splash then closes without opening home.
		            finish();
		          }
		        }
		      };
			lTimer.start();
		}
	}

	public class BackgroundGetDataHomeNews extends AsyncTask<URL, Integer, Long> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Long doInBackground(URL... params) {
			if (!isCancelled()) {
				// These run in sequence; onPostExecute, and so finished(), runs only after all
				// three return.
				DataLoader.getData();
				DataLoader.getCategories();
				DataLoader.checkIfBanerIshere();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {

			finished();

		}

		public void onProgressUpdate(Integer... progress) {
		}	

	}

}
