/*
 * Change-password screen: the confirm button in the title bar checks the three password fields.
 * When they pass, it posts the old password, new password, confirmation, user id and token to the
 * editPwd endpoint. On success it shows the server's info text and closes.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改密码页面
 */
public class UpdatePassWdActivity extends AymActivity {

	@ViewInject(id = R.id.update_pw_et_oldpw)
	private EditText et_oldpw;
	@ViewInject(id = R.id.update_pw_et_newpw)
	private EditText et_newpw;
	@ViewInject(id = R.id.update_pw_et_cmnewpw)
	private EditText et_cmnewpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActivityTitle("修改密码", true, R.string.confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String oldpw = et_oldpw.getText().toString().trim();
						String newpw = et_newpw.getText().toString().trim();
						String cmnewpw = et_cmnewpw.getText().toString().trim();
						// The checks run in order, so the first rule that fails decides the
						// message: any blank field, then a new or confirm password under six
						// characters after trimming, then a mismatch. For example, "abc12" typed
						// in both fields is rejected as too short before equality is ever checked.
						if (StringUtil.isBlank(oldpw)
								|| StringUtil.isBlank(newpw)
								|| StringUtil.isBlank(cmnewpw)) {
							toast.showToast("请填写完整");
						} else if (newpw.length() < 6 || cmnewpw.length() < 6) {
							toast.showToast("密码过短");
						} else if (!newpw.equals(cmnewpw)) {
							toast.showToast("两次输入密码不一致");
						} else {
							// The shared request map is emptied first so that keys left over from
							// an earlier request are not sent along.
							baseMap.clear();
							baseMap.put("pwd", oldpw);
							baseMap.put("npwd", newpw);
							baseMap.put("apwd", cmnewpw);
							baseMap.put("uid", SunXiuUtils.getUid(UpdatePassWdActivity.this));
							baseMap.put("token",SunXiuUtils.getUserToken(UpdatePassWdActivity.this));
							HttpSender sender = new HttpSender(
									"https://www.service.example/app/clientorder/editPwd", "修改密码", baseMap,
									new MyOnHttpResListener(UpdatePassWdActivity.this) {

										@Override
										public void doSuccess(String data,
												String name, String info,
												int status,
												ResponseInfo<String> arg0) {
											toast.showToast(info);
											finish();
										}
									});
							sender.send();
							sender.setContext(UpdatePassWdActivity.this);
						}
					}
				}, true);
		setContentView(R.layout.activity_update_pass_wd);
	}
}
