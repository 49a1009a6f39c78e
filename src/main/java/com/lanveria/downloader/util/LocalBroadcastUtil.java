package com.lanveria.downloader.util;

import android.content.Intent;

import com.lanveria.downloader.service.DownloadService;
import com.lanveria.made.AppActivity;

/** Broadcasts inside the app (limited to its own package). */
public class LocalBroadcastUtil {
	public static final String ACTION_DOWNLOAD_UPDATE = "com.lanveria.downloader.DOWNLOAD_UPDATE";

	/** The download's progress in percent, under DownloadService.KEY_PROGRESS. */
	public static void sendDownloadUpdateBroadcast(int progress) {
		Intent intent = new Intent(ACTION_DOWNLOAD_UPDATE);
		intent.setPackage(AppActivity.mActivity.getPackageName());
		intent.putExtra(DownloadService.KEY_PROGRESS, progress);
		AppActivity.mActivity.sendBroadcast(intent);
	}
}
