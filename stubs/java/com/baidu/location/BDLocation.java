// Stand-in for the Baidu location SDK, which isn't served: a location fix, with the getters Location reads.
package com.baidu.location;

public class BDLocation {
	public double getLatitude() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public double getLongitude() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public String getAddrStr() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
