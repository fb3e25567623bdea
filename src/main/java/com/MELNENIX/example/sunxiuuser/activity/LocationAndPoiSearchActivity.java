/*
 * Lists places either near the device when the screen opens or matching a typed keyword. Both
 * paths call Android's Geocoder on a worker thread for up to 10 results. showResult converts each
 * Address that has coordinates into a PoiInfo, keeps poiList and the adapter's rows in the same
 * order and refreshes on the UI thread. A tap returns the PoiInfo at that index in the result
 * intent.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 地点搜索：关键字搜索或当前位置附近的地点，点选后以 "poiInfo" 返回 PoiInfo。
 * AddNewAddressActivity and EditAddressInfoActivity start it for request 111.
 */
public class LocationAndPoiSearchActivity extends AymActivity {

	@ViewInject(id = R.id.poi_search_et_keyword)
	private EditText et_keyword;
	@ViewInject(click = "search", id = R.id.poi_search_bt_search)
	private Button bt_search;
	@ViewInject(itemClick = "poiItemClick", id = R.id.poi_search_lv)
	private ListView lv_poi;

	/**
	 * Parallel to rows: index i of both lists describes the same place, which poiItemClick relies
	 * on.
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("选择地点", true);
		setContentView(R.layout.activity_location_poi_search);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "address" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_poi.setAdapter(adapter);

		// 打开时列出当前位置附近的地点
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Stops after the first fix, so the nearby lookup runs once.
				mLocationClient.stop();
				// With no location the list stays empty and no message is shown.
				if (location == null) {
					return;
				}
				new Thread() {
					@Override
					public void run() {
						// Stays null if geocoding throws; showResult treats null as no results.
						List<Address> list = null;
						try {
							list = new Geocoder(LocationAndPoiSearchActivity.this)
									.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// false: a nearby lookup that finds nothing shows no toast.
						showResult(list, false);
					}
				}.start();
			}
		});
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stops again in case no fix arrived before the screen closed.
		mLocationClient.stop();
		super.onDestroy();
	}

	/** 关键字搜索 */
	public void search(View view) {
		final String keyword = et_keyword.getText().toString().trim();
		if (StringUtil.isBlank(keyword)) {
			toast.showToast("请输入搜索关键字");
			return;
		}
		// Geocoder lookups block, so they run off the main thread.
		new Thread() {
			@Override
			public void run() {
				List<Address> list = null;
				try {
					list = new Geocoder(LocationAndPoiSearchActivity.this).getFromLocationName(keyword, 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showResult(list, true);
			}
		}.start();
	}

	/** 在主线程上刷新列表 */
	private void showResult(final List<Address> list, final boolean tipIfNone) {
		// Both lists change only here on the UI thread, so the adapter never reads a half-built
		// list.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				poiList.clear();
				rows.clear();
				if (list != null) {
					for (Address a : list) {
						// Places without coordinates are skipped, so fewer than 10 rows can
						// appear.
						if (!a.hasLatitude() || !a.hasLongitude()) {
							continue;
						}
						PoiInfo info = new PoiInfo();
						info.address = a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
						// If the feature name is null, the name falls back to the first address
						// line, e.g. "X Road 1"; a missing locality gives an empty city.
						info.name = a.getFeatureName() != null ? a.getFeatureName() : info.address;
						info.city = a.getLocality() != null ? a.getLocality() : "";
						info.location = new LatLng(a.getLatitude(), a.getLongitude());
						poiList.add(info);
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", info.name);
						row.put("address", info.address);
						rows.add(row);
					}
				}
				adapter.notifyDataSetChanged();
				// Only keyword searches warn when nothing is found.
				if (tipIfNone && poiList.isEmpty()) {
					toast.showToast("没有找到相关地点");
				}
			}
		});
	}

	public void poiItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes poiList directly, since rows were built in the same order.
		intent.putExtra("poiInfo", poiList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
