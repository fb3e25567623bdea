/*
 * Order complaint screen. The order id comes in the "msg1" extra and is displayed on screen. send
 * posts it as "orderid" together with the trimmed complaint text and the user's uid and token. On
 * success a fixed confirmation toast is shown and the screen closes. Blank text only shows a
 * prompt and sends nothing. The phone icon opens the dialer with a fixed number filled in.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.toast.Toast;

public class Complaint extends AymActivity {
    @ViewInject(id = R.id.tv_order)
    private TextView tv_order;
    @ViewInject(id = R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(click = "call", id = R.id.calltousu)
    private ImageView phoneto;
    @ViewInject(id = R.id.user_tousu_content)
    private EditText user_tousu_content;
    @ViewInject(click = "send", id = R.id.user_tousu_sender)
    private Button user_tousu_sender;
    private String id;
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initActivityTitle("投诉", true);
        id = getIntent().getStringExtra("msg1");
        // The view named tv_phone displays the order id read from the intent.
        tv_phone.setText(id);
    }

    public void call(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:02100000000"));
        // The dialer is started only when some app can handle ACTION_DIAL; otherwise startActivity
        // would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void send(View view) {
        String content = user_tousu_content.getText().toString().trim();
        // Text is trimmed first, so input of only spaces counts as blank and no request is made.
        if (StringUtil.isBlank(content)) {
            toast.showToast("请输入投诉内容");
        } else {
            // baseMap is shared with other requests and is emptied so that only these four keys
            // are sent.
            baseMap.clear();
            baseMap.put("orderid", id);
            baseMap.put("content", content);
            baseMap.put("uid", SunXiuUtils.getUid(Complaint.this));
            baseMap.put("token", SunXiuUtils.getUserToken(Complaint.this));
            HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/orderComplain", "订单投诉", baseMap,
                    new MyOnHttpResListener(Complaint.this) {
                        @Override
                        public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
                            // The success toast uses fixed text instead of the info string the
                            // server returns.
                            Toast.makeText(Complaint.this, "您的业务已提交,请耐心等待!", 1).show();
                            Complaint.this.finish();
                        }
                    });
            sender.send();
            sender.setContext(this);
        }
    }
}
