package com.lanveria.patchupdate;

public class ApkInstall {

	public void startInstall(String apkPath) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
