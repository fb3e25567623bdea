package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener, written for this app.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
