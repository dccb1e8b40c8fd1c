package com.weltavo.yasmina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.NewsServer;

/** Runs the app under Robolectric against the stand-in news server, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	static NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = new NewsServer(false);
	}

	/** Restarts the server with ads on or off; each test's server comes with ads off. */
	static void restartServer(boolean ads) throws Exception {
		server.stop();
		server = new NewsServer(ads);
	}

	/** Launches the app from its splash screen, as its user does, and returns the home list. */
	static HomeActivityList launch() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The wait ends when the splash screen finishes; its next started activity must then be
		// the home list.
		waitFor(() -> splash.isFinishing());
		return next(splash, HomeActivityList.class);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** The app keeps its state in statics, which outlive a test. */
	@Before
	public void clearAppState() {
		// JUnit runs the @Before methods in no fixed order, so this must not depend on the server.
		App.homeArticles = App.categoryArticles = App.searchArticles = App.favoriteArticles = null;
		App.dodatniArticles = App.dodatniCategoryArticles = null;
		App.videoArticles = App.dodatnivideoArticles = null;
		App.categories = null;
		App.isBanerNotOnUrl = false;
	}

	/** Clicks the view, or a dialog's button, and lets the main looper run what that posts. */
	static void click(View view) {
		view.performClick();
		settle();
	}

	/** Runs what the main looper has due, frames (layout passes) included. */
	static void settle() {
		// Looper time moves 20 ms, so tasks and frames due within it run; nothing later does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Real time, not looper time, so background threads have 15 s to deliver.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			settle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so one that holds on the last pass
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Taps the menu's category button at this index on the screen and opens what it loads. */
	static CategoryActivityList openCategory(final BaseActivity screen, int index) throws Exception {
		final LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.layoutCategoriesRe);
		waitFor(() -> buttons.getChildCount() == 3);
		click(screen.findViewById(R.id.btnMenu));
		click(buttons.getChildAt(index));
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return next(screen, CategoryActivityList.class);
	}

	/** Types the term in the menu's search box and sends it with the keyboard's search action. */
	static SearchActivity search(BaseActivity screen, String term) {
		EditText box = (EditText) screen.findViewById(R.id.evSearch);
		box.setText(term);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return next(screen, SearchActivity.class);
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each start can be used once;
		// peekNextStartedActivity leaves it.
		return next(shadowOf(from).getNextStartedActivity(), type);
	}

	/** Starts the activity of this intent. */
	static <T extends Activity> T next(Intent intent, Class<T> type) {
		// Only an explicit intent for exactly this class passes; anything else fails the test with
		// both named.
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
		// Depth first, parent before children, so texts come in layout order.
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
