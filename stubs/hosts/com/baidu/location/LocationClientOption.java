package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this app: takes the settings
 * the app gives. The stand-in LocationClient does not act on them, so nothing is kept.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disableCache) {
	}
}
