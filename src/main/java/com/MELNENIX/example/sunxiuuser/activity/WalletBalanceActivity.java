/*
 * Shows the stored wallet balance and runs a recharge. A dialog reads an amount, getRechargeInfo
 * asks the server for an order id, and goalipay hands the id and amount to the pay helper. The
 * helper's callback reloads the balance from the server on success and saves it for the other
 * wallet screens. The amount lives in the price field between the dialog and the payment, so the
 * order of these calls matters.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class WalletBalanceActivity extends AymActivity {
    @ViewInject(id = R.id.wallet_balance_tv_balance)
    private TextView tv_wallet_price;
    @ViewInject(click = "recharge", id = R.id.wallet_balance_tv_recharge)
    private TextView tv_recharge;
    @ViewInject(click = "withdraw", id = R.id.wallet_balance_tv_withdraw)
    private TextView tv_withdraw;
    /**
     * Recharge amount parsed in the dialog and read later by goalipay, after the server answers.
     */
    private double price;
    private UsedMobileSecurePayHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("账户余额", true);
        setContentView(R.layout.activity_wallet_balance);
        helper = new UsedMobileSecurePayHelper(this);
        tv_wallet_price.setText(SunXiuUtils.getWalltBalance(this));
    }

    public void recharge(View view) {
        final EditText etPrice = new EditText(this);
        // Limits input to digits and a decimal point. Parsing is still guarded because entries
        // such as "." pass this filter.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etPrice.setMaxEms(10);
        new AlertDialog.Builder(this).setMessage("请输入充值金额").setView(etPrice).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str_price = etPrice.getText().toString().trim();
                // A blank entry and an unparsable one both show the same toast and send no
                // request. "12.50" sets price to 12.5.
                if (StringUtil.isBlank(str_price)) {
                    toast.showToast("请输入金额");
                } else {
                    try {
                        price = Double.parseDouble(str_price);
                    } catch (NumberFormatException e) {
                        toast.showToast("请输入金额");
                        return;
                    }
                    getRechargeInfo();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void withdraw(View view) {
        Intent intent = new Intent(this, WithdrawActivity.class);
        startActivity(intent);
    }

    public void getRechargeInfo() {
        // baseMap is shared with getWalletBalance, so it is cleared before this request's keys are
        // added.
        baseMap.clear();
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("type", "1");
        HttpSender sender = new HttpSender("https://api.example/app/clientorder/walletPay", "获取钱包充值信息", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                String orderid = dataMap.getStringNoNull("orderid");
                // Overwrites the static Keys.URL on every response, whether or not an order id
                // came back.
                Keys.URL = dataMap.getStringNoNull("url");
                // Payment starts only when the server returned a non-blank order id.
                if (!StringUtil.isBlank(orderid)) {
                    goalipay(orderid);
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    public void getWalletBalance() {
        baseMap.clear();
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        baseMap.put("uid", SunXiuUtils.getUid(this));
        HttpSender sender = new HttpSender("https://api.example/app/clientorder/getPrice", "获取钱包余额", baseMap, new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                // Saving the balance here lets UserInfoActivity and WalletActivity show it on
                // resume.
                SunXiuUtils.saveWalltBalance(WalletBalanceActivity.this, dataMap.getStringNoNull("price"));
                tv_wallet_price.setText(dataMap.getStringNoNull("price"));
            }
        });
        sender.send();
        sender.setContext(this);
    }

    public void goalipay(String id) {
        // The payment subject is the fixed prefix plus the order id, and the amount is the price
        // parsed from the dialog.
        helper.play(id, "瞬修充值" + id, price, callBack2);
    }

    /**
     * On success the balance is fetched again and a success toast shown. On failure only the
     * payment_failure string is shown.
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK) {
            if (isOK) {
                getWalletBalance();
                toast.showToast("充值成功");
            } else {
                toast.showToast(R.string.payment_failure);
            }
        }
    };
}
