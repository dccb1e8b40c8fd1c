package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrilor.view.AdBanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoTest extends ServerTest {

	static Intent channel(Intent opened, String name) {
		assertEquals(name, opened.getStringExtra("ch_name"));
		return opened;
	}

	@Test
	public void channelsListWithABannerAndOpenTheirVideos() throws Exception {
		restartServer(true);
		final HomeActivityList home = launch();
		click(home.findViewById(R.id.btnVideo));
		final VideoCategoryActivity channels = next(home, VideoCategoryActivity.class);
		final LinearLayout list = (LinearLayout) channels.findViewById(R.id.listVideoCategory);
		waitFor(() -> list.getChildCount() == 4);
		assertTrue(list.getChildAt(2) instanceof AdBanner);
		assertEquals("قناة الموضة", texts(list.getChildAt(1), R.id.txtUnder).get(0));
		assertEquals("رحلات ووجهات", texts(list.getChildAt(3), R.id.txtUnderCatVideoTitle).get(0));

		click(list.getChildAt(0));
		waitFor(() -> shadowOf(channels).peekNextStartedActivity() != null);
		VideoDetailsActivityList videos = next(channels, VideoDetailsActivityList.class);
		assertEquals(1, videos.getIntent().getIntExtra("cat_id", 0));
		assertEquals("قناة المطبخ", DetailsTest.text(videos, R.id.txtVideoLabel));
		assertEquals(6, App.videoArticles.size());
	}

	@Test
	public void channelVideosSwapPlayLoadMoreShareAndGoBack() throws Exception {
		launch();
		DataLoader.getVideoData(1);
		Intent intent = new Intent().putExtra("cat_id", 1).putExtra("ch_name", "قناة المطبخ");
		final VideoDetailsActivityList videos = Robolectric.buildActivity(VideoDetailsActivityList.class, intent).setup().get();
		final ListView list = (ListView) videos.findViewById(R.id.video_list_view);
		View top = HomeListTest.row(list, 0);
		assertEquals("طبق الكبسة خطوة بخطوة", texts(top, R.id.txtVideoDetTitle).get(0));
		assertEquals("طبق الكبسة خطوة بخطوة على الموقع", texts(top, R.id.txtVideoDetBody).get(0).trim());
		assertEquals("سلطة صيفية منعشة", texts(HomeListTest.row(list, 2), R.id.txtCatTitle).get(0));

		list.performItemClick(HomeListTest.row(list, 2), 2, 0);
		settle();
		assertEquals("سلطة صيفية منعشة", texts(HomeListTest.row(list, 0), R.id.txtVideoDetTitle).get(0));
		assertEquals("طبق الكبسة خطوة بخطوة", App.videoArticles.get(2).getTitle());
		click(HomeListTest.row(list, 0));
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertTrue(play.getDataString().contains("/entryId/0_v203/"));

		HomeListTest.scrollToEnd(list);
		waitFor(() -> App.dodatnivideoArticles != null);
		assertEquals(6 + 1, list.getCount());

		click(videos.findViewById(R.id.btnShare));
		Intent share = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.site.example/v/203 \n\n"));
		click(videos.findViewById(R.id.btnBack));
		assertTrue(videos.isFinishing());
	}

	@Test
	public void theOlderChannelScreenShowsPlaysAndShares() throws Exception {
		Intent intent = new Intent().putExtra("cat_id", 1).putExtra("ch_name", "قناة المطبخ");
		final VideoDetailActivity channel = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		final LinearLayout rows = (LinearLayout) channel.findViewById(R.id.listVideo);
		waitFor(() -> rows.getChildCount() == 5);
		assertEquals("طبق الكبسة خطوة بخطوة", DetailsTest.text(channel, R.id.txtVideoDetTitle));
		assertEquals("حلويات رمضان", texts(rows.getChildAt(0), R.id.txtCatTitle).get(0));
		click(rows.getChildAt(2));
		assertTrue(shadowOf(channel).getNextStartedActivity().getDataString().contains("/entryId/0_v204/"));
		click(channel.findViewById(R.id.picVideoDet));
		assertTrue(shadowOf(channel).getNextStartedActivity().getDataString().contains("/entryId/0_v201/"));
		click(channel.findViewById(R.id.btnShare));
		assertNotNull(shadowOf(channel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		click(channel.findViewById(R.id.btnBack));
		assertTrue(channel.isFinishing());
	}
}
