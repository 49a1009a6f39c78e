package com.lanveria.entity.godsdk;

public class GodSDKShareHelper {

	private static GodSDKShareHelper sInstance;

	private GodSDKShareHelper() {
	}

	public static synchronized GodSDKShareHelper getInstance() {
		// pending [sdk]
		if (sInstance == null) {
			sInstance = new GodSDKShareHelper();
		}
		return sInstance;
	}

	public boolean isSupportQQ() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void qqShareWebPage(String jsonStr) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
