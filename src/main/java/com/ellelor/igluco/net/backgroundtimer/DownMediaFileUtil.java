package com.ellelor.igluco.net.backgroundtimer;

import com.ellelor.igluco.utils.manage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded media files under the app's folder (FileUtils.SDPATH); paths are given
 * relative to it.
 */
public class DownMediaFileUtil {

	static String root() {
		return FileUtils.SDPATH;
	}

	public boolean fileExists(String path) {
		return new File(root() + path).exists();
	}

	/**
	 * Writes the stream to dir/fileName and closes it. Returns the file, or null when it could not
	 * be written.
	 */
	public File saveStream(String dir, String fileName, InputStream in) {
		File file = new File(root() + dir, fileName);
		try {
			file.getParentFile().mkdirs();
			OutputStream out;
			try {
				out = new FileOutputStream(file);
			} catch (Exception e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}
}
