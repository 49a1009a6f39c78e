package com.lanveria.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ApkInstallHelper {

	public static void installApk(Context context, Message msg) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public static Intent getInstallApkIntentbypassQQ(Context context, String apkPath) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
