/*
 * Change-phone screen with a two-step flow: ongo requests a verification code for the typed number
 * and starts a 120-second countdown on the code button, then the title-bar confirm runs
 * bindMobile, which sends the number, code, user id and token. A Timer thread ticks once a second
 * and posts to a main-thread Handler, which owns the countdown counter and the button's text and
 * enabled state. After a successful bind the new number goes back to the caller in the "msg1"
 * extra with RESULT_OK.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 *修改手机号码
 */
public class UpdatePhoneActivity extends AymActivity {

	@ViewInject(id = R.id.update_phone_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.update_phone_et_code)
	private EditText et_code;
	@ViewInject(click = "ongo", id = R.id.update_phone_et_yanzhengma)
	private TextView user_et_code;

	private String yanzhenma;
	/**
	 * Seconds left before another code can be requested; set to 120 on each request and lowered by
	 * one on each tick.
	 */
	private int yanzhenmakeyongmiao = 120;// 获取验证码的秒数
	private final int what_flushTime = 3;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("修改手机号码", true, R.string.confirm, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindMobile();
			}
		} ,true);
		setContentView(R.layout.activity_update_phone);
	}

	/**
	 * 绑定手机号
	 */
	public void bindMobile() {
		String phone=et_phone.getText().toString().trim();
		String code= et_code.getText().toString().trim();
		// A blank field and a number that fails isMobileNO both give the same message, and no
		// request is sent.
		if(StringUtil.isBlank(phone)||StringUtil.isBlank(code)||!StringUtil.isMobileNO(phone)){
			toast.showToast("请输入完整");
			return;
		}
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("mobile", phone);
		baseMap.put("code", code);
		HttpSender sender = new HttpSender("https://www.service.example/app/clientorder/bindMobile", "绑定手机号", baseMap,
				new MyOnHttpResListener(this) {
					@Override
					public void doSuccess(String data, String name, String info, int status,
							ResponseInfo<String> arg0) {
						toast.showToast(info);
						Intent intent = new Intent();
						// The number is read again from the field when the response arrives, and
						// SettingActivity shows it from this "msg1" extra.
						intent.putExtra("msg1", et_phone.getText().toString().trim());
						setResult(RESULT_OK, intent);
						UpdatePhoneActivity.this.finish();
					}
				});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * 获取验证码点击事件
	 * 
	 * @param v
	 */
	public void ongo(View v) {
		String et_mobile = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(et_mobile)) {
			toast.showToast("手机号为空");
		} else if (!StringUtil.isMobileNO(et_mobile)) {
			toast.showToast("手机号码格式不正确");
		} else {
			// The Timer is created lazily and set back to null when the countdown ends, because a
			// cancelled Timer cannot schedule new tasks.
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(new FulshTime(), 1000, 1000);
			yanzhenmakeyongmiao = 120;
			user_et_code.setText(yanzhenmakeyongmiao + "s");
			// The button stays disabled until the countdown reaches zero, so it cannot be tapped
			// while a countdown task is running.
			user_et_code.setEnabled(false);
			baseMap.clear();
			baseMap.put("mobile", et_phone.getText().toString().trim());
			baseMap.put("action", "bindmobile");
			baseMap.put("uid", SunXiuUtils.getUid(this));
			baseMap.put("token", SunXiuUtils.getUserToken(this));
			baseMap.put("check", "CHECK_KEY_PLACEHOLDER");
			HttpSender sender = new HttpSender("https://www.service.example/app/users/sendMcode", "发送验证码", baseMap,
					new MyOnHttpResListener(this) {
						@Override
						public void doSuccess(String data, String name, String info, int status,
								ResponseInfo<String> arg0) {
							// 这个是根据服务器返回JSON进行处理的部分
							toast.showToast(info);
						}
					});
			sender.sendPost();
			sender.setContext(this);
		}
	}

	/**
	 * 定时器
	 * 
	 */
	private class FulshTime extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message and leaves every
			// view change to the handler.
			handler.sendEmptyMessage(what_flushTime);
		}
	}

	/**
	 * 处理定时器发送消息
	 * 
	 */
	private Handler handler = new Handler() {
		// The handler is created on the main thread, so messages are handled there. Starting at
		// 120, the first tick after one second shows 119s; the 120th tick brings the count to 0,
		// restores the button's text, re-enables it and cancels the timer.
		@Override
		public void handleMessage(Message msg) {
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {
				user_et_code.setText(R.string.forget_bt_yanzhengma);
				user_et_code.setEnabled(true);
				timer.cancel();
				timer = null;
			} else {
				user_et_code.setText(yanzhenmakeyongmiao + "s");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer thread, so no further ticks reach the handler after the
		// screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
