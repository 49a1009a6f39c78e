// Stand-in for the Baidu location SDK, which isn't served: the listener Location registers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
