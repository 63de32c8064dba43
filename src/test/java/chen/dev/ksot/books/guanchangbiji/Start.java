/*
 * Runs the app's start once under Robolectric and prints what happens instead of asserting. It
 * sets the storage state from a system property and launches the launcher activity. After idling
 * 1500 ms, it prints the latest toast and a recursive listing of external storage. It then builds
 * whatever activity the splash started and prints what that activity shows and whether the splash
 * is finishing.
 */
package chen.dev.ksot.books.guanchangbiji;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric: mvn -B -q test -Dtest=Start [-Dsdcard=removed].
 * Launches the manifest's launcher activity, lets 1500 ms pass and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Without -Dsdcard the card is mounted. Any other value, such as removed, is passed
		// through as the state string.
		ShadowEnvironment.setExternalStorageState(System.getProperty("sdcard", Environment.MEDIA_MOUNTED));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = build(launch);
		System.out.println("launched: " + splash.getClass().getName() + ", showing " + shown(splash));

		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
		File sdcard = Environment.getExternalStorageDirectory();
		System.out.println("external storage (" + Environment.getExternalStorageState() + "):");
		list(sdcard, sdcard);

		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("started: " + next);
		Activity reader = build(next);
		System.out.println("it shows: " + shown(reader));
		System.out.println("splash finishing: " + splash.isFinishing());
	}

	/**
	 * The activity class comes from the intent's component name and must be an Activity subclass.
	 */
	private static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Only the first child of the content view is described. A TextView is shown with its text,
	 * and any other view with the resource name of its background.
	 */
	private static String shown(Activity activity) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String what = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			return what + " \"" + ((TextView) view).getText() + "\"";
		}
		int background = shadowOf(view.getBackground()).getCreatedFromResId();
		return what + " with background @" + activity.getResources().getResourceName(background);
	}

	/**
	 * Recurses through directories, printing paths relative to root. Directories get a trailing
	 * slash, and files get their size in bytes.
	 */
	private static void list(File root, File file) {
		for (File child : file.listFiles()) {
			String path = root.toPath().relativize(child.toPath()).toString();
			System.out.println("  " + (child.isDirectory() ? path + "/" : path + "  " + child.length() + " bytes"));
			if (child.isDirectory()) {
				list(root, child);
			}
		}
	}
}
