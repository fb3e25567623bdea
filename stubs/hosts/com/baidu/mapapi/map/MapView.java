package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's MapView, written for this app: a plain FrameLayout with no map
 * tiles. It owns one BaiduMap and shows each marker of that map as a tappable ImageView child, placed
 * by a simple linear projection around the current map status target.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// BitmapDescriptorFactory.fromResource has no context parameter, so it uses this one
		Context app = context.getApplicationContext();
		BitmapDescriptorFactory.context = app != null ? app : context;
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No scale or zoom controls are drawn here. */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** Adds the icon view of a marker just added to the map; a tap reports the marker to the map's listener. */
	void addMarkerView(final Marker marker) {
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(marker.icon != null ? marker.icon.bitmap : null);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(marker);
			}
		});
		marker.view = iv;
		addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeMarkerView(Marker marker) {
		removeView(marker.view);
		marker.view = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		MapStatus status = map.getMapStatus();
		int cx = (right - left) / 2;
		int cy = (bottom - top) / 2;
		// 缩放级别 z 时全图宽 256*2^z 像素（按屏幕密度放大），经纬度按线性换算
		double pxPerDegree = status == null ? 0 : 256 * Math.pow(2, status.zoom) / 360.0 * getResources().getDisplayMetrics().density;
		for (Marker marker : map.markers) {
			View v = marker.view;
			int x = cx;
			int y = cy;
			if (status != null && status.target != null && marker.position != null) {
				x = (int) (cx + (marker.position.longitude - status.target.longitude) * pxPerDegree);
				y = (int) (cy - (marker.position.latitude - status.target.latitude) * pxPerDegree);
			}
			// 图标底边中点对准坐标点
			int w = v.getMeasuredWidth();
			int h = v.getMeasuredHeight();
			v.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}
}
