package com.weltavo.yasmina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.NewsServer;

/** Runs the app under Robolectric against the stand-in news server, started for each class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new NewsServer(true);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** The app keeps its state in statics, which outlive a test. */
	@Before
	public void clearAppState() {
		App.homeArticles = App.categoryArticles = App.searchArticles = App.favoriteArticles = null;
		App.dodatniArticles = App.dodatniCategoryArticles = null;
		App.videoArticles = App.dodatnivideoArticles = null;
		App.categories = null;
		App.isBanerNotOnUrl = false;
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the TextViews with this id under the view, in order. */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
