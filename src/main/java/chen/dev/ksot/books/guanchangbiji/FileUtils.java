/*
 * Creates folders and copies bundled asset files under the external storage root. The root is read
 * once, when the object is built, and both methods resolve their names against it.
 */
package chen.dev.ksot.books.guanchangbiji;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes folders and copies bundled assets under the SD card (external storage) root.
 */
public class FileUtils {

	/**
	 * Any later change to the storage location is not seen by an existing instance.
	 */
	private final File SDPATH = Environment.getExternalStorageDirectory();

	public void creatSDDir(String dirName) {
		// mkdir makes only the last folder, so the parent must already exist, and its false result
		// is ignored.
		new File(SDPATH, dirName).mkdir();
	}

	public void CopyFileTOSdCard(Context context, String assetName, String fileName) {
		try (InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(new File(SDPATH, fileName))) {
			byte[] buffer = new byte[8192];
			int length;
			// The loop copies up to 8192 bytes at a time and stops when read returns -1 at end of
			// stream. A failure is only logged, and bytes already written stay in the file.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			Log.e("CopyFileTOSdCard", assetName + " -> " + fileName, e);
		}
	}
}
