// Stand-in for the pay/login/share SDK, which isn't served: its payment face. A pay request goes to
// the IAP plug-in of its pay mode (none: it fails). Special methods answer as a phone without
// WeChat or QQ: false for a support check ("is..."), onCallFailed for anything else (a send).
package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

public class GodSDKIAP {

	private static final GodSDKIAP sInstance = new GodSDKIAP();

	public static GodSDKIAP getInstance() {
		return sInstance;
	}

	public void pay(String pmode, String info, IAPListener listener) {
		GodSDK sdk = GodSDK.getInstance();
		for (SDKPluginProtocol plugin : sdk.getPlugins()) {
			try {
				Object iap = plugin.getPluginByType(SDKPluginProtocol.PluginType.IAP);
				if (iap instanceof IAPPluginProtocol && ((IAPPluginProtocol) iap).getPmode().equals(pmode)) {
					((IAPPluginProtocol) iap).pay(sdk.getActivity(), info, listener);
					return;
				}
			} catch (Exception e) {
				sdk.getDebugger().e("GodSDKIAP pay: " + e);
			}
		}
		listener.onPayFailed(CallbackStatus.obtain(20100, 20100, "no IAP plug-in for pay mode " + pmode), pmode);
	}

	public Object callSpecialMethod(String pmode, String methodName, Map<String, Object> params,
			SpecialMethodListener listener) {
		GodSDK.getInstance().getDebugger().d("callSpecialMethod " + pmode + " " + methodName);
		if (methodName.startsWith("is")) {
			return Boolean.FALSE;
		}
		if (listener != null) {
			listener.onCallFailed(CallbackStatus.obtain(-1, -1, "not installed"), null);
		}
		return null;
	}
}
