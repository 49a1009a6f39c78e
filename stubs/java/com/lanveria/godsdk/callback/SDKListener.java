// Stand-in for the pay/login/share SDK, which isn't served: the callback a plug-in's init and quit take.
package com.lanveria.godsdk.callback;

public interface SDKListener {
}
