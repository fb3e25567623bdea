/*
 * Hosts three bottom tabs that each open a separate screen, and badges the orders tab with a
 * count. onCreate injects views, registers this instance in MyApplication and fetches the skill
 * data into ACache; onResume refreshes the badge via the getNoRed request. Both requests reuse the
 * inherited baseMap, clearing it and adding uid and token first. finish(boolean) lets a caller
 * also close the three tab screens through ActUtil.
 */
package com.MELNENIX.example.sunxiuuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.activity.HomeActivity;
import com.MELNENIX.example.sunxiuuser.activity.MyOrderActivity;
import com.MELNENIX.example.sunxiuuser.activity.UserInfoActivity;
import com.MELNENIX.example.sunxiuuser.util.ACache;
import com.MELNENIX.example.sunxiuuser.util.ActUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import striveen.util.used.json.JsonParseHelper;

/**
 * 主界面：底部三个标签（首页、我的订单、我的），各自打开对应界面；
 * 我的订单上显示有新消息的订单数。启动时取工种并缓存。
 */
public class MainActivity extends BaseActivity {

	/**
	 * click names a public method taking a View, which afinal binds to this tab.
	 */
	@ViewInject(id = R.id.main_tab_home, click = "home")
	private TextView tv_home;
	@ViewInject(id = R.id.main_tab_order, click = "myOrder")
	private TextView tv_order;
	@ViewInject(id = R.id.main_tab_me, click = "me")
	private TextView tv_me;
	@ViewInject(id = R.id.main_tv_count) // 新消息数
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any use of the tv_ fields, since injection happens inside
		// setContentView.
		setContentView(R.layout.activity_main);
		getMyApplication().setMain(this);
		getSkill();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-polls each time the screen returns to the foreground.
		flushShoppingCatrProCount(true);
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced the reference, so only this instance's
		// own entry is cleared.
		if (getMyApplication().getMain() == this)
			getMyApplication().setMain(null);
		super.onDestroy();
	}

	// 首页
	public void home(View view) {
		startActivity(new Intent(this, HomeActivity.class));
	}

	// 我的订单
	public void myOrder(View view) {
		// Hides the badge while the orders screen opens; onResume fetches the count again on
		// return.
		flushShoppingCatrProCount(false);
		startActivity(new Intent(this, MyOrderActivity.class));
	}

	// 我的
	public void me(View view) {
		startActivity(new Intent(this, UserInfoActivity.class));
	}

	/**
	 * 刷新我的订单上的新消息数；isFlush 为 false 时只隐藏（正在看订单）
	 */
	public void flushShoppingCatrProCount(boolean isFlush) {
		if (!isFlush) {
			tv_count.setVisibility(View.GONE);
			return;
		}
		// Clearing drops keys left on the shared map by an earlier request.
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		HttpSender sender = new HttpSender(GetDataConfing.method_getNoRed, "站内信", baseMap, new MyOnHttpResListener(this) {
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
				// E.g. num 5 shows "5", 120 shows "99+", and 0 or below hides the badge.
				int count = JsonParseHelper.getJsonMap(data).getInt("num");
				if (count > 0) {
					tv_count.setText(count > 99 ? "99+" : String.valueOf(count));
					tv_count.setVisibility(View.VISIBLE);
				} else {
					tv_count.setVisibility(View.GONE);
				}
			}
		});
		// Background poll, so no progress dialog.
		sender.setIsShowDialog(false);
		sender.send();
		sender.setContext(this);
	}

	/**
	 * 关闭主界面；isAll 为 true 时（退出登录）连同从它打开的三个标签界面一起关闭
	 */
	public void finish(boolean isAll) {
		if (isAll) {
			// Closes each tab screen by class through ActUtil, then this screen itself.
			ActUtil.getInstance().killActivity(HomeActivity.class);
			ActUtil.getInstance().killActivity(MyOrderActivity.class);
			ActUtil.getInstance().killActivity(UserInfoActivity.class);
		}
		finish();
	}

	/**
	 * 取工种并缓存："skill_type" 为整个 data（appointmentList、urgentList），
	 * "work_type" 为 data 里选工种用的 workType 列表 [{id, name}]（id 为 -1 表示不限）
	 */
	private void getSkill() {
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		HttpSender sender = new HttpSender(GetDataConfing.method_getSkill, "获取工种", baseMap, new MyOnHttpResListener(this) {
			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
				// The raw data string is cached unchanged; "work_type" gets only the array pulled
				// out by getWorkType.
				ACache.get(MainActivity.this).put("skill_type", data);
				ACache.get(MainActivity.this).put("work_type", getWorkType(data));
			}
		});
		sender.setIsShowDialog(false);
		sender.send();
		sender.setContext(this);
	}

	// data 里的 workType：[{id, name}]
	private String getWorkType(String data) {
		try {
			// optJSONArray gives null when the key is missing or not an array, and bad JSON lands
			// in the catch; both paths return "[]", so the cache always receives a JSON array
			// string.
			JSONArray workType = new JSONObject(data).optJSONArray("workType");
			if (workType != null)
				return workType.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "[]";
	}
}
