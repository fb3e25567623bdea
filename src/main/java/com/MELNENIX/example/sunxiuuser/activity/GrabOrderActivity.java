/*
 * Shows a map around the device's location, loads nearby artisans from the server, and lets the
 * user pick one and post an order with address, phone, text, craft, time and photos. onCreate
 * builds the location client and then the UI. The first location fix stops the client and calls
 * setCentre, which centres the map, queries artisans and installs the marker and map-status
 * listeners. After each map move, a delayed runnable shows either area markers or the artisans
 * around the new centre. Tapping an artisan fills the info card and stores its uid for release,
 * which posts the form with the picture files.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.ReleaseOrderPicAdapter;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.ActionSheetDialog;
import com.MELNENIX.example.sunxiuuser.view.CraftWheelViewDialog;
import com.MELNENIX.example.sunxiuuser.view.HorizontalListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cunoraz.gifview.library.GifView;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class GrabOrderActivity extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	final String start = Environment.getExternalStorageState();

	@ViewInject(id = R.id.iv_title)
	private ImageView iv_title;// 顶部栏返回按钮

	// -----------------地址区域-------------------

	@ViewInject(click = "addaddress", id = R.id.release_order_ll_addaddress)
	private LinearLayout ll_addaddress;
	@ViewInject(click = "addaddress", id = R.id.release_order_ll_address)
	private LinearLayout ll_address;

	@ViewInject(id = R.id.release_order_address_tv_name)
	private TextView tv_name;

	@ViewInject(id = R.id.release_order_address_tv_address)
	private TextView tv_address;

	/**
	 * Address id: read from SunXiuUtils in init and replaced by the address picker result in
	 * onActivityResult; while blank, init shows the add-address row and release refuses to send.
	 */
	private String id;// 地址id

	// -----------------电话-------------------------
	@ViewInject(id = R.id.release_order_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.release_order_line_phone)
	private View et_phone_line;

	// -----------------内容-------------------------
	@ViewInject(id = R.id.release_order_et_content)
	private EditText et_content;
	@ViewInject(id = R.id.release_order_line_content)
	private View et_content_line;

	/**
	 * Shows the current content length against 100, updated by the TextWatcher in init; the length
	 * is only displayed here, not enforced.
	 */
	@ViewInject(id = R.id.release_order_tv_number)
	private TextView tv_content_number;// 内容上传字数限制

	// -----------------选择手艺-------------------------
	@ViewInject(click = "selectcraft", id = R.id.release_order_tv_selectcraft)
	private TextView tv_selectcraft;// 选择手艺

	// -----------------选择时间-------------------------
	@ViewInject(click = "subscribetime", id = R.id.release_order_tv_subscribetime)
	private TextView tv_subscribetime;// 选择时间
	/**
	 * Both dialogs are created on first use and then reused; each time one opens, a new picker
	 * view is built and set as its content.
	 */
	private AlertDialog dataDialog;
	private AlertDialog timeDialog;
	/**
	 * Holds the yyyy-MM-dd string from the date picker; showHourTime appends the chosen hour and
	 * minute to it.
	 */
	private String datetime;

	// -----------------添加图片--------------------------
	private File image;

	/**
	 * Path the camera is asked to write to; it is saved in onSaveInstanceState so the result
	 * handler can still find the file if the activity is recreated while the camera is open.
	 */
	private String imagePath;// 图片路径

	/**
	 * Index-aligned with FilePics: entry i of each list is the same picture, so every add and
	 * remove touches both; this list holds the original paths the adapter displays.
	 */
	private List<String> PathPics;
	private ReleaseOrderPicAdapter releasepic_adapter;// 显示添加图片适配器
	@ViewInject(id = R.id.release_order_hlv_servicepic)
	private HorizontalListView hlv_servicepic;

	/**
	 * Files from SunXiuUtils.scal for each picked or taken picture; these are what release uploads
	 * under "pic".
	 */
	private List<File> FilePics;

	/**
	 * Set from the "uid" of the last artisan marker tapped and sent as "oid" by release.
	 */
	private String oid;// 被预约者ID

	// -----------------发送预约按钮 gif--------------------

	@ViewInject(click = "release", id = R.id.release_order_bt)
	private Button bt_release_order;

	@ViewInject(id = R.id.release_order_gif)
	private GifView gif_release_order;

	// -----------------

	@ViewInject(id = R.id.release_order_line_subscribetime)
	private View line_subscribetime;

	/**
	 * Craft id from the wheel dialog; the "-1" choice is stored as an empty string.
	 */
	private String cid;// 手艺id

	// ---------------------------------------------------

	@ViewInject(click = "resist", id = R.id.grab_order_resist_mapview)
	private View v_resist;

	@ViewInject(click = "location", id = R.id.iv_fun)
	private ImageView iv_location;

	@ViewInject(click = "addPhoto", id = R.id.grab_order_iv_addphoto)
	private ImageView iv_addphoto;

	@ViewInject(click = "closesubscribe", id = R.id.grab_order_iv_closesubscribe)
	private ImageView iv_closesubscribe;

	@ViewInject(click = "subscribe", id = R.id.grab_order_bt_subscribe)
	private Button bt_subscribe;

	@ViewInject(click = "location", id = R.id.grab_order_iv_location)
	private ImageView iv_location_order;

	// 个人信息
	@ViewInject(id = R.id.grab_order_civ_artisan_photo)
	private ImageView civ_artisan_photo;
	@ViewInject(id = R.id.grab_order_tv_artisan_name)
	private TextView tv_artisan_name;
	@ViewInject(id = R.id.grab_order_tv_artisan_cname)
	private TextView tv_artisan_cname;
	@ViewInject(id = R.id.grab_order_tv_artisan_city)
	private TextView tv_artisan_city;
	@ViewInject(id = R.id.grab_order_tv_artisan_distance)
	private TextView tv_artisan_distance;
	@ViewInject(id = R.id.grab_order_tv_refuse)
	private TextView tv_artisan_refuse;

	@ViewInject(id = R.id.grab_order_tv_complete)
	private TextView tv_artisan_complete;

	@ViewInject(id = R.id.grab_order_tv_artisan_punctuality)
	private TextView tv_artisan_punctuality;
	@ViewInject(id = R.id.grab_order_pb_artisan_punctuality)
	private ProgressBar pb_artisan_punctuality;

	@ViewInject(id = R.id.grab_order_tv_artisan_attitude)
	private TextView tv_artisan_attitude;
	@ViewInject(id = R.id.grab_order_pb_artisan_attitude)
	private ProgressBar pb_artisan_attitude;

	@ViewInject(id = R.id.grab_order_tv_artisan_skill)
	private TextView tv_artisan_skill;
	@ViewInject(id = R.id.grab_order_pb_artisan_skill)
	private ProgressBar pb_artisan_skill;
	// 切换view
	@ViewInject(id = R.id.grab_order_ll_service_info)
	private LinearLayout ll_service_info;
	@ViewInject(id = R.id.grab_order_civ_serviece_photo)
	private ImageView civ_service_artisan_photo;
	@ViewInject(id = R.id.grab_order_tv_service_artisan_name)
	private TextView tv_service_artisan_name;
	@ViewInject(id = R.id.grab_order_tv_service_artisan_cname)
	private TextView tv_service_artisan_cname;
	@ViewInject(id = R.id.grab_order_tv_service_artisan_distance)
	private TextView tv_artisan_service_distance;

	@ViewInject(id = R.id.grab_order_ll_artisan_info)
	private LinearLayout ll_artisan_info;

	@ViewInject(id = R.id.orderdatail_cardview)
	private CardView cv_subsubscribe;

	// BaiduMap
	@ViewInject(id = R.id.graborder_map_view)
	private MapView graborderMapView;
	private BaiduMap mBaiduMap;
	private MyLocationListener mMyLocationListener;
	BitmapDescriptor mCurrentMarker;
	public LocationClient mLocationClient = null;
	private MyLocationConfiguration.LocationMode tempMode = MyLocationConfiguration.LocationMode.FOLLOWING;
	private String tempcoor = "gcj02";

	/**
	 * Last fix from MyLocationListener; both stay 0 until the first fix arrives, and they place
	 * the user's own marker and the recentre target.
	 */
	private double Lat = 0;
	private double Lon = 0;

	LatLng latLng = null;
	OverlayOptions overlayOptions = null;
	Marker marker = null;
	/**
	 * Artisans from the "list" array of the last artisanFind response, drawn as individual
	 * markers.
	 */
	private List<JsonMap> infos;
	/**
	 * Areas from the "list1" array of the same response, drawn as labelled markers when zoomed out
	 * below 14.
	 */
	private List<JsonMap> areainfos;
	private boolean isMarkerStaus;
	private String currentCity;
	/**
	 * Inflated once in init; addInfosOverlayList rewrites its two labels and snapshots it with
	 * fromView once per area, so each marker gets its own text.
	 */
	private View addViewContent;
	private TextView marker_tv_area;
	private TextView marker_tv_num;

	private Handler handler = new Handler();
	/**
	 * False while the map is moving, set back to true when the runnable runs.
	 */
	private boolean isLoaderMarker;
	/**
	 * Map status as of the last recentre or finished move; the runnable and the marker click
	 * handler read its zoom, so it must be set before either runs.
	 */
	private MapStatus currentStatus;

	/**
	 * Runs 500 ms after the map stops moving, or 1000 ms after the card is closed. Below zoom 14
	 * it switches to area markers; at 14 or more it queries artisans at the map centre. Example: a
	 * move ending at zoom 16 calls artisanFind with that centre; a move ending at zoom 12 after
	 * artisans were shown draws the areas once.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isLoaderMarker = true;
			if (currentStatus.zoom < 14) {
				if (areainfos == null || areainfos.size() == 0) {

				} else {
					// The icon's tag is a mode flag: 1 means artisan markers are drawn, 0 means
					// area markers. Areas are redrawn only on the switch from 1 to 0, so later
					// zoomed-out moves leave them alone.
					if ((Integer) iv_location.getTag() == 1)
						addInfosOverlayList(areainfos);
					iv_location.setImageResource(R.drawable.nolocation);
					iv_location.setTag(0);
				}
			} else {
				iv_location.setImageResource(R.drawable.nolocation);
				iv_location.setTag(1);
				LatLng mCenterLatLng = currentStatus.target;
				artisanFind(mCenterLatLng.latitude, mCenterLatLng.longitude);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_order);
		// Must run before init, which calls mLocationClient.start(); the client and mBaiduMap are
		// created here.
		InitLocation();// 初始化地理定位服务
		init();
		// Starts in artisan mode so the first zoom-out below 14 draws the area markers.
		iv_location.setTag(1);
	}

	@SuppressWarnings("deprecation")
	public void init() {
		// Template view for the area markers drawn by addInfosOverlayList.
		addViewContent = LayoutInflater.from(this).inflate(R.layout.marker_baidumap, null);
		marker_tv_area = (TextView) addViewContent.findViewById(R.id.marker_baidumap_tv_area);
		marker_tv_num = (TextView) addViewContent.findViewById(R.id.marker_baidumap_tv_num);

		iv_title.setVisibility(View.VISIBLE);
		tv_address.setText(SunXiuUtils.getAddress(this));
		tv_name.setText(SunXiuUtils.getAddressName(this));
		et_phone.setText(SunXiuUtils.getMobile(this));
		id = SunXiuUtils.getAddressId(this);
		if (StringUtil.isBlank(id)) {
			hideAddress();
		} else {
			showAddress();
		}
		// The first fix reaches MyLocationListener, which stops the client and calls setCentre.
		mLocationClient.start();
		int count = graborderMapView.getChildCount();
		// Hides zoom controls and image children that the MapView adds itself.
		for (int i = 0; i < count; i++) {
			View child = graborderMapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		graborderMapView.showScaleControl(false);
		graborderMapView.showZoomControls(false);

		PathPics = new ArrayList<String>();
		FilePics = new ArrayList<File>();
		// The adapter shares the PathPics list, so list changes show after notifyDataSetChanged;
		// deleterPicListener is a field initializer and is already set when onCreate runs.
		releasepic_adapter = new ReleaseOrderPicAdapter(this, PathPics, bitmapUtils, deleterPicListener);
		hlv_servicepic.setAdapter(releasepic_adapter);
		hlv_servicepic.setOnItemClickListener(this);
		hlv_servicepic.setOnItemLongClickListener(this);
		et_phone.setOnFocusChangeListener(this);
		et_content.setOnFocusChangeListener(this);

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_content_number.setText(et_content.getText().length() + "/100");
			}
		});

	}

	/**
	 * Centres the map on the last fix at zoom 18, loads artisans there, and installs the
	 * marker-click and map-status listeners; each call replaces the listeners set by earlier
	 * calls.
	 */
	public void setCentre() {

		LatLng cenpt = new LatLng(Lat, Lon);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		currentStatus = mMapStatus;
		mBaiduMap.animateMapStatus(mMapStatusUpdate);

		artisanFind(Lat, Lon);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Below zoom 14 only area markers are shown, and a tap just consumes the event
				// without opening the card.
				if (currentStatus.zoom < 14) {
					// The user's own marker carries no extra info.
					JsonMap info = marker.getExtraInfo() == null ? null : (JsonMap) marker.getExtraInfo().get("info");
					if (infos == null || infos.size() == 0) {
						return true;
					}
				} else {
					isMarkerStaus = true;
					if (marker.getExtraInfo() != null) {
						JsonMap info = (JsonMap) marker.getExtraInfo().get("info");
						// Redraws all artisan markers, drawing the tapped one with the big icon
						// and recentring the map on it.
						addInfosOverlay(infos, info);
						tv_artisan_name.setText(info.getStringNoNull("aname"));

						tv_service_artisan_name.setText(info.getStringNoNull("aname"));
						bitmapUtils.display(civ_service_artisan_photo, info.getStringNoNull("photo"));
						bitmapUtils.display(civ_artisan_photo, info.getStringNoNull("photo"));

						tv_artisan_cname.setText(info.getStringNoNull("cname"));

						tv_service_artisan_cname.setText(info.getStringNoNull("cname"));
						tv_artisan_city.setText(info.getStringNoNull("city"));
						// Distances are in metres: 850 shows "850m" and 2345 shows "2.35km".
						if (info.getDouble("distance") <= 1000) {
							tv_artisan_distance.setText(info.getInt("distance") + "m");
							tv_artisan_service_distance.setText(info.getInt("distance") + "m");
						} else {
							tv_artisan_distance.setText(String.format("%.2f", info.getDouble("distance") / 1000.0) + "km");
							tv_artisan_service_distance.setText(String.format("%.2f", info.getDouble("distance") / 1000.0) + "km");
						}
						tv_artisan_refuse.setText(info.getInt("refuse") + "%");

						tv_artisan_complete.setText(info.getStringNoNull("complete"));

						tv_artisan_punctuality.setText(info.getInt("punctuality") + "");
						pb_artisan_punctuality.setProgress(info.getInt("punctuality"));

						tv_artisan_attitude.setText(info.getInt("attitude") + "");
						pb_artisan_attitude.setProgress(info.getInt("attitude"));

						tv_artisan_skill.setText(info.getInt("skill") + "");
						pb_artisan_skill.setProgress(info.getInt("skill"));

						oid = info.getStringNoNull("uid");

						showsubscribe();
					}
				}
				return true;
			}
		});

		// A new drag cancels any pending runnable, so a series of quick moves leads to one query,
		// 500 ms after the last one ends.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				isLoaderMarker = false;
				handler.removeCallbacks(runnable);
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				if (cv_subsubscribe != null) {
					// Any map move also closes the artisan card, since it may no longer match the
					// markers shown.
					cv_subsubscribe.setVisibility(View.GONE);
					iv_location_order.setVisibility(View.GONE);
				}
				currentStatus = arg0;
				handler.postDelayed(runnable, 500);

			}
		});

	}

	/**
	 * 初始化地理定位服务
	 */
	private void InitLocation() {
		mBaiduMap = graborderMapView.getMap();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(tempMode, true, mCurrentMarker));
		// Uses the application context so the client does not hold this activity; it is stopped in
		// onDestroy.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");

		// The interval would repeat fixes every 110 s, but MyLocationListener stops the client
		// after the first fix it handles.
		option.setScanSpan(110000);// 设置发起定位请求的间隔时间为110000ms
		option.setPriority(1); // 设置定位优先级
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位到当前位置
	 * 
	 * @param view
	 */
	public void location(View view) {

		if (!mBaiduMap.isMyLocationEnabled()) {

		}
		iv_location.setImageResource(R.drawable.nolocation);
		iv_location.setTag(1);
		LatLng cenpt = new LatLng(Lat, Lon);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		currentStatus = mMapStatus;
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	public void showartisan(View view) {
		showsubscribe();
	}

	/**
	 * 确定预订
	 * 
	 * @param view
	 */
	public void subscribe(View view) {
		ll_artisan_info.setVisibility(View.GONE);
		iv_location_order.setVisibility(View.GONE);

		ll_service_info.setVisibility(View.VISIBLE);
		iv_closesubscribe.setVisibility(View.VISIBLE);
		v_resist.setVisibility(View.VISIBLE);
	}

	public void addaddress(View view) {
		// Request code 10 is handled in onActivityResult; the current address id is passed as
		// "msg1".
		Intent intent = new Intent(this, SelectServiceAddressActivity.class);
		intent.putExtra("msg1", id);
		startActivityForResult(intent, 10);
	}

	/** 选择手艺 */
	public void selectcraft(View view) {
		new CraftWheelViewDialog(this, new CraftWheelViewDialog.SelectCraftListener() {

			@Override
			public void selectcraft(JsonMap<String, Object> craftmap) {
				tv_selectcraft.setText(craftmap.getStringNoNull("name"));
				tv_selectcraft.setTextColor(Color.BLACK);
				cid = craftmap.getStringNoNull("id");
				if (cid.equals("-1"))
					cid = "";
			}
		}).builder().setCancelable(true).setCanceledOnTouchOutside(true).show();
	}

	/** 选择时间 */
	public void subscribetime(View view) {

		// The date dialog is created once; a new DatePicker opened on the current month is built
		// each time the dialog is shown.
		if (dataDialog == null) {
			dataDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
		}
		if (!dataDialog.isShowing()) {
			dataDialog.show();
			DatePicker picker = new DatePicker(this);
			Calendar current = Calendar.getInstance();
			int year = current.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so March gives 2 and is passed as 3.
			int month = current.get(Calendar.MONTH) + 1;
			picker.setDate(year, month);
			picker.setMode(DPMode.SINGLE);
			picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

				@Override
				public void onDatePicked(String date) {

					try {
						// Stored before validation, but the time dialog only opens when the date
						// passes.
						datetime = date;

						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");

						Date beginDate = new Date();

						Calendar aclendar = Calendar.getInstance();

						aclendar.setTime(beginDate);
						// endDate is yesterday at midnight: formatting to yyyy-MM-dd and parsing
						// back drops the time. With today as day 10, picking day 9 fails the after
						// test and day 10 passes, so today or later is accepted.
						aclendar.set(Calendar.DATE, aclendar.get(Calendar.DATE) - 1);
						Date endDate = dft.parse(dft.format(aclendar.getTime()));
						// 开始时间

						Date d1 = dft.parse(date);
						boolean flag = d1.after(endDate);
						if (!flag) {
							toast.showToast("请选择正确时间段");
						} else {
							dataDialog.dismiss();
							showHourTime();
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			});

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dataDialog.getWindow().setContentView(picker, params);
			dataDialog.getWindow().setGravity(Gravity.CENTER);
		}

	}

	@SuppressWarnings("deprecation")
	public void showHourTime() {
		int version = (android.os.Build.VERSION.SDK_INT);
		if (timeDialog == null) {
			timeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
		}
		if (!timeDialog.isShowing()) {
			timeDialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.timepicker_dialog, null);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.dialog_timePicker);
			Button bt_cmftime = (Button) view.findViewById(R.id.bt_cmf_dialog);
			timePicker.setIs24HourView(true);
			bt_cmftime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hour and minute are plain ints, so 9:05 becomes "9:5"; the parse with
					// "HH:mm" accepts single-digit fields.
					String strdate = datetime + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
					SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date beginDate = new Date();

					try {
						if (dft.parse(strdate).after(beginDate)) {
							// Shows the time after converting it to a timestamp and back with the
							// same pattern, using SunXiuUtils.
							tv_subscribetime.setText(SunXiuUtils.timeStamp2Date(SunXiuUtils.date2TimeStamp(strdate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
							timeDialog.dismiss();
						} else {
							toast.showToast("请选择正确时间段");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			timeDialog.getWindow().setContentView(view, params);
			timeDialog.getWindow().setGravity(Gravity.CENTER);
		}
	}

	/** 添加图片 */
	public void addPhoto(View view) {
		show(view);
	}

	/** 发布订单 */
	public void release(View view) {
		String name = tv_name.getText().toString();
		String address = tv_address.getText().toString();
		String phone = et_phone.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String time = tv_subscribetime.getText().toString().trim();

		if (StringUtil.isBlank(name) || StringUtil.isBlank(address) || StringUtil.isBlank(id)) {
			toast.showToast("请选择地址");
		} else {
			if (StringUtil.isBlank(phone) || StringUtil.isBlank(content)) {
				toast.showToast("请填写完整");
			} else {
				if (StringUtil.isBlank(time)) {
					toast.showToast("请选择时间");
				} else {
					// baseMap is shared with artisanFind, so it is cleared first to drop the keys
					// left by the last artisan query.
					baseMap.clear();
					baseMap.put("uid", SunXiuUtils.getUid(this));
					baseMap.put("token", SunXiuUtils.getUserToken(this));
					baseMap.put("addressid", id);
					baseMap.put("content", content);
					baseMap.put("mobile", phone);
					baseMap.put("cid", cid);
					baseMap.put("oid", oid);
					baseMap.put("reachtime", time);
					HttpSender sender = new HttpSender("https://shop.example/app/clientorder/orders", "发布订单", baseMap, new MyOnHttpResListener(this) {

						@Override
						public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
							bt_release_order.setVisibility(View.VISIBLE);
							gif_release_order.setVisibility(View.GONE);
							// On success, the form is reset and the waiting screen opens with the
							// order id from the response.
							clearData();
							String orderid = JsonParseHelper.getJsonMap(data).getStringNoNull("id");
							Intent intent = new Intent(GrabOrderActivity.this, WaitorderReceivingActivity.class);
							intent.putExtra("msg1", orderid);
							startActivity(intent);
						}

						@Override
						public void doFailure(String data, String name, String info, int status, ResponseInfo<String> arg0) {
							bt_release_order.setVisibility(View.VISIBLE);
							gif_release_order.setVisibility(View.GONE);
							super.doFailure(data, name, info, status, arg0);
						}

						@Override
						public void localError(String info, String name) {
							bt_release_order.setVisibility(View.VISIBLE);
							gif_release_order.setVisibility(View.GONE);
							super.localError(info, name);
						}
					});

					if (FilePics == null || FilePics.size() == 0) {
						toast.showToast("请选择要上传的图片");
					} else {
						bt_release_order.setVisibility(View.GONE);
						gif_release_order.setVisibility(View.VISIBLE);
						sender.addFiles("pic", FilePics);
						sender.sendPost();
						sender.setContext(this);
					}

				}
			}
		}

	}

	/**
	 * Resets the per-order fields and both picture lists together, keeping the address and phone
	 * for the next order.
	 */
	public void clearData() {
		cid = "";
		et_content.setText("");
		tv_selectcraft.setText("");
		tv_subscribetime.setText("");
		FilePics.clear();
		PathPics.clear();
		releasepic_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 is the address picker; 0 (camera) and 4 (gallery) come from show.
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("msg1");
				tv_name.setText(bundle.getString("name"));
				// The displayed address joins the "addresss" and "content" extras without a
				// separator.
				tv_address.setText(bundle.getString("addresss") + bundle.getString("content"));
				id = bundle.getString("id");
				showAddress();
			}
			break;
		default:
			break;
		}

		// Picture results are handled whatever the result code; the camera case only adds a
		// picture if the expected file exists.
		if (requestCode == 0 || requestCode == 4) {
			switch (requestCode) {
			case 0:
				// 点击照相后走的
				if (imagePath != null) {
					// The file exists only if the camera wrote to the path stored in show; a
					// cancelled capture leaves nothing to add.
					image = new File(imagePath);
					if (image.exists()) {
						FilePics.add(SunXiuUtils.scal(imagePath));
						PathPics.add(imagePath);
						releasepic_adapter.notifyDataSetChanged();
					}
				}
				break;
			// 从相册选择照片后走的
			case 4:
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the file path of the picked image in the DATA column; any failure
					// here, including a missing result Intent, is caught and reported with a
					// toast.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					FilePics.add(SunXiuUtils.scal(path));
					PathPics.add(path);
					releasepic_adapter.notifyDataSetChanged();
				} catch (Exception e) {
					toast.showToast(R.string.user_updata_pic_error);
					Log.e("Exception", e.getMessage(), e);
				}
				break;

			default:
				break;
			}

		}
	}

	public void showAddress() {
		ll_addaddress.setVisibility(View.GONE);
		ll_address.setVisibility(View.VISIBLE);
	}

	public void hideAddress() {
		ll_addaddress.setVisibility(View.VISIBLE);
		ll_address.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Colours the underline of whichever field has focus blue and the other grey.
		switch (v.getId()) {
		case R.id.release_order_et_phone:
			if (hasFocus) {
				et_phone_line.setBackgroundColor(getResources().getColor(R.color.textcolor_blue1));
			} else {
				et_phone_line.setBackgroundColor(getResources().getColor(R.color.textcolorgray1));
			}
			break;
		case R.id.release_order_et_content:
			if (hasFocus) {
				et_content_line.setBackgroundColor(getResources().getColor(R.color.textcolor_blue1));
			} else {
				et_content_line.setBackgroundColor(getResources().getColor(R.color.textcolorgray1));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position equal to the picture count is the add cell after the last picture; taps on
		// pictures themselves do nothing.
		if (position == PathPics.size()) {
			show(view);
		}
	}

	/**
	 * Action sheet with camera and gallery entries; their results arrive in onActivityResult as
	 * request codes 0 and 4.
	 */
	public void show(View view) {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("用相机选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						// 指定开启系统相机的Action
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
						if (!file.exists()) {
							file.mkdirs();
						}
						// The current time in milliseconds keeps file names apart; the path is
						// stored before the camera starts so the result handler knows where to
						// look.
						image = new File(file, System.currentTimeMillis() + "myphoto.jpg");
						imagePath = image.getPath();

						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
						startActivityForResult(intent, 0);
					}
				}).addSheetItem("去相册选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// The gallery is only opened when external storage is mounted; otherwise a
						// toast is shown.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							// 从相册中选择图片
							Intent intent = getImageClipIntent();
							startActivityForResult(intent, 4);
						} else {
							Toast.makeText(GrabOrderActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
						}

					}
				}).show();
	}

	// 从相册中选择图片
	public Intent getImageClipIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 关闭预约信息
	 * 
	 * @param view
	 */
	public void closesubscribe(View view) {
		// Hides the card and, after 1000 ms, redraws the markers for the current zoom, which
		// removes the enlarged marker in artisan mode.
		cv_subsubscribe.setVisibility(View.GONE);
		v_resist.setVisibility(View.GONE);
		iv_location_order.setVisibility(View.GONE);
		handler.postDelayed(runnable, 1000);
	}

	public void showsubscribe() {
		ll_artisan_info.setVisibility(View.VISIBLE);
		ll_service_info.setVisibility(View.GONE);
		cv_subsubscribe.setVisibility(View.VISIBLE);
		iv_closesubscribe.setVisibility(View.INVISIBLE);
		iv_location_order.setVisibility(View.VISIBLE);
	}

	public void resist(View view) {
	}

	/**
	 * Draws the user's own marker at the last fix, not at the query point, then asks for artisans
	 * within a 5000 radius of findLat and findLon, with coordinates formatted to 8 decimals. The
	 * response replaces infos and areainfos; failures are ignored, and no progress dialog is
	 * shown.
	 */
	public void artisanFind(final double findLat, final double findLon) {
		mBaiduMap.clear();
		latLng = new LatLng(Lat, Lon);
		overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)).zIndex(5);
		marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("lat", String.format("%.8f", findLat));
		baseMap.put("lng", String.format("%.8f", findLon));
		baseMap.put("distance", "5000");
		HttpSender sender = new HttpSender("https://shop.example/app/clientorder/artisanFind", "搜索首页", baseMap, new MyOnHttpResListener(this) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {

				JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
				infos = (List<JsonMap>) (List) dataMap.getList_JsonMap("list");
				areainfos = (List<JsonMap>) (List) dataMap.getList_JsonMap("list1");
				if (infos == null || infos.size() == 0) {

				} else {
					// An empty map as the highlighted artisan means every marker gets the small
					// icon.
					addInfosOverlay(infos, new JsonMap<String, Object>());
				}
			}

			@Override
			public void doFailure(String data, String name, String info, int status, ResponseInfo<String> arg0) {
			}
		});
		sender.setIsShowDialog(false);
		sender.send();
		sender.setContext(this);
	}

	/**
	 * Clears the map, redraws the user's marker, and adds one marker per artisan with its JsonMap
	 * stored under "info" for the click handler. The artisan whose coordinates exactly equal
	 * currusinfo's gets the big icon, so two artisans at the same point would both be enlarged.
	 */
	public void addInfosOverlay(List<JsonMap> infos, JsonMap currusinfo) {
		mBaiduMap.clear();
		// 新增自己
		latLng = new LatLng(Lat, Lon);
		overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)).zIndex(5);
		marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

		for (JsonMap info : infos) {
			latLng = new LatLng(info.getDouble("lat"), info.getDouble("lng"));

			if (info.getDouble("lat") == currusinfo.getDouble("lat") && info.getDouble("lng") == currusinfo.getDouble("lng")) {
				overlayOptions = new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka_big))
						.zIndex(5);
			} else {
				overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).zIndex(5);
			}

			marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);
		}

		// Centres 0.001 degrees south of the selected artisan at zoom 18, so its marker appears
		// above the screen centre.
		if (currusinfo.getDouble("lat") != 0 && currusinfo.getDouble("lng") != 0) {
			latLng = new LatLng(currusinfo.getDouble("lat") - 0.001, currusinfo.getDouble("lng"));

			MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(u);
		}
		Log.i("=======", "lat:" + currusinfo.getDouble("lat"));
		Log.i("=======", "lng:" + currusinfo.getDouble("lng"));

	}

	/**
	 * Clears the map and draws one labelled marker per area, without the user's own marker; each
	 * label is set just before the template view is snapshotted.
	 */
	public void addInfosOverlayList(List<JsonMap> infos) {
		mBaiduMap.clear();
		for (JsonMap info : infos) {
			latLng = new LatLng(info.getDouble("lat"), info.getDouble("lng"));
			marker_tv_area.setText(info.getStringNoNull("name"));
			marker_tv_num.setText(info.getInt("num") + "");
			overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(addViewContent)).zIndex(5);
			marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * 保存拍照图片路径
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", imagePath);
		Log.d(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved path is only used if the field is still empty, so a path set after recreation
		// is kept.
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = savedInstanceState.getString("filePath");
		}
		Log.d(TAG, "onRestoreInstanceState");
	}

	@Override
	protected void onPause() {
		// The map view must receive the activity's pause and resume.
		graborderMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		graborderMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and removes any pending runnable before the map is destroyed;
		// nulling the map view makes the listener ignore fixes that still arrive.
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		handler.removeCallbacks(runnable);
		if (graborderMapView != null) {
			graborderMapView.onDestroy();
			graborderMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles a fix by moving the my-location dot, storing Lat and Lon, and stopping the client so
	 * only one fix is handled per start; it then recentres and reloads through setCentre.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || graborderMapView == null) {
				return;
			}
			// Direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			Lat = location.getLatitude();
			Lon = location.getLongitude();

			mLocationClient.stop();

			setCentre();
		}
	}

	/**
	 * Called by the adapter to delete a picture; it removes the same index from both lists to keep
	 * them aligned.
	 */
	ReleaseOrderPicAdapter.DeleterPicListener deleterPicListener = new ReleaseOrderPicAdapter.DeleterPicListener() {

		@Override
		public void deleterpic(int position) {
			FilePics.remove(position);
			PathPics.remove(position);
			releasepic_adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Asks for confirmation before deleting the long-pressed picture from both lists; returning
	 * false leaves the event unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The add cell after the last picture has nothing to delete.
		if (position == PathPics.size()) {
			return false;
		}
		Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setTitle("温馨提示？")
				.setMessage("是否删除该图片？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						FilePics.remove(position);
						PathPics.remove(position);
						releasepic_adapter.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
		return false;
	}
}
