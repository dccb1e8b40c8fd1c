/*
 * Renders articles as row_home rows for a list view, reusing recycled rows. Each row shows the
 * title and category name, and its picture is fetched by BitmapManager after a placeholder is set.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavo.yasmina.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HomeListAdapter extends ArrayAdapter<Article>{
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	BitmapManager bm = new BitmapManager();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading()
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .displayer(new FadeInBitmapDisplayer(300))
    .build();

	public HomeListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	/**
	 * ArrayAdapter keeps this list as its backing store, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public HomeListAdapter(Context context, int resource,
			List<Article> items) {
		super(context, resource, items);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		final Article m = getItem(position);
		// A recycled row is reused as is, and a new one is inflated only when none is supplied.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.row_home, null);
		}
		// A null item leaves the row unchanged.
		if (m != null) {
			
			TextView tt = (TextView) v.findViewById(R.id.txtUnder);
			TextView ttc = (TextView) v.findViewById(R.id.txtUnderCat);
			ImageView pic = (ImageView) v.findViewById(R.id.picHome);
			ImageView view = (ImageView) v.findViewById(R.id.picHomeLine);
			if(tt != null){
				tt.setText(m.getTitle());
			}
			if(ttc != null){
				ttc.setText(m.getCategory().getName());
				ttc.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			
			if(pic != null){
				// The placeholder goes in first so a recycled row does not keep showing the
				// previous article's picture while the fetch runs.
				pic.setImageResource(R.drawable.yasmina_place_holder_black);
				bm.fetchBitmapOnThread(m.getImage(), pic, 0);
			}
		}
		return v;

	}
}
