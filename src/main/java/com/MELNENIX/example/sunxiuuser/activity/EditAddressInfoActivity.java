/*
 * Edits one saved address whose fields arrive in the intent's "msg1" bundle, and can save it,
 * delete it or make it the default through HTTP requests. init copies the bundle values into
 * fields and views. Tapping the address opens LocationAndPoiSearchActivity under request code 111;
 * onActivityResult keeps the picked PoiInfo and sets isEdit, so editAddress sends the picked
 * coordinates and city instead of the bundle ones. Every request first clears the shared baseMap,
 * adds uid, token and id, and on success sets RESULT_OK and finishes. searchId turns province,
 * city and region names into area ids from the bundled areas.xml.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.WheelViewDialog;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cascade.model.CityModel;
import com.cascade.model.DistrictModel;
import com.cascade.model.ProvinceModel;
import com.cascade.service.Areas;
import com.cascade.service.PullAreasParser;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.InputStream;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class EditAddressInfoActivity extends AymActivity {

	@ViewInject(id = R.id.eidt_address_et_name)
	private EditText et_name;
	@ViewInject(id = R.id.eidt_address_et_detail_address)
	private EditText et_detail_address;
	@ViewInject(click="select",id = R.id.eidt_address_et_address)
	private TextView tv_address;
	@ViewInject(click = "deleteaddress", id = R.id.eidt_address_tv_delete_address)
	private TextView tv_delete;
	@ViewInject(click = "defaultaddress", id = R.id.eidt_address_bt_set_default)
	private Button bt_default;
	/**
	 * Server id of the address being edited; every request sends it as "id".
	 */
	private String id;
	private String name;
	private String detailedaddress;
	/**
	 * Address text from the bundle; editAddress sends this value, not the text view's, when no
	 * location was picked.
	 */
	private String useraddress;
	private String lng;
	private String lat;
	private String town;
	/**
	 * Set to true only by a successful result from the location search, which makes editAddress
	 * take lng, lat, useraddress and town from the picked POI.
	 */
	private boolean isEdit = false;
	/**
	 * Area ids written by selectlistener and by searchId.
	 */
	private String provinceid;
	private String cityid;
	private String regionid;
	private WheelViewDialog wv_Dialog;
	private List<Areas> books;
	private LatLng location;
	private PoiInfo poiInfo;
	
	/**
	 * Called back from the wheel dialog: shows the three names joined with no separator and keeps
	 * their ids.
	 */
	WheelViewDialog.SelectaddressListener selectlistener = new WheelViewDialog.SelectaddressListener() {

		@Override
		public void selectaddress(ProvinceModel mCurrentProvice,
				CityModel mCurrentCity, DistrictModel mCurrentDistrict) {
			tv_address.setText(mCurrentProvice.getName()
					+ mCurrentCity.getName() + mCurrentDistrict.getName());
			provinceid = mCurrentProvice.getId();
			cityid = mCurrentCity.getId();
			regionid = mCurrentDistrict.getId();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_address_info);
		// The title's save button triggers editAddress.
		initActivityTitle("编辑地址", true, R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editAddress();

			}
		}, true);
		init();
	}

	public void init() {
		// The launching intent must carry a "msg1" bundle; getBundleExtra returns null otherwise
		// and the next line would throw.
		Bundle bundle = getIntent().getBundleExtra("msg1");
		id = bundle.getString("id");
		name = bundle.getString("name");
		detailedaddress = bundle.getString("detailedaddress");
		useraddress = bundle.getString("useraddress");
		lng = bundle.getString("lng");
		lat = bundle.getString("lat");
		town = bundle.getString("town");
		et_name.setText(name);
		tv_address.setText(useraddress);
		et_detail_address.setText(detailedaddress);

	}

	/**
	 * Click handler bound through ViewInject; posts uid, token and id to the delete endpoint.
	 */
	public void deleteaddress(View view) {
		// baseMap is shared by all requests, so it is cleared first to drop keys such as name or
		// lng left by an earlier call.
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("id", id);
		HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/delAddress",
				"删除地址", baseMap, new MyOnHttpResListener(this) {

					@Override
					public void doSuccess(String data, String name,
							String info, int status, ResponseInfo<String> arg0) {
						toast.showToast(info);
						setResult(RESULT_OK);
						finish();
					}

				});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * Same request shape as deleteaddress, to the default-address endpoint; success closes the
	 * screen without a toast.
	 */
	public void defaultaddress(View view) {
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("id", id);
		HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/defAddress",
				"设置为默认地址", baseMap, new MyOnHttpResListener(this) {

			@Override
			public void doSuccess(String data, String name, String info,
								  int status, ResponseInfo<String> arg0) {
				setResult(RESULT_OK);
				finish();
			}

		});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * All three trimmed fields must be non-blank, otherwise only a toast is shown and nothing is
	 * sent.
	 */
	public void editAddress() {

		String name = et_name.getText().toString().trim();
		String user_address = tv_address.getText().toString().trim();
		String detail_address = et_detail_address.getText().toString().trim();
		if (StringUtil.isBlank(name) || StringUtil.isBlank(user_address)
				|| StringUtil.isBlank(detail_address)) {
			toast.showToast("请填写完整");
		} else {
			baseMap.clear();
			baseMap.put("uid", SunXiuUtils.getUid(this));
			baseMap.put("token", SunXiuUtils.getUserToken(this));
			baseMap.put("id", id);
			baseMap.put("name", name);
			// a location picked from the POI search replaces the values passed in
			if (isEdit) {
				// Doubles become strings by concatenation, e.g. a longitude of 121.5 is sent as
				// "121.5".
				baseMap.put("lng", location.longitude + "");
				baseMap.put("lat", location.latitude + "");
				baseMap.put("detailedaddress", detail_address);
				baseMap.put("useraddress", user_address);
				baseMap.put("town", poiInfo.city);
			} else {
				baseMap.put("lng", lng + "");
				baseMap.put("lat", lat + "");
				baseMap.put("detailedaddress", detail_address);
				// Uses the bundle value even though the blank check above read the text view.
				baseMap.put("useraddress", useraddress);
				baseMap.put("town", town);
			}
			// The existing id is sent to the add endpoint together with the new values.
			HttpSender sender = new HttpSender(
					"https://www.repair-service.example/app/clientorder/addAddress",
					"编辑地址", baseMap, new MyOnHttpResListener(this) {

						@Override
						public void doSuccess(String data, String name,
								String info, int status,
								ResponseInfo<String> arg0) {
							toast.showToast(info);
							setResult(RESULT_OK);
							finish();
						}

					});
			sender.send();
			sender.setContext(this);

		}

	}



	public void select(View view) {
		Intent intent = new Intent(this, LocationAndPoiSearchActivity.class);
		// Request code 111 must match the check in onActivityResult.
		startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both OK and code 111 are required, so a cancelled search leaves isEdit false and the old
		// values in place.
		if (resultCode == RESULT_OK && requestCode == 111) {
			isEdit = true;
			PoiInfo	info = data.getParcelableExtra("poiInfo");
			// The text fields and location change only when the "poiInfo" extra is present.
			if (info != null) {
				poiInfo = info;
				et_detail_address.setText(info.address);
				tv_address.setText(info.name);
				location = info.location;
				double lat = location.latitude;
				double lng = location.longitude;
			}
		}
	}


	/**
	 * Parses areas.xml on each call and scans the list three times nested: a province by name,
	 * then a city whose parent is that province, then a region whose parent is that city. With no
	 * break, the last match at each level wins.
	 */
	public void searchId(String province, String city, String region) {
		try {
			InputStream is = getAssets().open("areas.xml");
			PullAreasParser parser = new PullAreasParser();
			books = parser.parse(is);
			is.close();
			for (int i = 0; i < books.size(); i++) {
				Areas book = books.get(i);
				if (book.getName().equals(province)) {
					provinceid = book.getAreaid();
					for (int j = 0; j < books.size(); j++) {
						Areas bookcity = books.get(j);
						// Besides the given city name, these fixed city-level names also match, as
						// long as their parent is the matched province.
						if (bookcity.getName().equals(city)
								|| bookcity.getName().equals("市辖区")
								|| bookcity.getName().equals("香港特别行政区")
								|| bookcity.getName().equals("澳门特别行政区")
								|| bookcity.getName().equals("省直辖县级行政单位")) {
							if (bookcity.getParentid().equals(provinceid)) {
								cityid = bookcity.getAreaid();
								for (int k = 0; k < books.size(); k++) {
									Areas bookregion = books.get(k);
									if (bookregion.getName().equals(region)) {
										if (bookregion.getParentid().equals(
												cityid)) {
											regionid = bookregion.getAreaid();
										}
									}
								}
							}
						}
					}
				}
			}
			Log.i("========", provinceid + "," + cityid + "," + regionid);
			// A blank id at any level shows a toast and keeps the dialog open; otherwise the
			// joined names are shown and the dialog closed.
			if (StringUtil.isBlank(provinceid) || StringUtil.isBlank(cityid)
					|| StringUtil.isBlank(regionid)) {
				toast.showToast("请正确选择地址");
			} else {
				tv_address.setText(province + city + region);
				wv_Dialog.dimss();
			}
		} catch (Exception e) {
			// Any exception, including failing to open the asset, is only logged.
			Log.e("=======", e.getMessage());
		}

	}
}
