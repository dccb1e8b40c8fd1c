package com.weltavo.yasmina;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of GalleryActivity's pager: shows a single gallery image.
 */
public class GalleryFragment extends Fragment {
	String image;

	public GalleryFragment(String image) {
		super();
		this.image = image;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
		ImageLoader.getInstance().displayImage(image, (ImageView) rootView.findViewById(R.id.imgGallery));
		return rootView;
	}
}
