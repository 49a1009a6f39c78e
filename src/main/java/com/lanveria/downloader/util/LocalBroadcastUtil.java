package com.lanveria.downloader.util;

public class LocalBroadcastUtil {

	public static void sendDownloadUpdateBroadcast(int progress) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
