package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration, written for this app: the my-location
 * layer settings, handed to BaiduMap, which does not draw that layer, so nothing is kept.
 */
public class MyLocationConfiguration {

	/** 定位图层显示方式 */
	public enum LocationMode {
		FOLLOWING
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
