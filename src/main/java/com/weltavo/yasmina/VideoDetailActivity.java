package com.weltavo.yasmina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.yasmina.model.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URL;
import java.util.List;

public class VideoDetailActivity extends Activity {

	LinearLayout list;
	/**
	 * This screen's own videos; a failed load leaves the list null.
	 */
	List<Video> vid = null;
	/**
	 * Channel id from "cat_id"; Bundle.getInt gives 0 when the key is absent.
	 */
	int videoId;
	String chName = "";
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_detail);

		Bundle bun = getIntent().getExtras();
		// The intent must carry extras; a null Bundle throws here, before the task starts.
		videoId=bun.getInt("cat_id");
		chName=bun.getString("ch_name");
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

		new BackgroundGetData().execute();

	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void getData() {

		try {
			// The arguments 0 and 15 are passed unchanged on every load; vid stays null if the
			// response is null or anything throws.
			String jsonString = App.getGetData().getVideoArticles(videoId, 0, 15);

			if (jsonString != null) {
				vid = JsonParser.parseVideoArticles(jsonString);

			}
		} catch(Exception e) {
			Log.e(".getData()", e.toString());
		}


	}

	public void onClickBtnShare(View view) {
		// Share the first video
		if (vid == null || vid.isEmpty()) {
			return;
		}
		Video article =  vid.get(0);
		if (article != null) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The text is the video URL, a blank line, App.shareSign, a blank line and a fixed
			// site line; the title goes in the subject.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl()+" \n\n"+ App.shareSign +"\n\n"+"www.portal.example");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
			// createChooser shows the app picker every time, instead of using a saved default.
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
		}
	}

	public void onClickBtnBackVideo(View view) {

		finish();

	}

	private void setFirst() {

		Video video = null;

		// With vid null or empty, the header views keep their layout defaults and the thumbnail
		// gets no click listener.
		if (vid != null && vid.size() > 0) {
			video = vid.get(0);

		}

		ImageView picVideoDet = (ImageView) findViewById(R.id.picVideoDet);
		TextView txtVideoDetDate = (TextView) findViewById(R.id.txtVideoDetDate);
		TextView txtVideoDetTitle = (TextView) findViewById(R.id.txtVideoDetTitle);
		TextView txtVideoDetBody = (TextView) findViewById(R.id.txtVideoDetBody);

		if (video != null) {

			imageLoader.displayImage(video.getThumbnail(), picVideoDet,options);
			txtVideoDetDate.setText(video.getAgoTime());
			txtVideoDetTitle.setText(video.getTitle());
			// HTML markup in the body becomes spans, including URLSpans for its anchors.
			Spanned body = Html.fromHtml(video.getBody());
			txtVideoDetBody.setText(body);
			Linkify.addLinks(txtVideoDetBody, Linkify.ALL);
			// Without LinkMovementMethod, the spans would be drawn but taps on them would do
			// nothing.
			txtVideoDetBody.setMovementMethod(LinkMovementMethod.getInstance()); 
			// Linkify drops the body's own links, so they are put back.
			for (URLSpan link : body.getSpans(0, body.length(), URLSpan.class)) {
				((Spannable) txtVideoDetBody.getText()).setSpan(link, body.getSpanStart(link), body.getSpanEnd(link), body.getSpanFlags(link));
			}

			// Copied into finals so the click listener can use them after setFirst returns.
			final String urlV = video.getKalturaId();
			final String urlO = video.getUrl();
			picVideoDet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only the VIDEO_ID placeholder is replaced; the rest of the template is used
					// as written.
					String urlTemplate = "http://www.kaltura.com/p/PARTNER_ID/sp/SUB_PARTNER_ID/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4";

					String url = urlTemplate.replace("VIDEO_ID", urlV);
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					videoIntent.setDataAndType(Uri.parse(url), "video/*");
					VideoDetailActivity.this.startActivity(videoIntent);
					App.mGaTracker.sendView("video/"+urlO);

				}
			});


		}



	}

	/**
	 * Lists videos from index 1 on. One video gives no rows and no toast; none, or a failed load,
	 * gives the toast.
	 */
	private void setMainList() {

		try {
			if (vid != null && vid.size() > 0) {
				LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// the first video is shown separately by setFirst()
				for (int i = 1; i < vid.size(); i++) {
					// With five videos, rows are built for indices 1 to 4, since index 0 is the
					// header.
					final Video m = vid.get(i);
					// A null parent means the XML root's layout params are ignored.
					View v = inflater.inflate(R.layout.row_category, null);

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

							imageLoader.displayImage(m.getThumbnail(), pic, options);				
						}
					}

					v.setClickable(true);     
					v.setFocusable(true);     
					v.setOnClickListener(new View.OnClickListener() {

						@Override  
						public void onClick(View v) {

							String urlTemplate = "http://www.kaltura.com/p/PARTNER_ID/sp/SUB_PARTNER_ID/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4";

							// Same template and analytics view as the header thumbnail, but for
							// this row's video.
							String url = urlTemplate.replace("VIDEO_ID", m.getKalturaId());
							Intent videoIntent = new Intent(Intent.ACTION_VIEW);
							videoIntent.setDataAndType(Uri.parse(url), "video/*");
							VideoDetailActivity.this.startActivity(videoIntent);
							App.mGaTracker.sendView("video/"+m.getUrl());
						}
					});


					list.addView(v);

				}
			} else {
				Toast toast = Toast.makeText(App.getContext(), getString(R.string.no_results), Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch(Exception e) {
			Log.e("SetMainList", e.toString());
		}

	}

	public class BackgroundGetData extends AsyncTask<URL, Integer, Long> {


		ProgressDialog dialog = ProgressDialog.show(VideoDetailActivity.this, "", "\u062a\u062d\u0645\u064a\u0644 ...", true);
		private AsyncTask<URL, Integer, Long> updateTask = null;

		protected void onPostExecute(Long result) {
			// Dismissing fires the listener, which calls cancel(true) on an already finished task,
			// with no effect.
			try {
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {}



			// setFirst runs before setMainList; both handle a null vid, so a failed load still
			// reaches the toast.
			setFirst();
			setMainList();

		}

		@Override
		protected void onPreExecute() {
			updateTask = this;
			// Back dismisses the dialog and cancels the task; a cancelled AsyncTask skips
			// onPostExecute, so neither the header nor the list is filled.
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
				getData();
			}
			return null;
		}

		public void onProgressUpdate(Integer... progress) {
		}

	}

}
