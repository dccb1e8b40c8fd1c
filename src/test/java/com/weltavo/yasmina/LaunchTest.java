/*
 * Follows the splash screen's start-up in several cases: a banner at the ad address, no banner, no
 * network with the retry alert, a failing news server, and a banner whose body arrives after its
 * headers. The shared App fields homeArticles, categories and isBanerNotOnUrl show what the splash
 * loaded before it opened the home list.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.NewsServer;

public class LaunchTest extends ServerTest {

	@Test
	public void withABannerTheSplashHidesItsImageAndOpensTheHomeListLater() throws Exception {
		// With the server restarted to serve a banner, the splash hides its image and stays open
		// for a while after the articles load before it finishes.
		restartServer(true);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> App.homeArticles != null && splash.findViewById(R.id.ivSplash).getVisibility() == View.INVISIBLE);
		assertFalse(splash.isFinishing());
		waitFor(() -> splash.isFinishing());
		HomeActivityList home = next(splash, HomeActivityList.class);
		// isBanerNotOnUrl false means a banner was found; the loaded lists hold 15 articles and 3
		// categories.
		assertFalse(App.isBanerNotOnUrl);
		assertEquals(15, App.homeArticles.size());
		assertEquals(3, App.categories.size());
		ListView list = (ListView) home.findViewById(R.id.home_list_view);
		assertEquals("ارتفاع أسعار الذهب في الأسواق العربية", texts(list, R.id.txtUnder).get(0));
	}

	@Test
	public void withoutABannerTheHomeListOpensAtOnce() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> App.homeArticles != null);
		waitFor(() -> splash.isFinishing());
		// Without a banner the splash image stays visible and the home list opens as soon as the
		// data has loaded.
		assertTrue(App.isBanerNotOnUrl);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ivSplash).getVisibility());
		next(splash, HomeActivityList.class);
	}

	@Test
	public void offlineTheAlertTriesAgainOrCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes Utils.isOnline false, so the splash shows the no-internet
		// alert and loads no articles.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.check_internet_conection), shadowOf(alert).getMessage().toString());
		assertNull(App.homeArticles);

		// Trying again while still offline leaves a new alert showing and the splash open.
		click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != alert && again.isShowing());
		assertFalse(splash.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, trying again finishes the splash and starts a new one from its own intent,
		// which then loads the home articles.
		click(again.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(splash.isFinishing());
		assertNotNull(next(splash, SplashActivity.class));
		waitFor(() -> App.homeArticles != null);

		// A network that exists but is disconnected also counts as offline, since isOnline
		// requires isConnected, and the negative button then finishes the splash.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void whenTheServerFailsTheSplashGoesOnAndTheHomeListLoadsItsRows() throws Exception {
		// With the server stopped, the splash still finishes, treats the banner as absent and
		// leaves homeArticles null; the home list then loads its own rows from a new server.
		server.stop();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertTrue(App.isBanerNotOnUrl);
		assertNull(App.homeArticles);

		server = new NewsServer(false);
		HomeActivityList home = next(splash, HomeActivityList.class);
		final ListView list = (ListView) home.findViewById(R.id.home_list_view);
		waitFor(() -> list.getCount() == 15 + 2);
		assertEquals("ارتفاع أسعار الذهب في الأسواق العربية", texts(list, R.id.txtUnder).get(0));
	}

	@Test
	public void aBannerThatComesAfterItsHeadCounts() throws Exception {
		server.stop();
		// A raw socket bound to the ad address sends the HTTP head with its Content-Length at once
		// and the body 300 ms later, so the check must wait for a body that arrives after its
		// headers.
		URL address = new URL(GetData.setting("ad.address"));
		try (final ServerSocket slow = new ServerSocket()) {
			slow.setReuseAddress(true);
			slow.bind(new InetSocketAddress(address.getHost(), address.getPort()));
			new Thread(() -> {
				try (Socket s = slow.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads request lines up to the blank line that ends the headers before
					// answering.
					while (!request.readLine().isEmpty()) {
					}
					byte[] banner = "<a href=\"http://localhost/\"><img src=\"http://localhost/ad.png\"/></a>".getBytes();
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + banner.length + "\r\nConnection: close\r\n\r\n").getBytes());
					out.flush();
					Thread.sleep(300);
					out.write(banner);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			// The banner check runs on the test thread, and the try block closes the listening
			// socket only after it returns.
			DataLoader.checkIfBanerIshere();
		}
		assertFalse(App.isBanerNotOnUrl);
	}
}
