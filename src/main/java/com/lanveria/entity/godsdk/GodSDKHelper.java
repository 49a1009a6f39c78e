package com.lanveria.entity.godsdk;

import android.app.Activity;
import android.content.Intent;

public class GodSDKHelper {

	private static GodSDKHelper sInstance;

	private GodSDKHelper() {
	}

	public static synchronized GodSDKHelper getInstance() {
		// pending [sdk]
		if (sInstance == null) {
			sInstance = new GodSDKHelper();
		}
		return sInstance;
	}

	public void init() {
		// pending [sdk]
	}

	public void onCreate() {
		// pending [sdk]
	}

	public void onStart() {
		// pending [sdk]
	}

	public void onRestart() {
		// pending [sdk]
	}

	public void onResume() {
		// pending [sdk]
	}

	public void onPause() {
		// pending [sdk]
	}

	public void onStop() {
		// pending [sdk]
	}

	public void onDestroy() {
		// pending [sdk]
	}

	public void onNewIntent(Intent intent) {
		// pending [sdk]
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pending [sdk]
	}

	public void AlipaySimpleCheckAccount(Activity activity) {
		// pending [sdk]
	}

	public void callSpecialMethod(String params) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void requestGodSDKPay(String payParams, String pmode) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void requestLogin(String loginTag) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void requestSwitchAccount(String loginTag) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void requestGodSDKQuit() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void isSupportSwitchAccountForLua(String loginTag) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void isSupportQuitForLua() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
