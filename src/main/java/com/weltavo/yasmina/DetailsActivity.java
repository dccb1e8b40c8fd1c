/*
 * Shows a swipeable pager of article details, taken from one of four shared article lists on App.
 * The list is chosen by the "from" extra: 0 home, 1 category, 2 search, 3 favorites. The pager
 * starts at the "position" extra. The adapter sizes itself from NUM_PAGES and builds a
 * DetailsFragment for each index. Each page change refreshes the favorite button against
 * DbAdapter, the "n/total" counter and the faded prev/next arrows, using the article at the
 * current index of that same list. Favorite toggling, sharing and the category context list find
 * the current article the same way, so the chosen list has to keep its order and size while the
 * activity is open.
 */
package com.weltavo.yasmina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.utils.ExpandCollapseAnimation;
import com.weltavo.utils.ZoomOutPageTransformer;
import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elrilor.view.AdBanner;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class DetailsActivity extends FragmentActivity {
	/**
	 * Being static, this count is shared by every instance of the activity, and each onCreate
	 * overwrites it with the size of the list it chose.
	 */
	private static int NUM_PAGES = 0;
	private int position = 0;
	/**
	 * Selects the source list; with any value other than 0 to 3, the article lookups in this class
	 * yield null, so the favorite and share actions do nothing.
	 */
	private int from = 0;

	AdBanner adBanner;
	ImageView btnClose;
	TextView txtDetPosition,tvLatestContext;
	RelativeLayout rlContext;
	RelativeLayout layoutContextButton,rlActDetails;
	RelativeLayout rlHeader;
	Button btnContextMenu,btnContextMenuClose;
	LinearLayout list;
	Button btnDatPrev, btnDatNext, btnFavs;
	/**
	 * Replaced with a dimming animation each time the context panel is opened.
	 */
	AlphaAnimation alpha = new AlphaAnimation(0.1F, 1.0F);

	ImageView step1;

	DbAdapter db;
	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next articles.
	 */
	private ViewPager mPager;

	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	SlidingMenu menu = null;
	//Image loader
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup failure, such as missing extras or a position outside the chosen list, is
		// logged and sends the user back to HomeActivityList.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_details);

			//preuzimanje intenta
			Bundle bun = getIntent().getExtras();
			position = bun.getInt("position");
			// Both extras default to 0 when absent.
			from = bun.getInt("from",0);

			// A provisional count from the home list; the branches below replace it for sources 1
			// to 3.
			NUM_PAGES = App.homeArticles.size();

			db = new DbAdapter(this);
			list = (LinearLayout) findViewById(R.id.listContext);
			btnFavs = (Button)findViewById(R.id.btnFavs);
			btnContextMenu = (Button)findViewById(R.id.btnContextMenu);
			btnContextMenuClose = (Button)findViewById(R.id.btnContextMenuClose);
			rlContext = (RelativeLayout)findViewById(R.id.rlContext);
			layoutContextButton = (RelativeLayout)findViewById(R.id.layoutContextButton);
			rlActDetails = (RelativeLayout)findViewById(R.id.rlActDetails);
			tvLatestContext = (TextView)findViewById(R.id.tvLatestContext);
			txtDetPosition = (TextView)findViewById(R.id.txtDetPosition);
			rlHeader = (RelativeLayout)findViewById(R.id.headerDetails);
			btnDatNext = (Button)findViewById(R.id.btnDetNext);
			btnDatPrev = (Button)findViewById(R.id.btnDetPrev);
			adBanner = (AdBanner)findViewById(R.id.adBannerX);
			btnClose = (ImageView) findViewById(R.id.btnClose);
			rlContext.setVisibility(View.GONE);

			step1 = (ImageView) findViewById(R.id.picStep1);
			options = new DisplayImageOptions.Builder()
	                .resetViewBeforeLoading()
	                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	                .cacheInMemory()
	                .cacheOnDisc()
	                .bitmapConfig(Bitmap.Config.RGB_565)//smanjili kvalitet sa 8888 na 565
	                .displayer(new FadeInBitmapDisplayer(300))//sa 300
	                .build();
			
			// Tapping the hint hides it and stores no_step2, so the check further down keeps it
			// hidden on later openings.
			step1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					step1.setVisibility(View.INVISIBLE);
					
					App.prefsEditor.putBoolean("no_step2", true);
					App.prefsEditor.commit();
				}
			});
			
			// Closing the ad stores remove_detail_ad, so the banner stays hidden every time this
			// screen is opened afterwards.
			btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adBanner.setVisibility(View.GONE);
					btnClose.setVisibility(View.GONE);
					
					//*********BRISI REKLAMU*****************************
					App.prefsEditor.putBoolean("remove_detail_ad", true);
					App.prefsEditor.commit();
				}
			});
			
			if(App.appSharedPrefs.getBoolean("remove_detail_ad", false)){
				adBanner.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
			}
			
			if(App.appSharedPrefs.getBoolean("no_step2", false)){
				step1.setVisibility(View.INVISIBLE);
			}

			//od kuda je pozvan pager
			if (from == 0) {
				NUM_PAGES = App.homeArticles.size();
				btnContextMenu.setVisibility(View.INVISIBLE);
				// The initial favorite state has to be set here because the page listener is
				// attached only after the pager is moved to the start position, so it never fires
				// for the first page.
				ProveriBazu(App.homeArticles.get(position));
			} else if (from == 1) {
				NUM_PAGES = App.categoryArticles.size();
				btnContextMenu.setVisibility(View.VISIBLE);
				setContextList(App.categoryArticles);
				// The header label takes the category of the first article; an empty category list
				// throws here and falls into the outer catch.
				tvLatestContext.setText(App.categoryArticles.get(0).getCategory().getName());
				ProveriBazu(App.categoryArticles.get(position));
			} else if (from == 2) {
				NUM_PAGES = App.searchArticles.size();
				btnContextMenu.setVisibility(View.INVISIBLE);
				ProveriBazu(App.searchArticles.get(position));
			} else if (from == 3) {
				NUM_PAGES = App.favoriteArticles.size();
				btnContextMenu.setVisibility(View.INVISIBLE);
				ProveriBazu(App.favoriteArticles.get(position));
			}

			// Instantiate a ViewPager and a PagerAdapter.
			mPager = (ViewPager) findViewById(R.id.pager);
			// Passing true draws pages in reverse order, as the transformer's overlapping zoom
			// needs.
			mPager.setPageTransformer(true, new ZoomOutPageTransformer());
			mPagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);
			// The current item is set before the listener is registered, so the counter and arrows
			// for the first page are filled in by hand further down.
			mPager.setCurrentItem(position);
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

					Article article = null;
					if (from == 0) {
						// The current item equals the selected index by now, so this reads the
						// same article as arg0 would.
						article = App.homeArticles.get(mPager.getCurrentItem());
					} else if (from == 1) {
						article = App.categoryArticles.get(mPager.getCurrentItem());
					} else if (from == 2) {
						article = App.searchArticles.get(mPager.getCurrentItem());
					} else if (from == 3) {
						article = App.favoriteArticles.get(mPager.getCurrentItem());
					}
					if (article != null) {
						// The database is closed on both the success and the SQLException path.
						try {
							db.open();
							if (db.isArticleInDb(article.getId())) {
								btnFavs.setSelected(true);
							} else {
								btnFavs.setSelected(false);
							}
							db.close();
						} catch (SQLException e) {
							db.close();
						}
					}				
					// For example, index 0 in a list of 12 shows "1/12".
					txtDetPosition.setText(String.valueOf(mPager
							.getCurrentItem() + 1)
							+ "/"
							+ String.valueOf(NUM_PAGES));

					// The arrows fade at each end; with a single page both arrows are faded.
					if (mPager.getCurrentItem() == 0) {
						btnDatPrev
								.setBackgroundResource(R.drawable.arrow_gray_l_fade);
					} else {
						btnDatPrev
						.setBackgroundResource(R.drawable.arrow_gray_l);
					}

					if (mPager.getCurrentItem() == NUM_PAGES - 1) {
						btnDatNext
								.setBackgroundResource(R.drawable.arrow_gray_r_fade);
					} else {
						btnDatNext
						.setBackgroundResource(R.drawable.arrow_gray_r);
					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			
			btnContextMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The zero-duration animation with fillAfter leaves the details layout dimmed
					// until clearAnimation is called, either by the close button or by picking a
					// row.
					if (rlContext.getVisibility() != View.VISIBLE) {
						rlContext.setVisibility(View.VISIBLE);
						alpha = new AlphaAnimation(0.9F,0.1F);
						alpha.setDuration(0);
				        alpha.setFillAfter(true);
						rlActDetails.startAnimation(alpha);
					}									 
				}
			});

			btnContextMenuClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rlActDetails.clearAnimation();
					if (rlContext.getVisibility() == View.VISIBLE) {
						rlContext.setVisibility(View.GONE);
					} 									 
				}
			});
			
			// Only the faded arrow states are set here; the normal backgrounds are set later, when
			// onPageSelected runs.
			txtDetPosition.setText(String.valueOf(mPager.getCurrentItem() + 1)
					+ "/" + String.valueOf(NUM_PAGES));
			if (mPager.getCurrentItem() == 0) {
				btnDatPrev.setBackgroundResource(R.drawable.arrow_gray_l_fade);
			}
			if (mPager.getCurrentItem() == NUM_PAGES - 1) {
				btnDatNext
						.setBackgroundResource(R.drawable.arrow_gray_r_fade);
			}
			addAnalytics(rlHeader);
			
			
			if(App.isBanerNotOnUrl){	
				adBanner.setVisibility(View.GONE);
				btnClose.setVisibility(View.GONE);
			}
		}catch(Exception e){
			Log.e(e.toString(), "PUKAO PRI PRAVLJENJU FRAGMENTA");
			startActivity(new Intent(this,HomeActivityList.class));
			finish();
		}

	}

	/**
	 * Adds a zero-size WebView to the header that loads App.EmTag as HTML with JavaScript enabled,
	 * so that markup runs without taking up any space.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void addAnalytics(RelativeLayout rlHeader) {
		WebView wv = new WebView(this);  
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        wv.setLayoutParams(layoutParams);
        
        // Javascript inabled on webview  
        wv.getSettings().setJavaScriptEnabled(true);

        /* 
         * Load the html string into the webview  
        */
        wv.loadDataWithBaseURL("", App.EmTag, "text/html", "UTF-8", null);
        rlHeader.addView(wv);
	}

	/**
	 * Marks the favorite button selected when the article's id is stored in DbAdapter; this is the
	 * same check that onPageSelected runs on later pages.
	 */
	private void ProveriBazu(Article article) {
		try {
			db.open();
			if (db.isArticleInDb(article.getId())) {
				btnFavs.setSelected(true);
			} else {
				btnFavs.setSelected(false);
			}
			db.close();
		} catch (SQLException e) {
			db.close();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// pre nego sto se ode
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * click lisener nakon
	 */
	public void onClickBtnDetNext(View v) {
		// ViewPager clamps the index, so on the last page this leaves the pager where it is; the
		// same holds for the first page in the method below.
		mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
	}

	/**
	 * 
	 * @param v
	 * click lisener prethodno
	 */
	public void onClickBtnDetPrev(View v) {
		mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
	}
	
	/* ContextMenu expand/collapse animation */
	private void openContextAnimation() {
		ExpandCollapseAnimation a;
		if (rlContext.getVisibility() == View.VISIBLE) {
			a = new ExpandCollapseAnimation(rlContext, 100, 1);
		} else {
			a = new ExpandCollapseAnimation(rlContext, 100, 0);
		}
		rlContext.startAnimation(a);
	}

	/**
	 * SetList
	 * 
	 * @param art
	 */
	private void setContextList(List<Article> art) {
		// Builds one row per article into the context panel. A row's index matches its pager page
		// because both come from the same categoryArticles list. Any exception is only logged, so
		// the panel may end up partly filled.
		try {
			if (art.size() > 0) {
				LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				//item liste 
				for (int i = 0; i < art.size(); i++) {
					Article m = art.get(i);
					// A final copy of the loop index, captured by this row's click listener.
					final int pos = i;
					View v = inflater.inflate(R.layout.row_context, null);
					/**
					 * RAD SA LISTOM
					 */
					if (m != null) {
						TextView txtTitle = (TextView) v.findViewById(R.id.txtCatTitle);
						TextView txtDate = (TextView) v.findViewById(R.id.txtCatDate);
						ImageView pic = (ImageView) v.findViewById(R.id.picCatMain);

						if (txtTitle != null) {
							txtTitle.setText(m.getTitle());
						}

						if (txtDate != null) {
							txtDate.setText(m.getAgoTime());
						}
						if (pic != null) {
							imageLoader.displayImage(m.getImage(), pic, options);
						}
						
					}
					v.setClickable(true);
					v.setFocusable(true);
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Picking a row closes the panel, removes the dimming and jumps the
							// pager to that article.
							rlContext.setVisibility(View.GONE);
							rlActDetails.clearAnimation();
							mPager.setCurrentItem(pos);
						}
					});
					list.addView(v);
				}
			} else {
				Toast toast = Toast.makeText(App.getContext(), getString(R.string.no_results), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception e) {
			Log.e("SetMainList", e.toString());
		}
	}

	/**
	 * A new DetailsFragment is created for each requested index, and the fragment is told which
	 * source list to read through the from value.
	 */
	private class DetailsPagerAdapter extends FragmentStatePagerAdapter {

		public DetailsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new DetailsFragment(position, from);
		}

		@Override
		public int getCount() {
			// Reads the shared static count, so pages track whichever list the latest onCreate
			// chose.
			return NUM_PAGES;
		}
	}

	public void onClickBtnBack(View v) {
		finish();
	}

	public void onClickBtnFavs(View v) {
		favResolve();
	}

	public void fragmentNext() {
		mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
	}

	public void fragmentPrev() {
		mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
	}

	/**
	 * Toggles the favorite based on the button's current selected state rather than querying the
	 * database again. A delete counts as successful when at least one row is removed, and an
	 * insert when it returns a positive row id. If the database throws, test stays 0, so the
	 * button and toast are left unchanged.
	 */
	private void favResolve() {
		Article article = null;
		if (from == 0) {
			article = App.homeArticles.get(mPager.getCurrentItem());
		} else if (from == 1) {
			article = App.categoryArticles.get(mPager.getCurrentItem());
		} else if (from == 2) {
			article = App.searchArticles.get(mPager.getCurrentItem());
		} else if (from == 3) {
			article = App.favoriteArticles.get(mPager.getCurrentItem());
		}
		if (article != null) {
			if (btnFavs.isSelected()) {
				// deleteFavorite's return value is treated as a count of removed rows.
				int test = 0;
				try {
					db.open();
					test = db.deleteFavorite(article.getId());
					db.close();
				} catch (Exception e) {
					Log.e("", "delete article");
				}

				if (test > 0) {
					btnFavs.setSelected(false);
					Toast toast = Toast.makeText(App.getContext(), getString(R.string.news_remove),Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {// ubaci ga u bazu

				long test = 0;
				try {
					db.open();
					test = db.insertFavorite(article.getId(),article.getCreated(), article.getTitle(),article.getBody(), article.getImage(),
							article.getCategory(), article.getUrl(),article.getKalturaId(), article.getGallery());
					// Selected only when the insert gave a row id; if the insert throws, this
					// line is skipped and test stays 0.
					btnFavs.setSelected(test > 0);
					db.close();
				} catch (SQLException e) {

				}
				if (test > 0) {
					btnFavs.setSelected(true);
					Toast.makeText(App.getContext(),getString(R.string.news_added), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Shares the current article as plain text through a chooser: the subject is the title, and
	 * the body is the URL, App.shareSign and the site address, separated by blank lines.
	 */
	public void onClickBtnShare(View v) {
		Article article = null;
		if (from == 0) {
			article = App.homeArticles.get(mPager.getCurrentItem());
		} else if (from == 1) {
			article = App.categoryArticles.get(mPager.getCurrentItem());
		} else if (from == 2) {
			article = App.searchArticles.get(mPager.getCurrentItem());
		} else if (from == 3) {
			article = App.favoriteArticles.get(mPager.getCurrentItem());
		}
		if (article != null) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl()+ " \n\n" + App.shareSign + "\n\n"+"www.magazine.example");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,article.getTitle());
			startActivity(Intent.createChooser(sharingIntent,getString(R.string.share)));
		}
	}

}
