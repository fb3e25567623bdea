package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker, written for this app: a position, an icon and an extra
 * info Bundle; MapView shows it as an ImageView.
 */
public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	/** The icon view while the marker is on the map. */
	View view;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
