package com.lanveria.app.file;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file for Lua on a thread and answers Lua with where it was saved. */
public class FileDownload {
	private static final String TAG = "FileDownload";

	public FileDownload() {
	}

	/** Downloads url into the file savePath; callLuaEvent gets savePath, or null when it fails. */
	public void onDoDownload(final String url, final String savePath, final int timeout, final String callLuaEvent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().answerOnLuaThread(callLuaEvent, download(url, new File(savePath), timeout) ? savePath : null);
			}
		}).start();
	}

	/** What url serves; timeout (ms) bounds connecting and each read. The caller closes it. */
	public static InputStream open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return conn.getInputStream();
	}

	/** Saves what url serves into file, making its folder; a failed download leaves file as it was. */
	public static boolean download(String url, File file, int timeout) {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File part = new File(file.getPath() + ".part");
		try (InputStream in = open(url, timeout); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			part.delete();
			return false;
		}
		return part.renameTo(file);
	}
}
