/*
 * One page of a day-by-day timeline. The "hello" argument acts as a page number, where 99999 means
 * today and each step lower means one more day back. showData turns it into a day offset,
 * getDateBefore turns that offset into year, month and day fields, and orderShaft posts those
 * fields with the user's token and uid and fills the ListView from the returned "list". Loading
 * waits until both onCreate and view inflation have run. After that, it runs again on resume while
 * visible, whenever the page becomes visible, and when a screen opened with request code 1 returns
 * RESULT_OK.
 */
package com.MELNENIX.example.sunxiuuser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.activity.OrderDetailActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.adapter.TimeTableAdapter;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class ItemTimeTableFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "TestFragment";

	private String hello;
	private String defaultHello = "99999";
	private boolean isCreate = false;

	private int currentyear;
	private int currentmonth;
	private int currentday;

	private View view;
	private ListView listView;
	private List<JsonMap<String, Object>> datas;
	/**
	 * Request parameters reused across calls and cleared before each one, so no key from an
	 * earlier request is carried over.
	 */
	private Map baseMap = new HashMap<>();
	private TimeTableAdapter timeTableAdapter;
	private boolean isInit;
	private View viewfoot;

	public static ItemTimeTableFragment newInstance(String hello) {
		ItemTimeTableFragment newFragment = new ItemTimeTableFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "TestFragment-----onCreateView");

		Bundle args = getArguments();
		// Without arguments the page is treated as 99999, which is today; a value of "0" is
		// remapped to the same page below.
		hello = args != null ? args.getString("hello") : defaultHello;
		Log.i("=======", "hello=" + hello);
		if (hello.equals("0")) {
			hello = "99999";
		}

		// The view is inflated once and kept across onCreateView calls. It is detached from any
		// old parent before being returned, because a View can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.vg_fragment_timetable, null);
			isCreate = true;
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		// The footer is inflated once so that orderShaft can remove and re-add the same instance.
		if (viewfoot == null)
			viewfoot = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null);
		listView = (ListView) view.findViewById(R.id.listView);
		showData();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("========", "ItemTimeTableFragment我调用了么");
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				orderShaft();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {

			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}

	}

	private void showData() {
		// setUserVisibleHint can fire before onCreate or before the view exists, when listView is
		// still null. Both flags must be set before loading.
		if (isInit && isCreate) {
			listView.setOnItemClickListener(this);
			// Converts the page number into days before today. For example, hello "99997" gives 2,
			// so the request is for two days ago.
			getDateBefore(99999 - Integer.parseInt(hello));
		}
	}

	public void getDateBefore(int day) {
		Calendar now = Calendar.getInstance();
		// Calendar is lenient by default, so a negative day rolls into the previous month. On the
		// 1st, subtracting 2 gives DATE -1, which becomes the second-to-last day of the previous
		// month.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		currentyear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get a 1 to 12 month.
		currentmonth = now.get(Calendar.MONTH) + 1;
		currentday = now.get(Calendar.DATE);
		orderShaft();
	}

	/**
	 * 查询时间轴
	 * 
	 */
	public void orderShaft() {
		baseMap.clear();
		baseMap.put("day", currentday);
		baseMap.put("year", currentyear);
		baseMap.put("month", currentmonth);
		baseMap.put("token", SunXiuUtils.getUserToken(getActivity()));
		baseMap.put("uid", SunXiuUtils.getUid(getActivity()));
		HttpSender sender = new HttpSender("https://api.example/app/clientorder/orderShaft", "时间轴", baseMap, new MyOnHttpResListener(getActivity()) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {

				// 解析数据data
				datas = JsonParseHelper.getJsonMap(data).getList_JsonMap("list");
				Log.i("=======", "datas:" + datas);
				// A null or empty list hides the ListView instead of showing an empty one.
				if (datas != null && datas.size() != 0) {
					// The response can arrive after the fragment is detached, when getActivity()
					// returns null and no adapter can be built.
					if (getActivity() != null) {
						timeTableAdapter = new TimeTableAdapter(getActivity(), datas);
						// Removing the footer first keeps repeated loads from stacking a second
						// copy of it.
						if (listView.getFooterViewsCount() != 0) {
							listView.removeFooterView(viewfoot);
						}
						listView.addFooterView(viewfoot);
						listView.setAdapter(timeTableAdapter);
						listView.setVisibility(View.VISIBLE);
					}
				} else {
					listView.setVisibility(View.GONE);
				}

			}

		});
		sender.setIsShowDialog(false);
		sender.send();
		sender.setContext(getActivity());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the footer row below the list has no order
		if (position == datas.size()) {
			return;
		}
		JsonMap<String, Object> map = datas.get(position);
		int staus = map.getInt("status");
		String orderid = map.getStringNoNull("id");
		// Any nonzero cancel flag opens the detail screen with msg2 set to 1. That screen is
		// started without a request code, so returning from it does not reload.
		if (map.getInt("cancel")!=0) {
			Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtra("msg1", orderid);
			intent.putExtra("msg2", 1);
			startActivity(intent);
		} else {
			// Status 1 opens the receiving screen. Other statuses open the detail screen with the
			// status as msg2. Both use request code 1, so onActivityResult reloads this day when
			// they return OK.
			if (staus == 1) {
				Intent intent = new Intent(getActivity(), WaitorderReceivingActivity.class);
				intent.putExtra("msg1", orderid);
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("msg1", orderid);
				intent.putExtra("msg2", staus);
				startActivityForResult(intent, 1);
			}
		}

	}

}
