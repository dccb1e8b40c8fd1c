/*
 * Checks the request address an ad banner loads, the measurement tag placed in screen headers, the
 * view hits the tracker logs, and that the ad SDK's context is the running application.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elrilor.ad.mobile.sdk.entity.SdkContext;
import com.elrilor.view.AdBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class AdsAndAnalyticsTest extends ServerTest {

	/**
	 * The banner's first child is a WebView, and its last loaded URL is the ad call, or null when
	 * nothing was loaded.
	 */
	static String adCall(AdBanner banner) {
		return shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void aBannerMadeByCodeLoadsItsAdCall() {
		Application app = RuntimeEnvironment.getApplication();
		// The secure id and the network-state permission are set before any banner is built,
		// because the ad call is read right after construction and must already carry the
		// device-id and network parameters.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		String url = adCall(new AdBanner(app, "ads.example", "111", "222"));
		assertTrue(url, url.startsWith("http://ads.example/ma/1.0/arj?auid=111,222&"));
		// The parameters after the query mark are compared as a set, so their order in the query
		// does not matter.
		List<String> params = Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"));
		assertTrue(params.containsAll(Arrays.asList("sp=Android", "sv=1.0", "af=3,5", "net=cell",
				"did.ai.md5=3c086f596b4aee58e1d71b3626fefc87", "did.ai.sha1=2f4c5ce01f30865d02b2cc2b60d50b0bc5a1ee75")));
		// List equality means the banner logs exactly one line under its tag, the denial for fine
		// location, which is not granted here.
		assertEquals(Arrays.asList("Permission denied for application: android.permission.ACCESS_FINE_LOCATION"),
				ShadowLog.getLogsForTag("AdBanner").stream().map(l -> l.msg).toList());

		// When both unit ids are equal, auid carries the id once rather than as a repeated pair.
		assertTrue(adCall(new AdBanner(app, "ads.example", "111", "111")).startsWith("http://ads.example/ma/1.0/arj?auid=111&"));
		// An empty host leaves the banner's WebView without any loaded URL.
		assertNull(adCall(new AdBanner(app, "", "111", "222")));
	}

	@Test
	public void viewsReachTheTrackerAndHeadersHoldTheMeasurementTag() throws Exception {
		HomeActivityList home = launch();
		ViewGroup header = (ViewGroup) home.findViewById(R.id.header);
		WebView tag = (WebView) header.getChildAt(header.getChildCount() - 1);
		// The tag's WebView is the header's last child and is sized 0 by 0, yet it still loads
		// App.EmTag as data.
		assertEquals(0, tag.getLayoutParams().width);
		assertEquals(0, tag.getLayoutParams().height);
		assertEquals(App.EmTag, shadowOf(tag).getLastLoadDataWithBaseURL().data);

		DetailsActivity details = DetailsTest.fromHome(1);
		header = (ViewGroup) details.findViewById(R.id.headerDetails);
		tag = (WebView) header.getChildAt(header.getChildCount() - 1);
		assertEquals(App.EmTag, shadowOf(tag).getLastLoadDataWithBaseURL().data);
		// Tracker lines read tracker id, then "view", then the screen path; for an article the
		// path ends in the url of the item opened from the second home row.
		List<String> views = ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).toList();
		assertTrue(views.contains("UA-00000000-0 view home"));
		assertTrue(views.contains("UA-00000000-0 view article/http://www.site.example/node/102"));
	}

	@Test
	public void theSdkContextIsTheRunningApplication() {
		assertSame(RuntimeEnvironment.getApplication(), SdkContext.getSdkContext());
	}
}
