package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, from the manifest's launcher activity against
 * the stand-in news server, follows the screens that it opens and prints what they show. Run by
 * the README's start command; -Dads=false starts the server with ads off.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		NewsServer server = new NewsServer(!"false".equals(System.getProperty("ads")));
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = start(launch);
			for (int i = 0; i < 3 && screen != null; i++) {
				// The launcher screen hands over to the next; one that stays open is printed once settled.
				long start = System.currentTimeMillis();
				Intent next = null;
				while (next == null && System.currentTimeMillis() - start < (i == 0 || screen.isFinishing() ? 20000 : 3000)) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
					Thread.sleep(50);
					next = shadowOf(screen).getNextStartedActivity();
				}
				print(screen);
				screen = next == null ? null : start(next);
			}
		} finally {
			server.stop();
		}
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.findViewById(android.R.id.content), "  ");
	}

	/** Shown texts in order; a list prints each row that its adapter holds on a line of its own. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			Adapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(adapter.getView(i, null, (ViewGroup) view), row);
				if (row.length() > 0) {
					System.out.println(indent + "-" + row);
				}
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
