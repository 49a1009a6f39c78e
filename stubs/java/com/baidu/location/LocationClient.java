// Stand-in for the Baidu location SDK, which isn't served: its client, with the members Location uses.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
		// pending [device]
	}

	public void registerLocationListener(BDLocationListener listener) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setLocOption(LocationClientOption option) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void start() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void stop() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
