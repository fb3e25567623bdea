package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData, written for this app: the device position handed
 * to BaiduMap.setMyLocationData, which does not draw it, so nothing is kept.
 */
public class MyLocationData {

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
