/*
 * Opens the gallery for id 7, whose images are fetched from the server, and checks the position
 * text, arrow backgrounds, share and close, that the current image survives re-creation, and that
 * buttons do nothing when loading failed.
 */
package com.weltavo.yasmina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class GalleryTest extends ServerTest {

	/**
	 * Finds a view by its visible text and returns the first match, throwing
	 * IndexOutOfBoundsException when nothing matches.
	 */
	static View button(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void imagesPageWithArrowsShareAndClose() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", 7);
		final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// images is filled by a background load, so the test waits for it before touching any
		// button.
		waitFor(() -> gallery.images != null);
		View root = gallery.getWindow().getDecorView();
		assertEquals("1/3", DetailsTest.text(gallery, R.id.txtGallery));
		// Faded drawables mark the ends: the previous arrow at 1/3 and the next arrow at 3/3, with
		// the resource names asserted as they stand.
		assertEquals(R.drawable.arrow_next_fade, DetailsTest.background(gallery.findViewById(R.id.btnGalPrev)));

		click(gallery.findViewById(R.id.btnGalNext));
		assertEquals("2/3", DetailsTest.text(gallery, R.id.txtGallery));
		assertEquals(R.drawable.arrow_prev, DetailsTest.background(gallery.findViewById(R.id.btnGalPrev)));
		click(gallery.findViewById(R.id.btnGalNext));
		assertEquals("3/3", DetailsTest.text(gallery, R.id.txtGallery));
		assertEquals(R.drawable.arrow_previous_fade, DetailsTest.background(gallery.findViewById(R.id.btnGalNext)));

		click(button(root, "مشاركة"));
		Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing sends the URL of the image being shown, here the third of three.
		assertEquals("http://localhost:8089/images/g3.png", share.getStringExtra(Intent.EXTRA_TEXT));
		click(button(root, "إغلاق"));
		assertTrue(gallery.isFinishing());
		// The first tracker line logged is the gallery screen's start.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.equals("start GalleryActivity"));
	}

	@Test
	public void aRecreatedGalleryKeepsItsImages() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", 7);
		ActivityController<GalleryActivity> screen = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
		waitFor(() -> screen.get().images != null);
		click(screen.get().findViewById(R.id.btnGalNext));
		// The rebuilt screen loads again yet shares g2, so the index reached before recreation is
		// kept.
		screen.recreate();
		final GalleryActivity gallery = screen.get();
		waitFor(() -> gallery.images != null);
		click(button(gallery.getWindow().getDecorView(), "مشاركة"));
		Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8089/images/g2.png", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aGalleryThatDidNotLoadIgnoresItsButtons() throws Exception {
		server.stop();
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("id", 7);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// The wait ends once the latest dialog is no longer showing after the failed request, and
		// only then are the taps made.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(gallery.findViewById(R.id.btnGalNext));
		click(gallery.findViewById(R.id.btnGalPrev));
		click(button(gallery.getWindow().getDecorView(), "مشاركة"));
		// With no images loaded, none of the three taps may start an activity.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}
}
