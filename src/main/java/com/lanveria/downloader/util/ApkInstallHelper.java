package com.lanveria.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import java.io.File;

import org.json.JSONObject;

public class ApkInstallHelper {

	/** Lua's JSON under "data" names the apk_path; a missing key or bad JSON is caught and nothing happens. */
	public static void installApk(Context context, Message msg) {
		try {
			String data = msg.getData().getString("data");
			JSONObject jData = new JSONObject(data);
			String apkPath = jData.getString("apk_path");
			context.startActivity(getInstallApkIntentbypassQQ(context, apkPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The package installer's VIEW intent for the file, as a new task. */
	public static Intent getInstallApkIntentbypassQQ(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
