package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this app: keeps the settings
 * the app gives. The stand-in LocationClient does not act on them.
 */
public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private String serviceName;
	private String addrType;
	private int scanSpan;
	private int priority;
	private boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
