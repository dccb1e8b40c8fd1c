/*
 * Covers the video channel list, VideoDetailsActivityList with its load-more list, and
 * VideoDetailActivity, the older channel screen. Tests reach these screens either through launch
 * and the menu, or by building them directly with cat_id and ch_name extras. They then check rows,
 * the links in a video's body, the play and share intents, and the back button. Failures are
 * forced by stopping the server. One test wraps App.videoArticles to record which thread appends
 * each new page.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilor.view.AdBanner;
import com.weltavo.yasmina.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.NewsServer;

public class VideoTest extends ServerTest {

	/**
	 * Asserts the channel name that an intent carries, and returns the intent so that calls can
	 * chain.
	 */
	static Intent channel(Intent opened, String name) {
		assertEquals(name, opened.getStringExtra("ch_name"));
		return opened;
	}

	/** The addresses that the body's links open: the article's own links and those found in its text. */
	static List<String> links(View top) {
		return Arrays.stream(((TextView) top.findViewById(R.id.txtVideoDetBody)).getUrls()).map(URLSpan::getURL).toList();
	}

	@Test
	public void channelsListWithABannerAndOpenTheirVideos() throws Exception {
		// With ads on, the channel list gains an AdBanner at index 2, so three channel rows around
		// one banner make four children.
		restartServer(true);
		final HomeActivityList home = launch();
		click(home.findViewById(R.id.btnVideo));
		final VideoCategoryActivity channels = next(home, VideoCategoryActivity.class);
		final LinearLayout list = (LinearLayout) channels.findViewById(R.id.listVideoCategory);
		waitFor(() -> list.getChildCount() == 4);
		assertTrue(list.getChildAt(2) instanceof AdBanner);
		assertEquals("قناة الموضة", texts(list.getChildAt(1), R.id.txtUnder).get(0));
		assertEquals("رحلات ووجهات", texts(list.getChildAt(3), R.id.txtUnderCatVideoTitle).get(0));

		// The first channel opens with cat_id 1, shows its name as the label, and loads seven
		// videos into App.videoArticles.
		VideoDetailsActivityList videos = open(channels, list.getChildAt(0));
		assertEquals(1, videos.getIntent().getIntExtra("cat_id", 0));
		assertEquals("قناة المطبخ", DetailsTest.text(videos, R.id.txtVideoLabel));
		assertEquals(7, App.videoArticles.size());
	}

	@Test
	public void channelVideosSwapPlayLoadMoreShareAndGoBack() throws Exception {
		launch();
		// The first page of six is fetched here, and the wrapped addAll records the thread of
		// every later append to the list.
		final List<Thread> appendedOn = new ArrayList<Thread>();
		App.videoArticles = new ArrayList<Video>(JsonParser.parseVideoArticles(new GetData().getVideoArticles(1, 0, 6))) {
			@Override
			public boolean addAll(Collection<? extends Video> page) {
				appendedOn.add(Thread.currentThread());
				return super.addAll(page);
			}
		};
		// Built directly, with the extras that the channel list would pass.
		Intent intent = new Intent().putExtra("cat_id", 1).putExtra("ch_name", "قناة المطبخ");
		final VideoDetailsActivityList videos = Robolectric.buildActivity(VideoDetailsActivityList.class, intent).setup().get();
		final ListView list = (ListView) videos.findViewById(R.id.video_list_view);
		// Row 0 shows the top video in full, with its title, its body text and the links found in
		// it. The other rows show only titles.
		View top = HomeListTest.row(list, 0);
		assertEquals("طبق الكبسة خطوة بخطوة", texts(top, R.id.txtVideoDetTitle).get(0));
		assertEquals("طبق الكبسة خطوة بخطوة على الموقع و www.example.com", texts(top, R.id.txtVideoDetBody).get(0).trim());
		assertTrue(links(top).containsAll(Arrays.asList("http://www.site.example/v/201", "http://www.example.com")));
		assertEquals("سلطة صيفية منعشة", texts(HomeListTest.row(list, 2), R.id.txtCatTitle).get(0));

		// Tapping row 2 swaps it with the top. The tapped video becomes row 0, and the former top
		// moves to index 2 of App.videoArticles.
		list.performItemClick(HomeListTest.row(list, 2), 2, 0);
		settle();
		assertEquals("سلطة صيفية منعشة", texts(HomeListTest.row(list, 0), R.id.txtVideoDetTitle).get(0));
		assertEquals("طبق الكبسة خطوة بخطوة", App.videoArticles.get(2).getTitle());
		// Tapping the top row plays it, and the play intent's data names the video that was
		// swapped in.
		click(HomeListTest.row(list, 0));
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertTrue(play.getDataString().contains("/entryId/0_v203/"));

		// Reaching the end makes the footer ask once for more. The list then holds seven videos
		// plus the footer row, eight items.
		HomeListTest.scrollToEnd(list);
		waitFor(() -> list.getCount() == 7 + 1);
		// The list that the adapter shows changes on the UI thread alone.
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<Thread>(appendedOn));

		// Share starts an intent that wraps a send intent. Its text begins with the current
		// video's address and a blank line.
		click(videos.findViewById(R.id.btnShare));
		Intent share = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.site.example/v/203 \n\n"));
		// Back finishes the screen.
		click(videos.findViewById(R.id.btnBack));
		assertTrue(videos.isFinishing());
	}

	/** Taps the channel row and opens the screen that its load starts. */
	static VideoDetailsActivityList open(VideoCategoryActivity channels, View row) throws Exception {
		// A channel loads in the background, so the test waits until the list screen asks for its
		// next activity.
		click(row);
		waitFor(() -> shadowOf(channels).peekNextStartedActivity() != null);
		return next(channels, VideoDetailsActivityList.class);
	}

	@Test
	public void aChannelThatFailedToLoadOrHasNoVideosShowsNothingToShare() throws Exception {
		// Built directly; its rows fill in asynchronously, hence the wait for four children.
		VideoCategoryActivity channels = Robolectric.buildActivity(VideoCategoryActivity.class).setup().get();
		final LinearLayout rows = (LinearLayout) channels.findViewById(R.id.listVideoCategory);
		waitFor(() -> rows.getChildCount() == 4);
		// With the server down, the first channel opens with an empty list. The travel channel
		// opens after a new server starts. In both cases, share starts no activity.
		server.stop();
		VideoDetailsActivityList failed = open(channels, rows.getChildAt(0));
		assertEquals(0, ((ListView) failed.findViewById(R.id.video_list_view)).getCount());
		// Storing the new server in ServerTest.server lets the @After method stop it.
		server = new NewsServer(false);
		VideoDetailsActivityList travel = open(channels, rows.getChildAt(3));
		assertEquals("قناة السفر", DetailsTest.text(travel, R.id.txtVideoLabel));
		for (VideoDetailsActivityList videos : new VideoDetailsActivityList[] { failed, travel }) {
			click(videos.findViewById(R.id.btnShare));
			assertNull(shadowOf(videos).getNextStartedActivity());
		}
	}

	@Test
	public void theOlderChannelScreenShowsPlaysAndShares() throws Exception {
		Intent intent = new Intent().putExtra("cat_id", 1).putExtra("ch_name", "قناة المطبخ");
		final VideoDetailActivity channel = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		final LinearLayout rows = (LinearLayout) channel.findViewById(R.id.listVideo);
		// Six rows sit below the top video, which this screen shows in full above them.
		waitFor(() -> rows.getChildCount() == 6);
		assertEquals("طبق الكبسة خطوة بخطوة", DetailsTest.text(channel, R.id.txtVideoDetTitle));
		assertTrue(links(channel.getWindow().getDecorView()).contains("http://www.site.example/v/201"));
		assertEquals("حلويات رمضان", texts(rows.getChildAt(0), R.id.txtCatTitle).get(0));
		// A tapped row plays its own entry, while tapping the top picture plays the top video.
		click(rows.getChildAt(2));
		assertTrue(shadowOf(channel).getNextStartedActivity().getDataString().contains("/entryId/0_v204/"));
		click(channel.findViewById(R.id.picVideoDet));
		assertTrue(shadowOf(channel).getNextStartedActivity().getDataString().contains("/entryId/0_v201/"));
		click(channel.findViewById(R.id.btnShare));
		assertNotNull(shadowOf(channel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		click(channel.findViewById(R.id.btnBack));
		assertTrue(channel.isFinishing());

		// A failed load shows a toast with the no-results text and leaves the title empty. Share
		// then starts nothing.
		server.stop();
		intent = new Intent().putExtra("cat_id", 2).putExtra("ch_name", "قناة الموضة");
		final VideoDetailActivity failed = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(failed.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
		assertEquals("", DetailsTest.text(failed, R.id.txtVideoDetTitle));
		click(failed.findViewById(R.id.btnShare));
		assertNull(shadowOf(failed).getNextStartedActivity());
	}
}
