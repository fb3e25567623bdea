/*
 * Settings screen that shows the user's phone number and cache size and sends each tapped row to a
 * handler: some rows open other screens, one shares, one clears the cache and one logs out. Views
 * and tap handlers are bound by the ViewInject annotations, where the click value names the method
 * in this class that receives the tap. The phone number comes in the launching intent's "msg1"
 * extra, and a new number comes back from UpdatePhoneActivity as a result under request code 1.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.DataCleanManager;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class SettingActivity extends AymActivity {
	@ViewInject(id = R.id.setting_tv_phone)
	private TextView tv_phone;
	@ViewInject(click = "updatePw", id = R.id.setting_tv_updatepw)
	private TextView tv_updatepw;
	@ViewInject(click = "updatePhone", id = R.id.setting_ll_updatephone)
	private LinearLayout ll_updatephone;
	@ViewInject(click = "shade", id = R.id.setting_tv_shade)
	private TextView tv_shade;
	@ViewInject(id = R.id.setting_tv_cache)
	private TextView tv_cache;
	@ViewInject(click = "clearcache", id = R.id.setting_ll_clear_cache)
	private LinearLayout ll_clearcache;
	@ViewInject(click = "newMessage", id = R.id.setting_tv_newmessage)
	private TextView tv_newmessage;
	@ViewInject(click = "aboutShunXiu", id = R.id.setting_tv_aboutshunxiu)
	private TextView tv_aboutshunxiu;
	@ViewInject(click = "exit", id = R.id.setting_bt_exit)
	private Button bt_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("设置", true);
		setContentView(R.layout.activity_setting);
		// The number is shown exactly as the caller passed it in the "msg1" extra.
		tv_phone.setText(getIntent().getStringExtra("msg1"));

		try {
			// Any failure while measuring the cache is only logged, so the cache label keeps the
			// text it has from the layout.
			tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置页面-跳转-修改密码
	 * 
	 * @param view
	 */
	public void updatePw(View view) {
		Intent intent = new Intent(this, UpdatePassWdActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置页面-跳转-修改手机号
	 * 
	 * @param view
	 */
	public void updatePhone(View view) {
		Intent intent = new Intent(this, UpdatePhoneActivity.class);
		// Request code 1 is the value onActivityResult matches to pick up the changed number.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed change under code 1 updates the label; a cancelled change leaves the
		// old number shown.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_phone.setText(data.getStringExtra("msg1"));
		}
	}

	/**
	 * 设置页面-分享
	 * 
	 * @param view
	 */
	public void shade(View view) {
		getMyApplication().addShare(this);
	}

	/**
	 * 设置页面-清除缓存
	 * 
	 * @param view
	 */
	public void clearcache(View view) {
		DataCleanManager.clearAllCache(this);
		// The label is set to a fixed zero value rather than measured again after clearing.
		tv_cache.setText("0K");
		toast.showToast("清除成功");
	}

	/**
	 * 设置页面-跳转-通知消息页面
	 * 
	 * @param view
	 */
	public void newMessage(View view) {
		Intent intent = new Intent(this, NewMessageActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置页面-跳转-关于顺修页面
	 * 
	 * @param view
	 */
	public void aboutShunXiu(View view) {
		Intent intent = new Intent(this, AboutShunXiuActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置页面-跳转-登录页面,清除登录信息
	 * 
	 * @param view
	 */
	public void exit(View view) {
		// Stored data is cleared before the login screen starts; this screen is then finished, and
		// last the object returned by getMain() is finished with true.
		SunXiuUtils.clear(this);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		getMyApplication().getMain().finish(true);
	}
}
