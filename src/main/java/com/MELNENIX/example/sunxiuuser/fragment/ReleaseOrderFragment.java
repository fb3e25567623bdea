/*
 * Collects an address, phone, description, work type, an optional appointment time and at least
 * one picture, then posts them with the picture files and, on success, opens the waiting screen
 * with the new order id. Child screens for address, work type, camera and gallery start with
 * request codes 10, 1111, 0 and 4, and onActivityResult matches the same codes to fill the form.
 * FilePics and PathPics are parallel lists: paths feed the thumbnail adapter and files are
 * uploaded. The urgent flag is read once from the arguments, and it hides the time row and skips
 * the time check.
 */
package com.MELNENIX.example.sunxiuuser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.activity.GeneralRepairsActivity;
import com.MELNENIX.example.sunxiuuser.activity.SelectServiceAddressActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.adapter.ReleaseOrderPicAdapter;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.ActionSheetDialog;
import com.MELNENIX.example.sunxiuuser.view.HorizontalListView;
import com.cunoraz.gifview.library.GifView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import striveen.util.used.json.JsonParseHelper;
import striveen.util.used.toast.ToastUtil;

/**
 * 发布订单：ReleaseOrderActivity 的两页，type "1" 预约订单，"2" 紧急订单。
 * The same form EditOrderActivity edits, for a new order (no order id).
 */
