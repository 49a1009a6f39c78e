// Stand-in for the Baidu location SDK, which isn't served: the client's options, as Location sets them.
// Only the scan span matters here; the rest has no meaning for a fix taken from the host.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	/** Milliseconds between reports; under 1000 means one report only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
