/*
 * Splash screen that waits 1.5 seconds, then hands off to the FBReader activity with a fixed book
 * path. On the first launch with external storage mounted, it first creates a folder tree under
 * the SD card and copies four files into it through FileUtils. The Handler and Runnable created in
 * onCreate are kept in fields so that onDestroy can cancel the delayed hand-off.
 */
package chen.dev.ksot.books.guanchangbiji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.geometerplus.android.fbreader.FBReader;

public class launchmain extends Activity implements View.OnClickListener {

	private String filepath;
	public static final String SDCardPath_Config = "guanchangbiji";
	private Handler endAnimationHandler;
	private Runnable endAnimationRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainbg);
		endAnimationHandler = new Handler();
		endAnimationRunnable = new Runnable() {
			public void run() {
				ShowMainScreen();
			}
		};
		endAnimationHandler.removeCallbacks(endAnimationRunnable);
		// ShowMainScreen runs on the main thread 1500 ms after creation, unless onDestroy removes
		// it first.
		endAnimationHandler.postDelayed(endAnimationRunnable, 1500);
	}

	private void ShowMainScreen() {
		// firstrun() clears its flag as it reads it; with no SD card mounted the flag is set back,
		// so the copy below is tried again on the next launch.
		if (firstrun()) {
			Log.e("dug sdcard statuse:", Environment.getExternalStorageState());
			// 检查sdcard是否可用
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				FileUtils fileutils = new FileUtils();
				// Each folder is listed after its parent, so the nested paths build up one level
				// at a time.
				fileutils.creatSDDir("guanchangbiji");
				fileutils.creatSDDir("guanchangbiji/files");
				fileutils.creatSDDir("guanchangbiji/files/.chen");
				fileutils.creatSDDir("guanchangbiji/files/.chen/cache");
				fileutils.creatSDDir("guanchangbiji/Fonts");
				fileutils.creatSDDir("guanchangbiji/Wallpapers");
				fileutils
						.CopyFileTOSdCard(launchmain.this,
								"data/background.mp3",
								"guanchangbiji/files/zu1.oebzip");// 拷贝默认图书
				fileutils.CopyFileTOSdCard(launchmain.this,
						"data/background1.jpg",
						"guanchangbiji/Wallpapers/background1.jpg");
				fileutils.CopyFileTOSdCard(launchmain.this,
						"data/background2.jpg",
						"guanchangbiji/Wallpapers/background2.jpg");
				fileutils.CopyFileTOSdCard(launchmain.this,
						"data/background3.jpg",
						"guanchangbiji/Wallpapers/background3.jpg");

			} else {
				Toast.makeText(launchmain.this, "当前没有可用的SDCard卡,请检查", Toast.LENGTH_LONG).show();
				getPreferences(Context.MODE_PRIVATE).edit().putBoolean("firstrun", true).commit();
			}
		}
		// The path is set whether or not the copy above ran, so the reader is started even when no
		// SD card was mounted.
		filepath = "/sdcard/guanchangbiji/files/zu1.oebzip";
		Intent i = new Intent();

		i.setClass(launchmain.this, FBReader.class);

		i.putExtra("BookPath", filepath);
		startActivity(i);
		// Finishing takes the splash off the back stack, so pressing back in the reader does not
		// return here.
		finish();
		}

	@Override
	protected void onDestroy() {
		// Cancelling the pending runnable stops ShowMainScreen from starting the reader after this
		// activity is gone.
		endAnimationHandler.removeCallbacks(endAnimationRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Returns true on the first call. Later calls return false because the stored flag is
	 * committed as false, until ShowMainScreen sets it back when no SD card was mounted.
	 */
	public boolean firstrun() {
		boolean first = true;
		SharedPreferences setting = getPreferences(Context.MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as a first run.
		if (setting.getBoolean("firstrun", true)) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean("firstrun", false);
			editor.commit();
		} else {
			first = false;
		}
		return first;
	}
}
