package com.lanveria.patchupdate;

import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.made.AppActivity;

/** Installs the APK that the patch update made. */
public class ApkInstall {

	/** Starts the package installer for the file; without a path nothing starts. */
	public void startInstall(String apkPath) {
		if (apkPath == null || apkPath.length() == 0) {
			return;
		}
		AppActivity.mActivity.startActivity(ApkInstallHelper.getInstallApkIntentbypassQQ(AppActivity.mActivity, apkPath));
	}
}
