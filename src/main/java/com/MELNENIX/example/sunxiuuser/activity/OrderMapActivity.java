/*
 * Shows one marker on a map at coordinates passed in the intent and centres the map on it. init
 * hides the MapView's zoom controls and image children, turns off the scale control, adds the
 * marker and sets zoom 18. onPause, onResume and onDestroy each forward to the MapView before
 * calling the superclass.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderMapActivity extends BaseActivity {

	/**
	 * Filled by the afinal annotation. init dereferences this field at once, so it must already be
	 * bound when onCreate calls init.
	 */
	@ViewInject(id = R.id.order_map_view)
	private MapView order_mapview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_map);
		init();
		BaiduMap map = order_mapview.getMap();
		// Returning false reports the marker click as not handled.
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 */
			@Override
			public boolean onMarkerClick(Marker marker) {



				return false;
			}
		});
	}

	public void init() {
		Intent intent = getIntent();
		// 隐藏百度地图放大缩小按钮
		int count = order_mapview.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = order_mapview.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		order_mapview.showScaleControl(false);

		// LatLng takes latitude first, so "msg2" is the latitude and "msg1" the longitude. A
		// missing extra becomes 0.
		LatLng point = new LatLng(intent
				.getDoubleExtra("msg2",0),
				intent.getDoubleExtra("msg1",0));
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		
			Marker marker = (Marker) order_mapview.getMap().addOverlay(option);
			// 将地图移到该经纬度位置
			MapStatus mMapStatus = new MapStatus.Builder()
			.target(point)
			.zoom(18)
			.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			order_mapview.getMap().setMapStatus(mMapStatusUpdate);
		
	}

	@Override
	protected void onPause() {
		order_mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		order_mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		order_mapview.onDestroy();
		super.onDestroy();
	}
}
