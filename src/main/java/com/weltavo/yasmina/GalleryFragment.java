package com.weltavo.yasmina;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of GalleryActivity's pager: shows a single gallery image. The image's address is kept
 * in the arguments, which a fragment that the system re-creates gets back.
 */
public class GalleryFragment extends Fragment {

	/**
	 * The system re-creates the fragment through this constructor. The image then comes from the
	 * saved arguments.
	 */
	public GalleryFragment() {
	}

	public GalleryFragment(String image) {
		Bundle args = new Bundle();
		args.putString("image", image);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
		// This expects arguments holding an "image" entry, as the one-argument constructor sets.
		ImageLoader.getInstance().displayImage(getArguments().getString("image"), (ImageView) rootView.findViewById(R.id.imgGallery));
		return rootView;
	}
}
