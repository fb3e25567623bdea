package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap, written for this app: keeps the markers added to its
 * MapView, records the map status, and reports status changes and marker taps to the listeners.
 * Nothing is drawn besides the marker icons; the my-location layer is not drawn either.
 */
public class BaiduMap {

	/** 覆盖物点击监听 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** 地图状态改变监听 */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private boolean myLocationEnabled;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Adds a marker; the returned overlay is the Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		Marker marker = new Marker(o.position, o.icon);
		markers.add(marker);
		mapView.addMarkerView(marker);
		return marker;
	}

	/** Removes every overlay. */
	public void clear() {
		for (Marker marker : markers) {
			mapView.removeMarkerView(marker);
		}
		markers.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.status);
	}

	/** No animation here: the status is set at once, as setMapStatus does. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update.status);
	}

	private void changeStatus(MapStatus status) {
		mapStatus = status;
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
		mapView.requestLayout();
	}

	/** The status last set, or null before any. */
	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	void markerClicked(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** The my-location layer is not drawn: nothing to set. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The my-location layer is not drawn: nothing to show. */
	public void setMyLocationData(MyLocationData data) {
	}
}
