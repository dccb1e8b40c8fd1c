/*
 * Builds list rows for Video items, using a detailed layout at position 0 and a compact summary
 * layout at every other position. Each getView call inflates a new view instead of reusing
 * convertView. Where a row's image view is found, the item's thumbnail URL and that view are
 * passed to bm.fetchBitmapOnThread. When the detailed row is tapped, it opens the video through an
 * ACTION_VIEW intent and reports a view to the tracker held in App.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavo.yasmina.model.Video;

import java.util.List;

	public class VideoListAdapter extends ArrayAdapter<Video> {

		/**
		 * The click handler needs this to start the video activity, and both constructors set it.
		 */
		private Context mycontext;

		BitmapManager bm = new BitmapManager();

		public VideoListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mycontext = context;
		}

		public VideoListAdapter(Context context, int textViewResourceId,
				List<Video> objects) {
			super(context, textViewResourceId, objects);
			mycontext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Video m = getItem(position);
			View v;

			// The layout depends only on position, so whichever Video sits at index 0 of the
			// backing list is shown in detail.
			if(position !=0){

				v = LayoutInflater.from(getContext()).inflate(R.layout.row_category, null);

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
						// The placeholder is set first, so a freshly inflated row shows it until
						// the thumbnail arrives.
						pic.setImageResource(R.drawable.yasmina_place_holder_black);
						bm.fetchBitmapOnThread(m.getThumbnail(), pic, 0);

					}
				}

			} else {

				// the first row shows the selected video in detail
				v = LayoutInflater.from(getContext()).inflate(R.layout.row_video_first, null);

				if (m != null) {

					ImageView picVideoDet  = (ImageView) v.findViewById(R.id.picVideoDet);
					TextView txtVideoDetDate  = (TextView) v.findViewById(R.id.txtVideoDetDate);
					TextView txtVideoDetTitle = (TextView) v.findViewById(R.id.txtVideoDetTitle);
					TextView txtVideoDetBody = (TextView) v.findViewById(R.id.txtVideoDetBody);


					bm.fetchBitmapOnThread(m.getThumbnail(), picVideoDet, 0);

					txtVideoDetDate.setText(m.getAgoTime());
					txtVideoDetTitle.setText(m.getTitle());
					// Html.fromHtml turns the body's tags into spans, and this result is kept so
					// its URL spans can be copied back after Linkify.
					Spanned body = Html.fromHtml(m.getBody());
					txtVideoDetBody.setText(body);
					Linkify.addLinks(txtVideoDetBody, Linkify.ALL);
					txtVideoDetBody.setMovementMethod(LinkMovementMethod.getInstance());
					// Linkify drops the body's own links, so they are put back.
					for (URLSpan link : body.getSpans(0, body.length(), URLSpan.class)) {
						((Spannable) txtVideoDetBody.getText()).setSpan(link, body.getSpanStart(link), body.getSpanEnd(link), body.getSpanFlags(link));
					}

				}



				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String urlTemplate="http://www.kaltura.com/p/KALTURA_PARTNER_ID/sp/KALTURA_SUB_PARTNER_ID/playManifest/entryId/VIDEO_ID/format/url/protocol/http/flavorParamId/301951/video.mp4";
						// Only the VIDEO_ID token is replaced, with the item's Kaltura id; because
						// m is final, the handler uses the Video the row was built for.
						String url= urlTemplate.replace("VIDEO_ID", m.getKalturaId());
						Intent videoIntent=new Intent(Intent.ACTION_VIEW);
						videoIntent.setDataAndType(Uri.parse(url), "video/*");
						mycontext.startActivity(videoIntent);

						// The tracked view name is the item's URL with "video/" in front.
						App.mGaTracker.sendView("video/"+m.getUrl());	

					}
				});

			}

			return v;

		}
	}
