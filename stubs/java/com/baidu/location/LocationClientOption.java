// Stand-in for the Baidu location SDK, which isn't served: the client's options, as Location sets them.
package com.baidu.location;

public class LocationClientOption {
	public LocationClientOption() {
		// pending [device]
	}

	public void setOpenGps(boolean open) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setCoorType(String coorType) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setServiceName(String serviceName) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setPoiExtraInfo(boolean extraInfo) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setAddrType(String addrType) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setScanSpan(int scanSpan) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setPriority(int priority) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void setPoiNumber(int poiNumber) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public void disableCache(boolean disable) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
