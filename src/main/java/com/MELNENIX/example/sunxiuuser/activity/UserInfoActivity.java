/*
 * Shows the signed-in user's profile and stats, fetched from the server by getUserInfo, and links
 * to the wallet, settings, feedback, cooperation, help, rating and profile-edit screens.
 * getUserInfo fills the views on success and caches the name, mobile and counts in PrefUtils.
 * NetWorkReceiver, registered in onResume and unregistered in onDestroy, reloads the profile when
 * a network is active and shows the cached values when none is. The location switch sends its
 * state to the server through isSwitch. Both requests rebuild the shared baseMap from scratch, so
 * each must fill it just before sending.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.PrefUtils;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.CircleImageView;
import com.MELNENIX.example.sunxiuuser.view.SwitchButton;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Phone number from the last successful profile load; it stays null until then, so the
     * settings screen may receive null as "msg1".
     */
    private String mobile;
    /**
     * Current connectivity receiver, replaced on every resume and released in onDestroy.
     */
    private NetWorkReceiver myReceiver;

    /**
     * Value sent as "type" by isSwitch: 1 when the switch is ON, 2 when it is OFF.
     */
    private int type;
    @ViewInject(id = R.id.userinfo_tv_username)
    private TextView tv_name;
    @ViewInject(id = R.id.userinfo_tv_phone)
    private TextView tv_phone;
    @ViewInject(id = R.id.userinfo_tv_refuse)
    private TextView tv_refuse;
    @ViewInject(id = R.id.userinfo_tv_wallet_price)
    private TextView tv_wallet_price;
    @ViewInject(id = R.id.userinfo_tv_complain)
    private TextView tv_complain;
    @ViewInject(id = R.id.userinfo_tv_complete)
    private TextView tv_complete;
    @ViewInject(click = "wallet", id = R.id.userinfo_ll_wallet)
    private LinearLayout ll_wallet;
    @ViewInject(click = "coffee", id = R.id.userinfo_ll_coffee)
    private LinearLayout ll_coffee;
    @ViewInject(click = "feedback", id = R.id.userinfo_ll_feedback)
    private LinearLayout ll_feedback;
    @ViewInject(click = "setting", id = R.id.userinfo_ll_setting)
    private LinearLayout ll_setting;
    @ViewInject(id = R.id.userinfo_iv_photo)
    private CircleImageView civ_photo;
    @ViewInject(click = "toEvaluate", id = R.id.userinfo_ll_editinfo)
    private LinearLayout ll_editinfo;
    @ViewInject(id = R.id.userinfo_pb_on_time)
    private ProgressBar pb_punctuality;
    @ViewInject(id = R.id.userinfo_pb_service_attitude)
    private ProgressBar pb_matching;
    @ViewInject(id = R.id.userinfo_pb_skill)
    private ProgressBar pb_credit;
    @ViewInject(id = R.id.userinfo_tv_on_time)
    private TextView tv_punctuality;
    @ViewInject(id = R.id.userinfo_tv_service_attitude)
    private TextView tv_matching;
    @ViewInject(id = R.id.userinfo_tv_skill)
    private TextView tv_credit;
    @ViewInject(click = "toEdituserinfo", id = R.id.toEditer)
    private TextView toEditer;
    @ViewInject(id = R.id.sb_location)
    private SwitchButton sb_location;
    private boolean isBindData;
    /**
     * Photo URI and address from the last profile load, passed to the edit screen as "msg1" and
     * "msg3".
     */
    private String uriphoto;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo3);
        getUserInfo();
        // Every switch change, ON or OFF, is sent to the server at once.
        sb_location.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
            @Override
            public void onChange(SwitchButton.STATUS status) {
                if (status == SwitchButton.STATUS.ON) {
                    type = 1;
                } else {
                    type = 2;
                }
                isSwitch();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from toEdituserinfo. The profile is reloaded only when the editor
        // returns RESULT_OK with "msg1" set to true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    boolean msg1 = data.getBooleanExtra("msg1", false);
                    if (msg1) {
                        getUserInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void share2friend(View view) {
        getMyApplication().addShare(this);
    }

    public void wallet(View view) {
        Intent intent = new Intent(this, WalletActivity.class);
        startActivity(intent);
    }

    public void setting(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("msg1", mobile);
        startActivity(intent);
    }

    public void coffee(View view) {
        Intent intent = new Intent(this, CooperationActivity.class);
        startActivity(intent);
    }

    public void feedback(View view) {
        Intent intent = new Intent(this, UserFeedbackActivity.class);
        startActivity(intent);
    }

    public void pinJia2app(View view) {
        // Opens the app's store page through a market URI built from this package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void askforhelp(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void getUserInfo() {
        // baseMap is shared with isSwitch, so it is cleared first to drop keys left by the other
        // request.
        baseMap.clear();
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender sender = new HttpSender("https://api.example/app/clientorder/contre", "个人中心", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                JsonMap dataMap = JsonParseHelper.getJsonMap(data);
                uriphoto = dataMap.getStringNoNull("photo");
                address = dataMap.getStringNoNull("address");
                SunXiuUtils.saveAddress(UserInfoActivity.this, dataMap.getStringNoNull("address"));
                mobile = dataMap.getStringNoNull("mobile");
                tv_phone.setText(mobile);
                // Counts are shown as returned, so a refuse of 5 shows "5%". The complete count
                // has no suffix.
                tv_refuse.setText(dataMap.getInt("refuse") + "%");
                tv_complain.setText(dataMap.getInt("complain") + "%");
                tv_complete.setText(dataMap.getInt("complete") + "");
                bitmapUtilsAvatar.display(civ_photo, uriphoto);
                tv_name.setText(dataMap.getStringNoNull("name"));
                SunXiuUtils.saveUserName(UserInfoActivity.this, dataMap.getStringNoNull("name"));
                // The balance is saved as the raw string, while the label shows it parsed as a
                // double: "12.5" shows "12.5", and a missing price shows "0.0".
                SunXiuUtils.saveWalltBalance(UserInfoActivity.this, dataMap.getStringNoNull("price"));
                tv_wallet_price.setText("" + dataMap.getDouble("price", 0.0));
                // Only a location of 1 turns the switch ON. Any other value, such as 0 or 2, turns
                // it OFF.
                if (dataMap.getInt("location") == 1) {
                    sb_location.setStatus(SwitchButton.STATUS.ON);
                } else {
                    sb_location.setStatus(SwitchButton.STATUS.OFF);
                }
                // These keys are the ones NetWorkReceiver reads back when no network is active.
                PrefUtils.setString(UserInfoActivity.this, "tv_name", dataMap.getStringNoNull("name"));
                PrefUtils.setString(UserInfoActivity.this, "mobile", mobile);
                PrefUtils.setInt(UserInfoActivity.this, "tv_refuse", dataMap.getInt("refuse"));
                PrefUtils.setInt(UserInfoActivity.this, "tv_complain", dataMap.getInt("complain"));
                PrefUtils.setInt(UserInfoActivity.this, "tv_complete", dataMap.getInt("complete"));
            }
        });
        sender.send();
        sender.setContext(this);
    }

    public void isSwitch() {
        baseMap.clear();
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        // Sends the switch state as the string "1" or "2".
        baseMap.put("type", type + "");

        HttpSender sender = new HttpSender("https://api.example/app/clientorder/isSwitch", "开启定位和推送", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
            }
        });
        // Sent without the progress dialog, unlike getUserInfo.
        sender.setIsShowDialog(false);
        sender.send();
        sender.setContext(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // Shows the stored balance string on every resume, so a recharge saved by
        // WalletBalanceActivity appears on return.
        tv_wallet_price.setText(SunXiuUtils.getWalltBalance(this));
    }

    private void registerReceiver() {
        // drop the receiver of an earlier resume so only one stays registered
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new NetWorkReceiver();
        registerReceiver(myReceiver, filter);
    }

    /**
     * Called from onDestroy to release the receiver registered in the last onResume.
     */
    private void unregisterReceiver() {
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Handles connectivity broadcasts for this activity. When no network is active it restores the
     * cached profile values and zeroes the three rating bars. When a network is active it reloads
     * the profile from the server.
     */
    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = cwjManager.getActiveNetworkInfo();
            if (activeInfo == null) {
                // The cached values come from the last successful getUserInfo, with "" or 0 when
                // nothing was saved.
                tv_name.setText(PrefUtils.getString(UserInfoActivity.this, "tv_name", ""));
                tv_phone.setText(PrefUtils.getString(UserInfoActivity.this, "mobile", ""));
                pb_punctuality.setProgress(0);
                tv_punctuality.setText(0 + "%");
                pb_matching.setProgress(0);
                tv_matching.setText(0 + "%");
                pb_credit.setProgress(0);
                tv_credit.setText(0 + "%");
                tv_refuse.setText(PrefUtils.getInt(UserInfoActivity.this, "tv_refuse", 0) + "%");
                tv_complain.setText(PrefUtils.getInt(UserInfoActivity.this, "tv_complain", 0) + "%");
                tv_complete.setText(PrefUtils.getInt(UserInfoActivity.this, "tv_complete", 0) + "");
            }
            if (activeInfo != null) {
                getUserInfo();
            }
        }
    }

    /**
     * The name is taken from the displayed label. The photo and address may be null before the
     * first load. Request code 1 brings the result back to onActivityResult.
     */
    public void toEdituserinfo(View view) {
        Intent i = new Intent(this, EditUserInfoActivity.class);
        i.putExtra("msg1", uriphoto);
        i.putExtra("msg2", tv_name.getText().toString());
        i.putExtra("msg3", address);
        startActivityForResult(i, 1);
    }

    public void toEvaluate(View view) {
        Intent i = new Intent(this, DetailsevaluationActivity.class);
        startActivity(i);
    }
}
