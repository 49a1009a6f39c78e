// Stand-in for the pay/login/share SDK, which isn't served: the callback of its sign-in requests
// (login, switch account, logout), which a plug-in's init and quit also take.
package com.lanveria.godsdk.callback;

import java.util.Map;

public interface SDKListener {
	void onSuccess(CallbackStatus status, Map returnMap);

	void onFailed(CallbackStatus status, Map returnMap);
}