public class ReleaseOrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_name;
	private TextView tv_address;
	private LinearLayout ll_address;
	private LinearLayout ll_addaddress;
	private HorizontalListView hlv_servicepic;
	private TextView tv_content_number;
	private EditText et_phone;
	private EditText et_content;
	private TextView tv_selectcraft;
	private TextView tv_subscribetime;
	private View line_subscribetime;
	private GifView gif_release_order;
	private Button bt_release_order;

	private ToastUtil toast;
	/**
	 * Request parameters reused for each send; release clears the map first so no key from an
	 * earlier order remains.
	 */
	private HashMap<String, String> baseMap = new HashMap<>();

	/**
	 * A blank value means no address is chosen, and release will not send until it is set.
	 */
	private String id;// 地址id
	private boolean isurgency;
	/**
	 * aid is sent as cid. workType and parent only go back to the work-type picker on its next
	 * launch.
	 */
	private String aid = "";
	private String workType = "";
	private String parent = "";
	private AlertDialog dataDialog;
	private AlertDialog timeDialog;
	/**
	 * Date from the first dialog, parsed as yyyy-MM-dd; the time dialog appends hour and minute to
	 * it.
	 */
	private String datetime;
	/**
	 * Output file for the camera shot, fixed before the camera starts; the camera case in
	 * onActivityResult reads the path from here, not from the result intent.
	 */
	private String imagePath;
	private ReleaseOrderPicAdapter releasepic_adapter;
	/**
	 * Same length and order as PathPics: the file at each index belongs to the thumbnail at that
	 * index, and every add, remove and clear changes both lists.
	 */
	private List<File> FilePics = new ArrayList<File>();
	private List<String> PathPics = new ArrayList<String>();

	public static ReleaseOrderFragment newInstance(String type) {
		ReleaseOrderFragment fragment = new ReleaseOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_release_order, container, false);
		toast = ToastUtil.initToast(getActivity());
		// Any value other than "2", including a missing one, gives the appointment form with its
		// time row.
		isurgency = "2".equals(getArguments().getString("type"));
		// Restores the pending camera path so a result that arrives after recreation still finds
		// the file.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("filePath");
		}

		tv_name = (TextView) view.findViewById(R.id.release_order_address_tv_name);
		tv_address = (TextView) view.findViewById(R.id.release_order_address_tv_address);
		ll_address = (LinearLayout) view.findViewById(R.id.release_order_ll_address);
		ll_addaddress = (LinearLayout) view.findViewById(R.id.release_order_ll_addaddress);
		hlv_servicepic = (HorizontalListView) view.findViewById(R.id.release_order_hlv_servicepic);
		tv_content_number = (TextView) view.findViewById(R.id.release_order_tv_number);
		et_phone = (EditText) view.findViewById(R.id.release_order_et_phone);
		et_content = (EditText) view.findViewById(R.id.release_order_et_content);
		tv_selectcraft = (TextView) view.findViewById(R.id.release_order_tv_selectcraft);
		tv_subscribetime = (TextView) view.findViewById(R.id.release_order_tv_subscribetime);
		line_subscribetime = view.findViewById(R.id.release_order_line_subscribetime);
		gif_release_order = (GifView) view.findViewById(R.id.release_order_gif);
		bt_release_order = (Button) view.findViewById(R.id.release_order_bt);

		ll_address.setOnClickListener(this);
		ll_addaddress.setOnClickListener(this);
		tv_selectcraft.setOnClickListener(this);
		tv_subscribetime.setOnClickListener(this);
		bt_release_order.setOnClickListener(this);

		// 紧急订单没有预约时间
		if (isurgency) {
			tv_subscribetime.setVisibility(View.GONE);
			line_subscribetime.setVisibility(View.GONE);
		}

		// 默认地址与电话
		tv_address.setText(SunXiuUtils.getAddress(getActivity()));
		tv_name.setText(SunXiuUtils.getAddressName(getActivity()));
		et_phone.setText(SunXiuUtils.getMobile(getActivity()));
		// A blank stored address id shows the add-address row instead of the saved address.
		id = SunXiuUtils.getAddressId(getActivity());
		if (StringUtil.isBlank(id)) {
			hideAddress();
		} else {
			showAddress();
		}

		// The adapter gets PathPics itself, so later changes to the list show after
		// notifyDataSetChanged.
		releasepic_adapter = new ReleaseOrderPicAdapter(getActivity(), PathPics, new BitmapUtils(getActivity()), deleterPicListener);
		hlv_servicepic.setAdapter(releasepic_adapter);
		hlv_servicepic.setOnItemClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 100: 37 characters give "37/100".
				tv_content_number.setText(et_content.getText().length() + "/100");
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前页面可能被重建
		outState.putString("filePath", imagePath);
	}

	@Override
	public void onClick(View v) {
		// Both address rows open the same picker, and the result comes back under request code 10.
		switch (v.getId()) {
		case R.id.release_order_ll_address:
		case R.id.release_order_ll_addaddress:
			addaddress(v);
			break;
		case R.id.release_order_tv_selectcraft:
			selectcraft(v);
			break;
		case R.id.release_order_tv_subscribetime:
			subscribetime(v);
			break;
		case R.id.release_order_bt:
			release(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 最后一格之后为添加图片
		if (position == PathPics.size()) {
			show(view);
		}
	}

	/**
	 * The adapter position is the list index, so the same index is removed from both lists to keep
	 * them aligned before the strip is redrawn.
	 */
	ReleaseOrderPicAdapter.DeleterPicListener deleterPicListener = new ReleaseOrderPicAdapter.DeleterPicListener() {

		@Override
		public void deleterpic(int position) {
			FilePics.remove(position);
			PathPics.remove(position);
			releasepic_adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The "msg1" bundle supplies name, id and two address parts that are joined with no
		// separator.
		case 10:// 选择地址
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("msg1");
				tv_name.setText(bundle.getString("name"));
				tv_address.setText(bundle.getString("addresss") + bundle.getString("content"));
				id = bundle.getString("id");
				showAddress();
			}
			break;
		case 1111:// 选择工种
			if (resultCode == Activity.RESULT_OK) {
				// worktype is only displayed; parentId and aid are kept for the next picker launch
				// and for the cid parameter.
				workType = data.getExtras().getString("worktype");
				tv_selectcraft.setText(workType);
				parent = data.getExtras().getString("parentId");
				aid = data.getExtras().getString("aid");
			}
			break;
		case 0:// 相机
			// Success is judged by a file at the path chosen before launch, not by the result
			// code.
			if (imagePath != null && new File(imagePath).exists()) {
				FilePics.add(SunXiuUtils.scal(imagePath));
				PathPics.add(imagePath);
				releasepic_adapter.notifyDataSetChanged();
			}
			break;
		case 4:// 相册
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					// Resolves the picked content URI to a file path through the DATA column. Any
					// failure along the way, for example a URI without that column, shows the
					// upload-error toast and adds nothing, because both adds come after the
					// lookup.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
					FilePics.add(SunXiuUtils.scal(path));
					PathPics.add(path);
					releasepic_adapter.notifyDataSetChanged();
				} catch (Exception e) {
					toast.showToast(R.string.user_updata_pic_error);
					Log.e("Exception", "" + e.getMessage(), e);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 添加图片：相机或相册 */
	private void show(View v) {
		// The first sheet item starts the camera with request code 0, and the second starts the
		// gallery with code 4.
		new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("用相机选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Photos go to a MyPhoto folder on external storage, created on first use;
						// the millisecond prefix below keeps repeated shots from overwriting each
						// other.
						File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
						if (!file.exists()) {
							file.mkdirs();
						}
						File image = new File(file, System.currentTimeMillis() + "myphoto.jpg");
						// Must be set before startActivityForResult, because the camera result
						// handler reads only this field.
						imagePath = image.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
						startActivityForResult(intent, 0);
					}
				}).addSheetItem("去相册选择图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 4);
					}
				}).show();
	}

	private void addaddress(View v) {
		Intent intent = new Intent(getActivity(), SelectServiceAddressActivity.class);
		// Passes the current address id, which may be blank, under msg1.
		intent.putExtra("msg1", id);
		startActivityForResult(intent, 10);
	}

	private void selectcraft(View v) {
		Intent intent = new Intent(getActivity(), GeneralRepairsActivity.class);
		// Also passes the previous worktype and parentId, which stay empty until a first choice.
		intent.putExtra("isurgency", isurgency);
		intent.putExtra("type", workType);
		intent.putExtra("parentId", parent);
		startActivityForResult(intent, 1111);
	}

	/** 预约时间：先选日期（今天及以后），再选时刻（晚于现在） */
	private void subscribetime(View v) {
		// Created once and reused; the isShowing check keeps a double tap from opening a second
		// picker.
		if (dataDialog == null) {
			dataDialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
		}
		if (!dataDialog.isShowing()) {
			dataDialog.show();
			DatePicker picker = new DatePicker(getActivity());
			Calendar current = Calendar.getInstance();
			// Calendar.MONTH is 0-based, so +1 opens the picker on the current month.
			picker.setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1);
			picker.setMode(DPMode.SINGLE);
			picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
				@Override
				public void onDatePicked(String date) {
					try {
						datetime = date;
						SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
						Calendar aclendar = Calendar.getInstance();
						// endDate is midnight yesterday: the day is moved back by one, and
						// formatting and parsing drop the time. Calendar's leniency rolls day 0
						// over to the last day of the previous month. A pick passes only if it is
						// after endDate, so today passes and yesterday does not.
						aclendar.set(Calendar.DATE, aclendar.get(Calendar.DATE) - 1);
						Date endDate = dft.parse(dft.format(aclendar.getTime()));
						if (!dft.parse(date).after(endDate)) {
							toast.showToast("请选择正确时间段");
						} else {
							// Only a valid day closes this dialog and opens the time dialog, which
							// reads datetime.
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

	private void showHourTime() {
		if (timeDialog == null) {
			timeDialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
		}
		if (!timeDialog.isShowing()) {
			timeDialog.show();
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker_dialog, null);
			final TimePicker timePicker = (TimePicker) v.findViewById(R.id.dialog_timePicker);
			Button bt_cmftime = (Button) v.findViewById(R.id.bt_cmf_dialog);
			timePicker.setIs24HourView(true);
			bt_cmftime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hour and minute are not zero-padded, so 9:05 gives "9:5". SimpleDateFormat
					// still parses one-digit fields separated by a colon.
					String strdate = datetime + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
					SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						// Only a moment strictly after now is accepted; otherwise the dialog stays
						// open and shows a toast.
						if (dft.parse(strdate).after(new Date())) {
							tv_subscribetime.setText(SunXiuUtils.timeStamp2Date(
									SunXiuUtils.date2TimeStamp(strdate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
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
			timeDialog.getWindow().setContentView(v, params);
			timeDialog.getWindow().setGravity(Gravity.CENTER);
		}
	}

	/** 发布订单 */
	private void release(View v) {
		String addressval = tv_address.getText().toString();
		String phone = et_phone.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// Stays empty for urgent orders, so reachtime is sent as an empty string.
		String time = "";
		if (!isurgency) {
			time = tv_subscribetime.getText().toString().trim();
		}

		// 与 EditOrderActivity.release 同样的检查与顺序
		if (StringUtil.isBlank(addressval) || StringUtil.isBlank(id)) {
			toast.showToast("请选择地址");
		} else if (StringUtil.isBlank(phone) || StringUtil.isBlank(content)) {
			toast.showToast("请填写完整");
		} else if (StringUtil.isBlank(aid)) {
			toast.showToast("请选择工种");
		} else if (StringUtil.isBlank(time) && !isurgency) {
			toast.showToast("请选择时间");
		} else if (PathPics.size() == 0) {
			// Checks run in order, and only the first failure is shown. The phone is only required
			// to be non-blank; its format is not matched here.
			toast.showToast("请上传维修图片");
		} else {
			// The button is swapped for the loading gif until one of the three callbacks restores
			// it, which also prevents a second tap while the request runs.
			bt_release_order.setVisibility(View.GONE);
			gif_release_order.setVisibility(View.VISIBLE);
			// After clearing, the map holds exactly these seven keys.
			baseMap.clear();
			baseMap.put("uid", SunXiuUtils.getUid(getActivity()));
			baseMap.put("token", SunXiuUtils.getUserToken(getActivity()));
			baseMap.put("addressid", id);
			baseMap.put("content", content);
			baseMap.put("mobile", phone);
			baseMap.put("cid", aid);
			baseMap.put("reachtime", time);
			// Every outcome (success, server failure or local error) restores the button so the
			// user can try again.
			HttpSender sender = new HttpSender(GetDataConfing.method_orders, "发布订单", baseMap, new MyOnHttpResListener(getActivity()) {

				@Override
				public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
					bt_release_order.setVisibility(View.VISIBLE);
					gif_release_order.setVisibility(View.GONE);
					// The form is cleared before the next screen starts, so going back shows an
					// empty form.
					clearData();
					Intent intent = new Intent(getActivity(), WaitorderReceivingActivity.class);
					// The response data is parsed as JSON, and its id is passed on as msg1.
					intent.putExtra("msg1", JsonParseHelper.getJsonMap(data).getStringNoNull("id"));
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
			// All pictures go under the single field name "pic".
			sender.addFiles("pic", FilePics);
			sender.sendPost();
			sender.setContext(getActivity());
		}
	}

	/** 发布成功后清空内容、工种、时间与图片；地址与电话保留 */
	private void clearData() {
		et_content.setText("");
		tv_selectcraft.setText("");
		tv_subscribetime.setText("");
		aid = "";
		workType = "";
		parent = "";
		// Both lists are cleared together to stay aligned, and the strip then shows only the add
		// cell.
		FilePics.clear();
		PathPics.clear();
		releasepic_adapter.notifyDataSetChanged();
	}

	/**
	 * The two address rows exclude each other: this method and hideAddress each leave exactly one
	 * of them visible.
	 */
	private void showAddress() {
		ll_addaddress.setVisibility(View.GONE);
		ll_address.setVisibility(View.VISIBLE);
	}

	private void hideAddress() {
		ll_addaddress.setVisibility(View.VISIBLE);
		ll_address.setVisibility(View.GONE);
	}
}
