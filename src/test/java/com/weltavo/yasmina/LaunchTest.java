package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ServerTest {

	@Test
	public void onlineLaunchLoadsAndOpensTheHomeList() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.ivSplash).getVisibility());
		HomeActivityList home = next(splash, HomeActivityList.class);
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		assertEquals(15, App.homeArticles.size());
		assertTrue(texts(list, R.id.txtUnder).contains("ارتفاع أسعار الذهب في الأسواق العربية"));
	}
}
