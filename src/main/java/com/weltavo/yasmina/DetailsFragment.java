/*
 * Shows one article in a detail page. onCreateView reads the position and source list from the
 * arguments, picks the article and its neighbours from one of the App lists, and fills in the
 * category, title, date, image and HTML body. The previous and next controls show the neighbours'
 * titles and images, but moving is left to the hosting DetailsActivity, so the fragment must live
 * inside that activity. A tap on the main image plays a video or opens GalleryActivity, and links
 * tapped in the body leave the app through ACTION_VIEW intents.
 */
package com.weltavo.yasmina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class DetailsFragment extends Fragment{
	
	
	/**
	 * prevArticle and nextArticle stay null at the ends of the list, and the display code below
	 * uses that null to blank the matching control.
	 */
	Article article,nextArticle,prevArticle;
	int pos,from = 0;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	String banerAd = "<iframe src=\"http://ox-d.clickmena.com/ma/1.0/arh?auid=AD_UNIT_ID\" height='270' width='310'></iframe>";
	
	/**
	 * from picks the source list: 0 home, 1 category, 2 search, 3 favorites. Any other value
	 * leaves article null and onCreateView then fails on first use. Both are kept in the
	 * arguments too, which a fragment that the system re-creates gets back.
	 */
	public DetailsFragment(int position, int from) {
		super();
		
		this.pos = position;
		this.from = from;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("from", from);
		setArguments(args);
		
		// One options object serves all three image loads below; RGB_565 decodes at two bytes per
		// pixel instead of four.
		options  = new DisplayImageOptions.Builder()
		  .resetViewBeforeLoading()
		  .imageScaleType(ImageScaleType.EXACTLY)
		  .cacheOnDisc()
		  .bitmapConfig(Bitmap.Config.RGB_565)
		  .displayer(new FadeInBitmapDisplayer(300))
		  .build();
	}

	/** The system re-creates the fragment through this constructor, then hands back its arguments. */
	public DetailsFragment() {
		this(0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These reads replace the zeros that this(0, 0) puts in a re-created fragment with the
		// saved values.
		pos = getArguments().getInt("position");
		from = getArguments().getInt("from");
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(
			R.layout.fragment_details_no_ads, container, false);
		
		
		if (from == 0){ 
			article = App.homeArticles.get(pos);
			
			// Neighbours exist only inside the list bounds. With five articles, pos 0 gets only a
			// next article (index 1) and pos 4 only a previous one (index 3); a list of one gets
			// neither.
			if (pos>0){
				prevArticle = App.homeArticles.get(pos-1);
			}
			if (pos<App.homeArticles.size()-1){
				nextArticle = App.homeArticles.get(pos+1);
			}
		}
		else if (from == 1){
			article = App.categoryArticles.get(pos);
			
			if (pos>0){
				prevArticle = App.categoryArticles.get(pos-1);
			}
			if (pos<App.categoryArticles.size()-1){
				nextArticle = App.categoryArticles.get(pos+1);
			}
		}
		else if (from == 2){
			article = App.searchArticles.get(pos);
			
			if (pos>0){
				prevArticle = App.searchArticles.get(pos-1);
			}
			if (pos<App.searchArticles.size()-1){
				nextArticle = App.searchArticles.get(pos+1);
			}
		}
		else if (from == 3){
			article = App.favoriteArticles.get(pos);
			
			if (pos>0){
				prevArticle = App.favoriteArticles.get(pos-1);
			}
			if (pos<App.favoriteArticles.size()-1){
				nextArticle = App.favoriteArticles.get(pos+1);
			}
		}
		
		TextView txtCategory = (TextView) rootView.findViewById(R.id.txtDetCategory);
		TextView txtTitle = (TextView) rootView.findViewById(R.id.txtDetTitle);
		ImageView imgImage = (ImageView) rootView.findViewById(R.id.imgDet);
		TextView txtDate = (TextView) rootView.findViewById(R.id.txtDetDate);
		WebView txtBody = (WebView) rootView.findViewById(R.id.txtDetBody);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.rlDetails);
		Button btnGalb = (Button) rootView.findViewById(R.id.btnGallery);
		RelativeLayout btnGal = (RelativeLayout) rootView.findViewById(R.id.btnGalleryL);
		
		
		
		// A gallery id of 0 means there is no gallery. The gallery button is hidden but keeps its
		// space, because INVISIBLE is used rather than GONE, and the main image becomes a video
		// trigger.
		if (article.getGallery()==0){
			btnGal.setVisibility(View.INVISIBLE);
			imgImage.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// The entry id is checked first, so an article that has both ids plays that
		        	// stream, not the YouTube page. When the entry id is empty and the YouTube id
		        	// is null or empty, the tap does nothing.
		        	if (!"".equals(article.getKalturaId())){
		        		
		        		String urlTemplate = "http://www.kaltura.com/p/PARTNER_ID/sp/PARTNER_ID00/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4";
		        		
		        		String url = urlTemplate.replace("VIDEO_ID", article.getKalturaId());
		        		
		        		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		        		videoIntent.setDataAndType(Uri.parse(url), "video/*");
		        		// Start the activity
		        		startActivity(videoIntent);
		        		
		        		App.mGaTracker.sendView("video/" + article.getUrl());
		        	}
		        	else if (article.getYoutubeId() != null && !"".equals(article.getYoutubeId())){
		        		
		        		String url = "http://m.youtube.com/watch?v="+ article.getYoutubeId();
		        		startActivity(new Intent(Intent.ACTION_VIEW, 
		        			    Uri.parse(url)));
		        	}
		        }
		    });
		} else {
			
			btnGal.setVisibility(View.VISIBLE);
			// The gallery button and the main image both open GalleryActivity with the gallery id
			// under "id", which GalleryActivity reads in onCreate.
			btnGalb.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	Bundle bun = new Bundle();
			        
			        bun.putInt("id", article.getGallery());
			        Intent i = new Intent(getActivity(), GalleryActivity.class);
			        i.putExtras(bun);
			        startActivity(i);
		        }
		    });
			imgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bun = new Bundle();
			        
			        bun.putInt("id", article.getGallery());
			        Intent i = new Intent(getActivity(), GalleryActivity.class);
			        i.putExtras(bun);
			        startActivity(i);
				}
			
			});
		}
		

		Button btnPrev = (Button) rootView.findViewById(R.id.btnPrev);
		Button btnNext = (Button) rootView.findViewById(R.id.btnNext);
		
		ImageView imgPrevDetail = (ImageView) rootView.findViewById(R.id.imgPrevDetail);
		ImageView imgNextDetail = (ImageView) rootView.findViewById(R.id.imgNextDetail);
		
		
		// The text buttons and the thumbnails do the same thing; the cast throws
		// ClassCastException if the host is not a DetailsActivity.
		btnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DetailsActivity)getActivity()).fragmentPrev();
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DetailsActivity)getActivity()).fragmentNext();
			}
		});
		imgPrevDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DetailsActivity)getActivity()).fragmentPrev();
			}
		});
		
		imgNextDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DetailsActivity)getActivity()).fragmentNext();
			}
		});
		

		// With no neighbour, the title is emptied and the background is cleared with resource 0,
		// so at the first or last article that side shows no text.
		if (prevArticle != null){
			btnPrev.setText(prevArticle.getTitle());
			imageLoader.displayImage(prevArticle.getImage(), imgPrevDetail, options);
		}else{
			btnPrev.setText("");
			imgPrevDetail.setBackgroundResource(0);
		}
		
		if (nextArticle != null){
			btnNext.setText(nextArticle.getTitle());
			imageLoader.displayImage(nextArticle.getImage(), imgNextDetail, options);
		}else{
			btnNext.setText("");
			imgNextDetail.setBackgroundResource(0);
		}
		txtCategory.setText(article.getCategory().getName());
		txtTitle.setText(article.getTitle());
		imageLoader.displayImage(article.getImage(), imgImage, options);
		String testDate = article.getAgoTime();
		// An age of "0" is replaced by a fixed label; any other value is shown as returned.
		if (!"0".equals(testDate)){
			txtDate.setText(article.getAgoTime());
		}else{
			txtDate.setText("منذ 1 دقيقة");
		}

		String dat = article.getBody();
		// Wrapping the body in a body element with dir="rtl" makes the WebView lay the text out
		// right to left.
		String datRTL = "<body dir=\"rtl\">" + dat + "</body>";
		// Every site-relative href is prefixed with the site host, which turns it into an absolute
		// link; a link that was already absolute stays as it is.
		String datFinal = datRTL.replace("href=\"/", "href=\"http://www.site.example/");
		txtBody.getSettings().setNeedInitialFocus(false);
		txtBody.loadData(datFinal, "text/html; charset=UTF-8", null);
		txtBody.setWebViewClient(new WebViewClient() {
			// Returning true keeps the WebView on the article: any navigation it would start, such
			// as a tapped link, goes to an ACTION_VIEW intent and is logged under "webview/"
			// instead.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				App.mGaTracker.sendView("webview/" + url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {

				// Open tapped ad links in an external viewer
				if (url.contains("http://ox-d.clickmena.com/")){
					WebView.HitTestResult hitResult = view.getHitTestResult();
					if (hitResult != null){
						int hitType = hitResult.getType();
						// A known hit type means the user touched something, so only a tapped ad
						// resource is sent out; ad loads with no touch are left alone.
						if (hitType > WebView.HitTestResult.UNKNOWN_TYPE){
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, 
								    Uri.parse(url)));
							// stopLoading halts the WebView's own fetch, so the tapped ad opens
							// only in the external viewer.
							view.stopLoading();
						}
					}
				}
			}
		});

		
		// This is logged on every onCreateView, so each re-creation of the view for the same
		// article is counted again.
		App.mGaTracker.sendView("article/" + article.getUrl());
		

		return rootView;
	}
	
}
