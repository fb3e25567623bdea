/*
 * Quality-complaint screen for an item whose id arrives in the "msg1" extra. subComplaint sends
 * the trimmed text with that id and the user's uid and token to the complaint endpoint. On success
 * it shows the server's message and closes the screen. The phone icon opens the dialer with a
 * support number filled in.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

public class ComplainActivity extends AymActivity {
    @ViewInject(click = "call",id = R.id.calltousu)
    private ImageView phoneto;
    @ViewInject(id = R.id.user_tousu_content)
    private EditText et_content;
    @ViewInject(click = "subComplaint",id = R.id.user_complain_bt_subComplaint)
    private Button bt_subcomplaint;
    /**
     * Read from "msg1" in onCreate and sent under the key "id". It is null if the extra is
     * missing.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivityTitle("质量投诉", true);
        setContentView(R.layout.activity_user_complain);
        id = getIntent().getStringExtra("msg1");
    }
    public void subComplaint(View view){
        String content = et_content.getText().toString().trim();
        // Blank or whitespace-only text is rejected here, before any request is built.
        if(StringUtil.isBlank(content)){
            toast.showToast("请输入投诉内容");
            return;
        }
        // The shared baseMap is emptied first so keys left by an earlier request are not sent
        // again.
        baseMap.clear();
        baseMap.put("id",id);
        baseMap.put("content",content);
        baseMap.put("uid",SunXiuUtils.getUid(ComplainActivity.this));
        baseMap.put("token",SunXiuUtils.getUserToken(ComplainActivity.this));
        HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/subComplaint", "质量投诉", baseMap, new MyOnHttpResListener(this){
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
                ComplainActivity.this.toast.showToast(info);
                ComplainActivity.this.finish();
            }
        });
        sender.send();
        sender.setContext(this);
    }
    public void call(View view){
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        // Without an app that handles the intent, startActivity would throw, so the tap does
        // nothing in that case.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
