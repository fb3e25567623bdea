/*
 * Registers a new account. The user fills in name, phone, the password twice and an SMS code, then
 * submits the form once the local checks pass. The code button starts a countdown: a
 * java.util.Timer ticks once a second on its own thread and posts to a main-thread Handler, which
 * updates the button text and re-enables the button at zero. After a successful registration the
 * login screen is closed, the phone and password are saved, and the application's login() is
 * called.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterActivity extends BaseActivity {

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.register_ll_username)
    private LinearLayout ll_username;
    @ViewInject(id = R.id.register_ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(id = R.id.register_ll_pw)
    private LinearLayout ll_pw;
    @ViewInject(id = R.id.register_ll_cmfpw)
    private LinearLayout ll_cmpw;
    @ViewInject(id = R.id.register_ll_yanzhengma)
    private LinearLayout ll_code;
    @ViewInject(id = R.id.register_et_username)
    private EditText et_username;
    @ViewInject(id = R.id.register_et_phone)
    private EditText et_phone;
    @ViewInject(id = R.id.register_et_pw)
    private EditText et_pw;
    @ViewInject(id = R.id.register_et_cmfpw)
    private EditText et_cmpw;
    @ViewInject(id = R.id.register_et_yanzhengma)
    private EditText et_code;
    @ViewInject(id = R.id.register_cb_sunxiuxieyi)
    private CheckBox cb_xieyi;
    /**
     * The afinal annotation binds each view by id and wires its click to the method named in
     * click. These names must keep matching the public methods below, each of which takes a View.
     */
    @ViewInject(id = R.id.tv_shunxiu_protocol,click = "shunxiu_protocol")
    private TextView tv_shunxiu_protocol;
    @ViewInject(id = R.id.register_cm_bt,click = "register")
    private Button bt_register;
    @ViewInject(click = "back",id = R.id.btn_back)
    private ImageButton ib_back;
    @ViewInject(id = R.id.register_bt_yanzhengma,click = "ongo")
    private Button user_bt_code;

    /**
     * Seconds left before another code may be requested. It is reset to 120 on each request and
     * decremented only by the handler.
     */
    private int yanzhenmakeyongmiao = 120;

    /**
     * Created lazily in ongo and set back to null when the countdown ends, because a cancelled
     * Timer cannot accept new tasks.
     */
    private Timer timer;
    private final int what_flushTime = 3;
    private String yanzhenma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示系统自带标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 兼容不同版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and up, these flags let the layout extend behind the status and navigation
            // bars and make both bars transparent instead of translucent.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Comes after requestWindowFeature, because window features cannot be requested once
        // content has been set.
        setContentView(R.layout.activity_register);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setText("注册");
    }

    public void back(View view){
        finish();
    }

    public void shunxiu_protocol(View view){
        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
        intent.putExtra("msg1", "https://www.repair.example/appwap/alone/index/5");
        intent.putExtra("msg2", "用户协议");
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: any
     * blank field, then either password shorter than 6 characters, then a mismatch, then an
     * unchecked agreement box. For example, pw "abc12" (5 chars) with all fields filled shows the
     * too-short toast and sends nothing. Inputs are trimmed first, so a field holding only spaces
     * counts as blank.
     */
    public void register(View view){
        // 获取数据
        final String username = et_username.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();
        final String pw = et_pw.getText().toString().trim();
        final String cmpw = et_cmpw.getText().toString().trim();
        final String code = et_code.getText().toString().trim();

        if(StringUtil.isBlank(username) ||
                StringUtil.isBlank(phone) ||
                StringUtil.isBlank(pw) ||
                StringUtil.isBlank(cmpw) ||
                StringUtil.isBlank(code)){
            toast.showToast("请填写完整");
        }else{
            if(pw.length()<6 || cmpw.length()<6){
                toast.showToast("密码过短");
            }else{
                if(!pw.equals(cmpw)){
                    toast.showToast("两次密码不一样");
                }else{
                    if(!cb_xieyi.isChecked()){
                        toast.showToast("请先阅读安途用户协议");
                    }else{
                        // The inherited parameter map is reused for every request, so it is
                        // cleared first to keep keys from an earlier code request out of this one.
                        baseMap.clear();
                        baseMap.put("name",username);
                        baseMap.put("mobile",phone);
                        baseMap.put("pwd",pw);
                        baseMap.put("apwd",cmpw);
                        baseMap.put("code",code);
                        HttpSender sender = new HttpSender("https://www.repair.example/app/users/clientRegister","注册",baseMap,new MyOnHttpResListener(this){
                            @Override
                            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
                                // Runs only on a successful response. It closes any open login
                                // screen, stores the phone number as the saved user name along
                                // with the password, then calls the application's login().
                                RegisterActivity.this.toast.showToast("注册成功");
                                ActUtil.getInstance().killActivity(LoginActivity.class);
                                SunXiuUtils.saveUserName(RegisterActivity.this,phone);
                                SunXiuUtils.saveUserPwd(RegisterActivity.this,pw);
                                RegisterActivity.this.getMyApplication().login();
                            }
                        });
                        sender.send();
                        sender.setContext(this);
                    }
                }
            }
        }
    }

    /**
     * Checks the phone field (non-empty, then the mobile-number format) before starting the
     * countdown and sending the code request. The button is disabled and shows 120s at once,
     * before any response arrives.
     */
    public void ongo(View v){
        String et_mobile = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(et_mobile)) {
            toast.showToast("手机号为空");
        } else {
            if (!StringUtil.isMobileNO(et_mobile)) {
                toast.showToast("手机号码格式不正确");
            } else {
                if(timer==null){
                    timer = new Timer();
                }
                // The first tick fires after one second and then every second, each going through
                // FulshTime to the handler.
                timer.schedule(new FulshTime(), 1000, 1000);
                yanzhenmakeyongmiao = 120;
                user_bt_code.setText(yanzhenmakeyongmiao + "s");
                user_bt_code.setEnabled(false);
                baseMap.clear();
                baseMap.put("mobile", et_phone.getText().toString().trim());
                baseMap.put("action", "creguser");
                baseMap.put("check", "YOUR_CHECK_KEY");
                // The response's info text is shown as-is on success.
                HttpSender hs = new HttpSender("https://www.repair.example/app/users/sendMcode","发送验证码",baseMap,new MyOnHttpResListener(this){
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
                        RegisterActivity.this.toast.showToast(info);
                    }
                });
                hs.sendPost();
                hs.setContext(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no more messages reach the handler after the activity is gone.
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread that created the activity, so the button can be changed here even
     * though the ticks come from the timer thread. The handler does not inspect the message's what
     * value. Example: 120 becomes 119 on the first tick; on the 120th tick it reaches 0, the
     * button label and click are restored, and the timer is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                user_bt_code.setText(R.string.forget_bt_yanzhengma);
                user_bt_code.setEnabled(true);
                timer.cancel();
                timer = null;

            } else {
                user_bt_code.setText(yanzhenmakeyongmiao + "s");
            }

        }
    };

    /**
     * 定时器 120秒倒计时
     *
     */
    private class FulshTime extends TimerTask{
        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }

}
