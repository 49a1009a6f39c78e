// Stand-in for the pay/login/share SDK, which isn't served: its WeChat pay and send-message
// results, handed to the listener of the pending pay or send (each is answered once).
package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

public class WechatIAP {

	/** WeChat's pay mode (GodSDKWechatHelper.PMODE). */
	private static final String PMODE = "431";
	private static IAPListener sPayListener;
	private static SpecialMethodListener sSendListener;

	/** The pay now waiting for WeChat's answer. */
	public static void setPendingPay(IAPListener listener) {
		sPayListener = listener;
	}

	/** The message now waiting for WeChat's answer. */
	public static void setPendingSend(SpecialMethodListener listener) {
		sSendListener = listener;
	}

	public static void onPaySuccess(int code, String msg, Map<String, Object> extraData) {
		pay(true, CallbackStatus.obtain(20000, code, msg));
	}

	public static void onPayFailed(int code, String msg, Map<String, Object> extraData) {
		pay(false, CallbackStatus.obtain(20100, code, msg));
	}

	public static void onSendMsgSuccess() {
		send(true);
	}

	public static void onSendMsgFailed() {
		send(false);
	}

	private static void pay(final boolean ok, final CallbackStatus status) {
		final IAPListener listener = sPayListener;
		sPayListener = null;
		if (listener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (ok) {
					listener.onPaySuccess(status, PMODE);
				} else {
					listener.onPayFailed(status, PMODE);
				}
			}
		});
	}

	private static void send(final boolean ok) {
		final SpecialMethodListener listener = sSendListener;
		sSendListener = null;
		if (listener == null) {
			return;
		}
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (ok) {
					listener.onCallSuccess(CallbackStatus.obtain(0, 0, "send success"), null);
				} else {
					listener.onCallFailed(CallbackStatus.obtain(-1, -1, "send failed"), null);
				}
			}
		});
	}
}
