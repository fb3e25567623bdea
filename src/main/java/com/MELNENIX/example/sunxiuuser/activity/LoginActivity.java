/*
 * Login screen that sends mobile and password to the client-login endpoint through HttpSender. On
 * success it stores uid, token, default-address fields, mobile, user name and password through
 * SunXiuUtils, then opens MainActivity and finishes. Views and click handlers are bound by xUtils
 * annotations, so ViewUtils.inject has to run after setContentView. Registration is started for a
 * result, and result code 100 from it also leads straight to MainActivity. A toggle switches the
 * password field between hidden and visible text.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.MainActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;
import striveen.util.used.toast.ToastUtil;

// 登陆界面
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.login_iv_user) // 提示用户图标
	private ImageView iv_user;
	@ViewInject(R.id.login_iv_pw) // 提示密码图标
	private ImageView iv_passworld;
	@ViewInject(R.id.login_et_user) // 输入用户
	private EditText et_user;
	@ViewInject(R.id.login_et_pw) // 输入密码
	private EditText et_passworld;

	@ViewInject(R.id.login_tv_forgetpw) // 忘记密码
	private TextView tv_forgerpassworld;

	@ViewInject(R.id.login_bt) // 登陆
	private Button bt_login;

	@ViewInject(R.id.login_tv_register) // 注册
	private TextView tv_register;

	@ViewInject(R.id.login_iv_pic_m) // 花的图标
	private ImageView iv_pic_m;
	@ViewInject(R.id.ll_login)
	private LinearLayout ll_login;

	/**
	 * Created in onCreate; used by login both for the blank-input message and inside the success
	 * callback.
	 */
	protected ToastUtil toast;

	/**
	 * Reused across login attempts and cleared before each fill, so no keys from an earlier
	 * attempt are sent.
	 */
	protected HashMap<String, String> baseMap = new HashMap<String, String>();

	@Override

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent status flag is only added on KitKat (API 19) and later, and it is added
		// before the layout is set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);

		toast = ToastUtil.initToast(this);
		setContentView(R.layout.activity_login);
		// Injection looks up the annotated ids in the inflated layout, so calling it before
		// setContentView would leave the fields null.
		ViewUtils.inject(this);
	}


	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the registration result (request code 1, started in register) is handled. Result
		// code 100 opens MainActivity and closes login; any other code keeps the user on this
		// screen.
		switch (requestCode) {
		case 1:
			if (resultCode == 100) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	};



	// 登陆
	@OnClick(R.id.login_bt)
	public void login(View v) {
		// Both inputs are trimmed, so leading and trailing spaces are not sent and an entry of
		// only spaces becomes empty.
		final String username = et_user.getText().toString().trim();
		final String pwd = et_passworld.getText().toString().trim();

		// 判断是不是所有信息全部填写
		if (!StringUtil.isBlank(username) && !StringUtil.isBlank(pwd)) {
			baseMap.clear();
			baseMap.put("mobile", username);
			baseMap.put("pwd", pwd);
			// username and pwd are final so the anonymous callback can still read them after the
			// request returns. The mobile, user name and password are saved as typed, not taken
			// from the response.
			HttpSender sender = new HttpSender("https://www.repair-app.example/app/users/clientLogin", "登录",
					baseMap, new MyOnHttpResListener(this) {

						@Override
						public void doSuccess(String data, String name,
								String info, int status,
								ResponseInfo<String> arg0) {
							toast.showToast("登录成功");
							// The response data is parsed as a JSON object. Its uid, token,
							// address, addressid and name fields are stored, while the remaining
							// values come from the form.
							JsonMap<String, Object> dataMap = JsonParseHelper
									.getJsonMap(data);
							SunXiuUtils.saveUid(LoginActivity.this,
									dataMap.getStringNoNull("uid"));
							SunXiuUtils.saveUserToken(LoginActivity.this,
									dataMap.getStringNoNull("token"));
							SunXiuUtils.saveAddress(LoginActivity.this,
									dataMap.getStringNoNull("address"));
							SunXiuUtils.saveAddressId(LoginActivity.this,
									dataMap.getStringNoNull("addressid"));// 默认地址id
							SunXiuUtils.saveAddressName(LoginActivity.this,
									dataMap.getStringNoNull("name"));
							SunXiuUtils.saveMobile(LoginActivity.this,
									username);
							SunXiuUtils.saveUserName(LoginActivity.this,
									username);// 保存用户名

							SunXiuUtils.saveUserPwd(LoginActivity.this,
									pwd);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							// finish removes login from the back stack, so pressing Back in
							// MainActivity does not return here.
							startActivity(intent);
							finish();
						}
					});

			sender.send();
			sender.setContext(this);

		} else
			toast.showToast("请填写完整");

	}

	// 忘记密码
	@OnClick(R.id.login_tv_forgetpw)
	public void forgetpw(View v) {
		Intent intent = new Intent(this, ForgetPassWorldActivity.class);
		startActivity(intent);
	}

	// 注册
	@OnClick(R.id.login_tv_register)
	public void register(View v) {

		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, 1);
	}

	private boolean seePassword = false; // 是否查看密码

	// 查看密码
	@OnClick(R.id.eye)
	public void see(View v) {
		// Each tap flips the flag and resets the input type. TYPE_CLASS_TEXT is combined with the
		// variation because a variation alone is not a complete input type.
		seePassword = !seePassword;

		if (seePassword)
			et_passworld.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			et_passworld.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

}
