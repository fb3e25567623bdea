/*
 * Feedback screen: the submit button sends the trimmed text with the user id and token to the
 * subComplain endpoint and closes the screen once the request succeeds.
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
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserFeedbackActivity extends AymActivity {
	
	@ViewInject(id = R.id.user_feedback_et_content)
	private EditText et_content;
	@ViewInject(click = "subComplaint", id = R.id.user_feedback_bt_subComplaint)
	private Button bt_subcomplaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivityTitle("用户反馈", true);
		setContentView(R.layout.activity_user_feedback);
	}

	/**
	 * 用户反馈提交信息
	 * 
	 * @param view
	 */
	public void subComplaint(View view) {
		String content = et_content.getText().toString().trim();
		// Input that StringUtil.isBlank rejects after trimming gets a prompt, and no request is
		// sent.
		if (StringUtil.isBlank(content)) {
			toast.showToast("请输入反馈内容");
		} else {
			// The shared request map is cleared first so that only content, uid and token go out.
			baseMap.clear();
			baseMap.put("content", content);
			baseMap.put("uid", SunXiuUtils.getUid(UserFeedbackActivity.this));
			baseMap.put("token",SunXiuUtils.getUserToken(this));
			HttpSender sender = new HttpSender("https://www.service.example/app/clientorder/subComplain", "用户反馈", baseMap,
					new MyOnHttpResListener(this) {
						@Override
						public void doSuccess(String data, String name, String info, int status,
								ResponseInfo<String> arg0) {
							// 这个是根据服务器返回JSON进行处理的部分
							toast.showToast("感谢您的反馈,您所提出的问题,我们正在进行核实,请耐心等待!");
							// On success a fixed thank-you message is shown instead of the
							// server's info text, and then the screen closes.
							finish();
						}
					});
			sender.send();
			sender.setContext(this);
		}
	}

}
