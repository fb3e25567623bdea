package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration, written for this app: the my-location
 * layer settings, kept by BaiduMap and not drawn.
 */
public class MyLocationConfiguration {

	/** 定位图层显示方式 */
	public enum LocationMode {
		FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
