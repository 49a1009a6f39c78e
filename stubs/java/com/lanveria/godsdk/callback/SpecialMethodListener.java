// Stand-in for the pay/login/share SDK, which isn't served: the result callback of a special method.
package com.lanveria.godsdk.callback;

import java.util.Map;

public interface SpecialMethodListener {
	void onCallSuccess(CallbackStatus status, Map returnMap);

	void onCallFailed(CallbackStatus status, Map returnMap);
}
