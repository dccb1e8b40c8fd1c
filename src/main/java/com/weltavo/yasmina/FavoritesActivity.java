/*
 * Lists the saved favorites. getData loads them from DbAdapter into the shared
 * App.favoriteArticles, and setMainList turns each one into a row_home view inside a LinearLayout.
 * A tap on a row opens DetailsActivity for result with the row's index and from = 3, and
 * DetailsFragment looks that index up in the same App.favoriteArticles, so the list must not
 * change in between. When that activity returns with request code 1, the list is reloaded and the
 * rows are rebuilt.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class FavoritesActivity extends BaseActivity {

	
	LinearLayout list;
	DbAdapter db;
	int from;
	ImageView imageLogoInHeader;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		TextView tv = (TextView) findViewById(R.id.txtHeaderLabel);
		imageLogoInHeader = (ImageView) findViewById(R.id.imageLogoInHeader);
		tv.setText("المفضلة");
		imageLogoInHeader.setBackgroundResource(R.drawable.favorite_ico);
		db = new DbAdapter(this);

		list  = (LinearLayout) findViewById(R.id.listFavorites);
		// The value 3 selects the favorites branch in DetailsFragment.
		from = 3;//Favorites
		
		App.mGaTracker.sendView("favorites");
		
		options = new DisplayImageOptions.Builder()
		  .resetViewBeforeLoading()
		  .imageScaleType(ImageScaleType.EXACTLY)
		  .cacheOnDisc()
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .displayer(new FadeInBitmapDisplayer(300))
		  .build();
		
		// getData must run first because setMainList reads App.favoriteArticles; if loading fails,
		// the field keeps its earlier value and setMainList uses that.
		getData();
		setMainList(App.favoriteArticles);
	
	}
	

	public void onResume(Bundle savedInstanceState) {
		Toast.makeText(App.getContext(), "Resume", Toast.LENGTH_SHORT).show();
		
	}
	
	public void onRestart(Bundle savedInstanceState) {
		Toast.makeText(App.getContext(), "Restart", Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * A failure in open, select or close is logged and swallowed, so callers go on with whatever
	 * App.favoriteArticles held.
	 */
	private void getData() {
		
		try {
			db.open();
			App.favoriteArticles = db.selectAllFavorites();
			db.close();
		} catch (Exception e) {
			Log.e("FavoritesActivity.getData()", e.toString());
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
        	getData();
    		setMainList(App.favoriteArticles);
        }
    }
	private void setMainList(List<Article> art)
	{
		try {
	        // Clearing the views first lets onActivityResult rebuild the list without duplicating
	        // rows.
	        list.removeAllViews();
	        int i;
	        if (art.size() > 0){
			    LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
				for (i = 0; i < art.size(); ++i) {
					
					final Article m = art.get(i);
					// The loop index is captured for the click handler. It equals the article's
					// index in App.favoriteArticles because both callers pass that list.
					final int pos = i;
					
					View v = inflater.inflate(R.layout.row_home, null);
		
					// A null entry still gets a row, which keeps the layout's default texts and
					// image.
					if (m != null) {
						TextView tt = (TextView) v.findViewById(R.id.txtUnder);
						TextView ttc = (TextView) v.findViewById(R.id.txtUnderCat);
						
						ImageView pic = (ImageView) v.findViewById(R.id.picHome);
						if (tt != null) {
			
							tt.setText(m.getTitle());
			
						}
						if (ttc != null) {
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
								bun.putInt("from", from);
								Intent i = new Intent(FavoritesActivity.this, DetailsActivity.class);
								i.putExtras(bun);
								// Request code 1 is what onActivityResult checks before reloading.
								startActivityForResult(i,1);
								
								// For category id 0, a video intent for the entry id is also
								// started right after DetailsActivity, so one tap launches both.
								if (m.getCategory().getId() == 0){
					        		
					        		String urlTemplate = "http://www.kaltura.com/p/PARTNER_ID/sp/PARTNER_ID00/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4";
					        		
					        		String url = urlTemplate.replace("VIDEO_ID", m.getKalturaId());
					        		
					        		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					        		videoIntent.setDataAndType(Uri.parse(url), "video/*");
					        		// Start the activity
					        		startActivity(videoIntent);
					        		
					        		
					        	}
							}
	
					});
					list.addView(v);
	
				}
			} else {
				// An empty list leaves the container empty and only shows the no_results toast.
				Toast toast = Toast.makeText(App.getContext(), getString(R.string.no_results), Toast.LENGTH_SHORT);
		        toast.show();
			}			
		} catch (Exception e) {
			// A failure partway through the loop is only logged, and rows added before it stay on
			// screen.
			Log.e("SetMainList", e.toString());
		}

	}
	@Override
	public void onClickFavorites(View view) {
		menu.toggle();
	}
}
