package com.lanveria.app.file;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;

/** Downloads a zip archive for Lua and unpacks it into a folder. */
public class FileUnZip {
	/** The event under which Lua gets the folder, or null when the download or unpacking fails. */
	public static final String kLuaEvent = "FileUnZip";

	public FileUnZip() {
	}

	public void doDownLoad(final String url, final String savePath, final int timeout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = new ZipUtil().Unzip(FileDownload.open(url, timeout), savePath);
				} catch (Exception e) {
					Log.e("FileUnZip", "download " + url + " failed: " + e);
					ok = false;
				}
				HandlerManager.getHandlerManager().answerOnLuaThread(kLuaEvent, ok ? savePath : null);
			}
		}).start();
	}
}
