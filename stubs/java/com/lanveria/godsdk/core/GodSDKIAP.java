// Stand-in for the pay/login/share SDK, which isn't served: its payment face, with the special-method call the WeChat helper makes.
package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

public class GodSDKIAP {

	public static GodSDKIAP getInstance() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public Object callSpecialMethod(String pmode, String methodName, Map<String, Object> params,
			SpecialMethodListener listener) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
