/*
 * Hands a URL to DownloadService as an online-version download, with the engine's storage root as
 * the save path; the service does the work, so startDownload returns at once and reports nothing
 * back.
 */
package com.lanveria.app.download;

import android.content.Context;
import android.content.Intent;

import com.lanveria.downloader.service.DownloadService;
import com.lanveria.made.AppActivity;

/**
 * 网页请求的下载，交给下载服务
 */
public class DownloadHandler {
	private Context mContext;

	public DownloadHandler(Context context) {
		mContext = context;
	}

	/**
	 * 在线下载url到引擎的存储目录
	 */
	public void startDownload(String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(DownloadService.KEY_DOWNLOAD_PATH, url);
		intent.putExtra(DownloadService.KEY_SAVE_PATH, AppActivity.sys_get_string("android_storage_root"));
		intent.putExtra(DownloadService.KEY_START_TYPE, DownloadService.TYPE_DOWNLOAD_ONLINE_VERSION);
		mContext.startService(intent);
	}
}
