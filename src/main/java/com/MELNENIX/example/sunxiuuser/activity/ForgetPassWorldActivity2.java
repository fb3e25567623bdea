/*
 * Lets the user set a new password once an earlier step has supplied a phone number and
 * verification code through the intent extras "msg1" and "msg2". Each view field is bound by its
 * @ViewInject id, and the click attribute names the handler method, so the finish button runs
 * amendpw and the back button runs back. amendpw checks both inputs locally and posts them with
 * the phone and code. On success it closes ForgetPassWorldActivity, stores the phone and new
 * password as saved credentials, and starts a login through the application object.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.ActUtil;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

public class ForgetPassWorldActivity2 extends BaseActivity {
    @ViewInject(id = R.id.forgetpw2_ll_pw)
    private LinearLayout ll_pw;
    @ViewInject(id = R.id.forgetpw2_ll_cmpw)
    private LinearLayout ll_cmpw;
    @ViewInject(id = R.id.forgetpw2_et_pw)
    private EditText et_pw;
    @ViewInject(id = R.id.forgetpw2_et_cmpw)
    private EditText et_cmpw;
    @ViewInject(id = R.id.forgetpw2_bt_finish, click = "amendpw")
    private Button bt_amend;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.btn_back, click = "back")
    private ImageButton ib_back;
    private String phone;
    private String code;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or the framework throws,
        // so this call has to stay ahead of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The status and navigation bar colour setters exist only from API 21, which is why this
        // block is gated and the method carries @SuppressLint("NewApi").
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the content draw behind the status and navigation bars, and the
            // transparent colours below make both bars see-through.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_forget_pass_world2);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setText("设置新密码");
        Intent intent = getIntent();
        // Either value is null if the launching screen left out that extra; both are sent as-is in
        // the request.
        phone = intent.getStringExtra("msg1");
        code = intent.getStringExtra("msg2");
    }

    public void back(View v) {
        finish();
    }

    public void amendpw(View view) {
        final String pw = et_pw.getText().toString().trim();
        final String cmpw = et_cmpw.getText().toString().trim();

        // The checks run in order: blank, then too short, then mismatch. Each one shows a toast
        // and returns before any request is built. Values are trimmed first, so "  abc12 " counts
        // as 5 characters and fails the length-6 check.
        if (StringUtil.isBlank(pw) || StringUtil.isBlank(cmpw)) {
            toast.showToast("请填写完整");
            return;
        }
        if (pw.length() < 6 || cmpw.length() < 6) {
            toast.showToast("密码过短");
            return;
        }
        if (!pw.equals(cmpw)) {
            toast.showToast("两次输入密码不一样");
            return;
        }
        // baseMap belongs to the base activity and is shared by requests, so it is cleared to drop
        // entries from earlier calls.
        baseMap.clear();
        baseMap.put("mobile", phone);
        baseMap.put("pwd", pw);
        baseMap.put("apwd", cmpw);
        baseMap.put("mobile", phone);
        baseMap.put("code", code);
        baseMap.put("action", "cfindpwd");
        HttpSender httpSender = new HttpSender("https://api.example/app/users/findpwd", "设置新密码", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int statu, ResponseInfo<String> responseInfo) {
                toast.showToast(info);
                // The earlier screen of this flow is closed so that going back does not return to
                // it.
                ActUtil.getInstance().killActivity(ForgetPassWorldActivity.class);
                SunXiuUtils.saveUserName(ForgetPassWorldActivity2.this, phone);
                // cmpw equals pw here because of the equality check above.
                SunXiuUtils.saveUserPwd(ForgetPassWorldActivity2.this, cmpw);
                getMyApplication().login();
            }
        });
        httpSender.send();
        httpSender.setContext(this);
    }
}
