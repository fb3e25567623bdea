/*
 * First step of resetting a password: checks the phone number, asks the sendMcode endpoint for a
 * verification code, and compares the typed code with the code returned in the response. After a
 * send, a Timer posts a message every second to the handler, which counts the send button down
 * from 120 on the UI thread and re-enables it at zero; onDestroy cancels the timer. A matching
 * code opens ForgetPassWorldActivity2 with the phone number and code.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class ForgetPassWorldActivity extends BaseActivity {

    @ViewInject(click = "exit", id = R.id.forgetpw_bt_exit)
    private Button bt_exit;
    @ViewInject(id = R.id.forgetpw_et_yanzhengma)
    private EditText et_yanzhengma;
    @ViewInject(id = R.id.forgetpw_et_phone)
    private EditText et_phone;
    @ViewInject(id = R.id.forgetpw_ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(id = R.id.forgetpw_ll_yanzhengma)
    private LinearLayout ll_yanzhengma;

    @ViewInject(id = R.id.forgetpw_iv_phone)
    private ImageView iv_phone;
    @ViewInject(id = R.id.forgetpw_iv_yanzhengma)
    private ImageView iv_yanzhengma;
    @ViewInject(click = "ongo", id = R.id.forgetpw_bt_yanzhengma)
    private Button user_bt_code;
    /**
     * Seconds left before the send button is enabled again; ongo resets it to 120.
     */
    private int yanzhenmakeyongmiao = 120;
    private Timer timer;

    /**
     * Message code posted by FulshTime; handleMessage does not check it.
     */
    private final int what_flushTime = 3;
    /**
     * Code from the last successful send response; it stays null until then, and equals(null) is
     * false, so exit rejects any typed code before a code has arrived.
     */
    private String yanzhenma;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.btn_back, click = "back")
    private ImageButton ib_back;

    // counts the verification code button down once per second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Decrements first: from 120, the 119th tick shows "1s" and the 120th restores the
            // label. Nulling timer makes the next ongo create a new one.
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

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, status and navigation bars are transparent and the layout extends
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_forget_pass_world);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setText("忘记密码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 100 from request 1 closes this screen.
                if (resultCode == 100) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Checks run in order: empty number, number format, then the code match.
     */
    public void exit(View view) {
        String et_mobile = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(et_mobile)) {
            toast.showToast("手机号为空");
        } else if (!StringUtil.isMobileNO(et_mobile)) {
            toast.showToast("手机号码格式不正确");
        } else if (et_yanzhengma.getText().toString().trim().equals(yanzhenma)) {
            Intent intent = new Intent(this, ForgetPassWorldActivity2.class);
            intent.putExtra("msg1", et_phone.getText().toString().trim());
            intent.putExtra("msg2", yanzhenma);
            startActivityForResult(intent, 1);
            this.finish();

        } else
            toast.showToast("验证码不正确");

    }

    public void ongo(View v) {

        String et_mobile = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(et_mobile)) {
            toast.showToast("手机号为空");
        } else if (!StringUtil.isMobileNO(et_mobile)) {
            toast.showToast("手机号码格式不正确");
        } else {

            if (timer == null) {
                timer = new Timer();
            }
            // First tick after one second, then one per second; the countdown starts before the
            // request is sent.
            timer.schedule(new FulshTime(), 1000, 1000);
            yanzhenmakeyongmiao = 120;
            user_bt_code.setText(yanzhenmakeyongmiao + "s");
            user_bt_code.setEnabled(false);
            baseMap.clear();
            baseMap.put("mobile", et_phone.getText().toString().trim());
            baseMap.put("action", "cfindpwd");
            baseMap.put("check", "CHECK_CODE_PLACEHOLDER");
            // POSTs mobile, the "cfindpwd" action and a fixed check value.
            HttpSender sender = new HttpSender("https://www.repair-service.example/app/users/sendMcode", "发送验证码", baseMap, new MyOnHttpResListener(this) {
                @Override
                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                    toast.showToast(info);
                    JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                    // Keeps the "code" field of the response data for exit to compare against.
                    yanzhenma = dataMap.getStringNoNull("code");
                }
            });
            sender.sendPost();
            sender.setContext(this);

        }
    }

    /**
     * Runs on the Timer's thread, so it only posts a message and leaves the UI changes to the
     * handler.
     */
    private class FulshTime extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the screen is destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
