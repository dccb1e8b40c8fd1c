package com.elrilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elrilor.errors.AdError;
import com.elrilor.model.AdCallParams;
import com.elrilor.model.AdCallUrl;
import com.elrilor.utilities.AdModelLoadedListener;

/**
 * Stand-in for the ad SDK's banner view. One made by code with a domain and ad unit ids builds
 * its ad request URL through the SDK's OXMAdCallParamsWrapper and loads it in the WebView that
 * it holds; it renders nothing of its own. One from a layout has no ad unit and loads nothing.
 */
public class AdBanner extends RelativeLayout implements AdModelLoadedListener {
	private final WebView webView;

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public AdBanner(Context context, String domain, String portraitAdUnitId, String landscapeAdUnitId) {
		this(context, null);
		String url = AdCallUrl.generate(new AdCallParams(), domain, portraitAdUnitId, landscapeAdUnitId, this);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** How often the ad server is to change the ad; this stand-in loads one ad call and no more. */
	public void setAdChangeInterval(int milliseconds) {
	}

	public void adModelNonCriticalError(AdError error) {
		Log.w("AdBanner", error.getMessage());
	}
}
