/*
 * Lets the user create a repair address and send it to the server. Tapping the address label opens
 * a location search screen for a result, and the chosen point fills poiInfo, location and the two
 * address fields. save checks the input, then posts the name, coordinates, detailed address, label
 * text and the point's city through HttpSender. On success it returns RESULT_OK and closes. The
 * search must finish before save can send, because save refuses while poiInfo or location is null.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddNewAddressActivity extends AymActivity{
	/**
	 * The click attribute binds taps on this label to the select method, so the label opens the
	 * location search.
	 */
	@ViewInject(click = "select", id = R.id.add_address_tv_address)
	private TextView tv_address;
	@ViewInject(click = "save", id = R.id.add_address_bt_save_address)
	private Button bt_save_address;
	@ViewInject(id = R.id.add_address_et_name)
	private EditText et_name;
	@ViewInject(id = R.id.add_address_et_detail_address)
	private EditText et_detail_address;
	private WheelViewDialog wv_Dialog;
	private List<Areas> books;
	/**
	 * These ids, like cityid and regionid below, are filled only by selectlistener when the wheel
	 * picker reports a choice.
	 */
	private String provinceid;
	private String cityid;
	private String regionid;
	/**
	 * Coordinates of the chosen point, copied from poiInfo. They stay null until a search result
	 * arrives, and that keeps save from sending.
	 */
	private LatLng location;
	private PoiInfo poiInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);
		initActivityTitle("新建维修地址", true);
		et_name.setText(SunXiuUtils.getUserName(this));
	}
	public void select(View view) {
		Intent intent = new Intent(this, LocationAndPoiSearchActivity.class);
		// Request code 111 must match the check in onActivityResult, or the picked point is never
		// applied.
		startActivityForResult(intent, 111);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search comes back with another result code and leaves the fields as they
		// were.
		if (RESULT_OK == resultCode && requestCode == 111 ) {
			PoiInfo poiInfoResult = data.getParcelableExtra("poiInfo");
			// A result without the "poiInfo" extra is ignored, so any earlier choice is kept.
			if(poiInfoResult!=null){
				this.poiInfo = poiInfoResult;
				// The point's address goes into the editable detail field and its name into the
				// label, which save later sends as useraddress.
				et_detail_address.setText(poiInfo.address);
				tv_address.setText(poiInfo.name);
				location = poiInfo.location;
				double latitude =location.latitude;
				double longitude = location.longitude;
			}
		}
	}
	
	/*****
	 * 保存地址
	 * @param view
	 */
	public void save(View view){
		String name = et_name.getText().toString().trim();
		// Despite the variable name, this holds whatever the label shows: the point's name or the
		// picker's joined region names.
		String province = tv_address.getText().toString().trim();
		String streetAndNo = et_detail_address.getText().toString().trim();
		// poiInfo and location are set together in onActivityResult, so this check fails until a
		// search result has been picked.
		if(StringUtil.isBlank(name) || StringUtil.isBlank(streetAndNo) || poiInfo == null || location == null){
			toast.showToast("请填写完整");
			return;
		}
		// baseMap is shared and reused for every request, so it is emptied to keep keys from an
		// earlier request out of this one.
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("name", name);
		// Coordinates are sent as strings by concatenation; for example, a longitude of 121.5
		// becomes "121.5".
		baseMap.put("lng", location.longitude+"");
		baseMap.put("lat", location.latitude+"");
		baseMap.put("detailedaddress", streetAndNo);
		baseMap.put("useraddress", province);
		baseMap.put("town", poiInfo.city);
		HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/addAddress","新增地址",baseMap,new MyOnHttpResListener(this){
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
				// The server's info message is shown, and RESULT_OK tells the starting activity
				// that an address was added before this screen closes.
				AddNewAddressActivity.this.toast.showToast(info);
				AddNewAddressActivity.this.setResult(RESULT_OK);
				AddNewAddressActivity.this.finish();
			}
		});
		sender.send();
		sender.setContext(this);
	}

    /**
     * Wheel picker callback: it writes the province, city and district names joined without
     * separators into the label and keeps their three ids.
     */
    WheelViewDialog.SelectaddressListener selectlistener  = new WheelViewDialog.SelectaddressListener() {
		@Override
		public void selectaddress(ProvinceModel mCurrentProvice, CityModel mCurrentCity, DistrictModel mCurrentDistrict) {
			tv_address.setText(mCurrentProvice.getName()+mCurrentCity.getName()+mCurrentDistrict.getName());
			provinceid = mCurrentProvice.getId();
			cityid = mCurrentCity.getId();
			regionid = mCurrentDistrict.getId();
		}
	};
}
