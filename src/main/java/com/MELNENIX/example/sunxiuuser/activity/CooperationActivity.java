/*
 * Collects name, phone and message and rejects the form if any is blank after trimming. Otherwise
 * it sends them with the stored uid and token through the cooperation method, clearing the
 * inherited baseMap first. On success it shows the info string passed to doSuccess and closes the
 * screen.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 商务合作：姓名、电话、留言，提交到合作接口。
 */
public class CooperationActivity extends AymActivity {

	@ViewInject(id = R.id.cooperation_et_name)
	private EditText et_name;
	@ViewInject(id = R.id.cooperation_et_phone)
	private EditText et_phone;
	@ViewInject(id = R.id.cooperation_et_content)
	private EditText et_content;
	/**
	 * click binds this button to send(View).
	 */
	@ViewInject(click = "send", id = R.id.cooperation_bt_send)
	private Button bt_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("商务合作", true);
		setContentView(R.layout.activity_cooperation);
	}

	/** 提交合作信息 */
	public void send(View view) {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// E.g. a field holding "  " trims to empty and stops here with a toast, so no request goes
		// out; the phone is not checked for format.
		if (StringUtil.isBlank(name) || StringUtil.isBlank(phone) || StringUtil.isBlank(content)) {
			toast.showToast("请填写完整");
			return;
		}
		baseMap.clear();
		baseMap.put("uid", SunXiuUtils.getUid(this));
		baseMap.put("token", SunXiuUtils.getUserToken(this));
		baseMap.put("name", name);
		baseMap.put("mobile", phone);
		baseMap.put("content", content);
		HttpSender sender = new HttpSender(GetDataConfing.method_cooperation, "合作接口", baseMap, new MyOnHttpResListener(this) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
				toast.showToast(info);
				// Closes only on success; otherwise the form stays filled for another try.
				finish();
			}
		});
		sender.send();
		sender.setContext(this);
	}
}
