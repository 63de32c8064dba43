/*
 * Robolectric tests of the launcher activity. Each test sets the external storage state, builds
 * the launcher from the package's launch intent, and advances the main looper clock. They check
 * four things: the splash shows its background and starts nothing before 1500 ms; with storage
 * mounted, the asset copies match their sources byte for byte; without storage, a toast appears
 * and nothing is created; and in each case the FBReader activity is started with the book path
 * while the splash finishes.
 */
package chen.dev.ksot.books.guanchangbiji;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchmainTest {

	/**
	 * The application context is shared by every helper in this test class.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the manifest's launcher activity as a launcher would. */
	private Activity launch(String sdcardState) throws Exception {
		// The storage state is set before the activity is built, so anything the activity reads
		// during creation sees it.
		ShadowEnvironment.setExternalStorageState(sdcardState);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/**
	 * Paths resolve under the directory that Robolectric gives as external storage.
	 */
	private File sd(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	@Test
	public void splashShowsMainbgAndStartsNothingBefore1500ms() throws Exception {
		long launched = SystemClock.uptimeMillis();
		Activity splash = launch(Environment.MEDIA_MOUNTED);
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals(R.drawable.mainbg, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());

		// Starting the activity itself moves the clock on a little.
		ShadowLooper.idleMainLooper(launched + 1499 - SystemClock.uptimeMillis(), MILLISECONDS);
		// The looper is idled to 1499 ms after the recorded launch time. For example, if setup
		// took 3 ms, it idles 1496 ms. At that point nothing has started, no folder exists and the
		// splash is not finishing.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(sd("guanchangbiji").exists());
		assertFalse(splash.isFinishing());
		// This last millisecond reaches 1500 ms, which is when the next activity must appear.
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstLaunchWithCardCopiesBookAndWallpapersThenHandsOff() throws Exception {
		Activity splash = launch(Environment.MEDIA_MOUNTED);
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);

		for (String dir : new String[] {"guanchangbiji/files/.chen/cache", "guanchangbiji/Fonts",
				"guanchangbiji/Wallpapers"}) {
			assertTrue(dir, sd(dir).isDirectory());
		}
		// Each pair is an asset path and its target under storage. The background.mp3 asset is
		// what must land as the zu1.oebzip book file.
		String[][] copies = {{"data/background.mp3", "guanchangbiji/files/zu1.oebzip"},
				{"data/background1.jpg", "guanchangbiji/Wallpapers/background1.jpg"},
				{"data/background2.jpg", "guanchangbiji/Wallpapers/background2.jpg"},
				{"data/background3.jpg", "guanchangbiji/Wallpapers/background3.jpg"}};
		for (String[] copy : copies) {
			try (InputStream asset = context.getAssets().open(copy[0])) {
				assertArrayEquals(copy[1], asset.readAllBytes(), Files.readAllBytes(sd(copy[1]).toPath()));
			}
		}
		assertHandedOff(splash);
	}

	@Test
	public void noCardToastsCopiesNothingAndLaterLaunchWithCardCopies() throws Exception {
		Activity splash = launch(Environment.MEDIA_REMOVED);
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		// The expected text is compared exactly with the latest toast.
		assertEquals("当前没有可用的SDCard卡,请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(sd("guanchangbiji").exists());
		assertHandedOff(splash);

		// A second launch in the same test, now with storage mounted, must still copy the book.
		Activity again = launch(Environment.MEDIA_MOUNTED);
		ShadowLooper.idleMainLooper(1500, MILLISECONDS);
		assertTrue(sd("guanchangbiji/files/zu1.oebzip").isFile());
		assertHandedOff(again);
	}

	/**
	 * getNextStartedActivity takes the started intent off Robolectric's queue. This helper checks
	 * the target class, the literal /sdcard BookPath extra and that the splash is finishing.
	 */
	private void assertHandedOff(Activity splash) {
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/guanchangbiji/files/zu1.oebzip", started.getStringExtra("BookPath"));
		assertTrue(splash.isFinishing());
	}
}
