/*
 * Shows a paged wallet log. Each onResume resets to page 1 and calls getWalletLog, which posts
 * uid, token, page and pagesize to the walletLog endpoint and passes the response's "list" to
 * setAdapter. Page 1 replaces datas and installs a new adapter. Later pages are requested by the
 * LoadMoreListView callback after page is incremented, and are appended to datas. A page with
 * fewer than pageSize rows turns load-more off.
 */
package com.MELNENIX.example.sunxiuuser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.FragmentWaitGatheringAdapter;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LoadMoreListView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class WaitGatheringFragment extends Fragment {
	private static final String TAG = "TestFragment";

	private String hello;
	private String defaultHello = "default value";

	private FragmentWaitGatheringAdapter fragmentWaitGatheringAdapter;
	private LoadMoreListView listView;
	private List<JsonMap<String, Object>> datas;

	/**
	 * Request parameters reused across calls and cleared before each request.
	 */
	protected HashMap<String, String> baseMap = new HashMap<>();
	private int page = 1;
	private int pageSize = 100;

	public static WaitGatheringFragment newInstance(String hello) {
		WaitGatheringFragment newFragment = new WaitGatheringFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	// 在Activity的onCreate()执行之后执行onCreateView()
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "TestFragment-----onCreateView");

		Bundle args = getArguments();
		hello = args != null ? args.getString("hello") : defaultHello;

		View view = inflater.inflate(R.layout.fragment_waitgathering, container, false);

		listView = (LoadMoreListView) view.findViewById(R.id.listView);
		datas = new ArrayList<>();
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The counter is incremented before the request so that getWalletLog sends the
				// next page number.
				page++;
				getWalletLog();
			}
		});
		return view;
	}

	public void getWalletLog() {
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(getActivity()));
		baseMap.put("token", SunXiuUtils.getUserToken(getActivity()));
		baseMap.put("page", page + "");
		baseMap.put("pagesize", pageSize + "");
		HttpSender sender = new HttpSender("https://api.example/app/clientorder/walletLog", "获取技工钱包列表", baseMap, new MyOnHttpResListener(getActivity()) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
				JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
				setAdapter(dataMap.getList_JsonMap("list"));
				// Signals the list that this load has finished so that it can trigger another
				// load-more.
				listView.onLoadMoreComplete();
			}

		});
		sender.setIsShowDialog(false);
		sender.send();
		sender.setContext(getActivity());
	}

	public void setAdapter(List<JsonMap<String, Object>> data) {
		// A null list leaves datas and the adapter as they were.
		if (data != null) {
			if (page == 1) {
				datas = data;
				// Only page 1 builds an adapter over datas. Later pages are appended to datas, and
				// only notifyDataSetChanged is called.
				fragmentWaitGatheringAdapter = new FragmentWaitGatheringAdapter(getActivity(), this.datas);
				listView.setAdapter(fragmentWaitGatheringAdapter);
				listView.setCanLoadMore(true);
			} else {
				datas.addAll(data);
			}
			// For example, 40 rows is less than 100, so loading stops. A full page of exactly 100
			// leaves load-more on, and the next request may return fewer rows.
			if (data.size() < pageSize) {
				listView.setCanLoadMore(false);
			}
			fragmentWaitGatheringAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes every return to the fragment reload from the start and replace
		// any appended rows.
		page = 1;
		getWalletLog();
	}
}
