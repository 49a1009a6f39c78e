// Stand-in for the pay/login/share SDK, which isn't served: its WeChat share results, handed to
// the listener of the pending share (each share is answered once).
package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WeChatShare {

	private static SpecialMethodListener sListener;

	/** The share now waiting for WeChat's answer. */
	public static void setPendingShare(SpecialMethodListener listener) {
		sListener = listener;
	}

	public static void onShareSuccess() {
		answer(true, CallbackStatus.obtain(0, 0, "share success"));
	}

	public static void onShareCancel() {
		answer(false, CallbackStatus.obtain(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_USER_CANCEL, "share cancelled"));
	}

	public static void onShareFailed(int code, String msg) {
		answer(false, CallbackStatus.obtain(code, code, msg));
	}

	private static void answer(final boolean ok, final CallbackStatus status) {
		final SpecialMethodListener listener = sListener;
		sListener = null;
		if (listener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (ok) {
					listener.onCallSuccess(status, null);
				} else {
					listener.onCallFailed(status, null);
				}
			}
		});
	}
}
