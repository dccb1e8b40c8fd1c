package com.weltavo.yasmina;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads list images off the UI thread and sets them on their views.
 */
public class BitmapManager {
	/**
	 * Bitmaps are set through the main looper because views may only be touched on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * sampleSize is the decoder's inSampleSize: 4 keeps a quarter of each side for small
	 * thumbnails; 0 or 1 keeps the full image. A recycled view keeps only the image it last asked
	 * for.
	 */
	public void fetchBitmapOnThread(final String url, final ImageView imageView, final int sampleSize) {
		// The tag is set before the thread starts, so a later call on the same view replaces it.
		imageView.setTag(url);
		new Thread() {
			public void run() {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = sampleSize;
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							// decodeStream gives null for data it cannot decode. A view whose tag
							// has since changed keeps its newer image.
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// A failure is only logged, and the view keeps whatever image it already had.
					Log.e("BitmapManager", url + ": " + e);
				}
			}
		}.start();
	}
}
