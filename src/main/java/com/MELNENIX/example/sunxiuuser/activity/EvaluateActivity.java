/*
 * Rates a finished order with three star views plus optional text, then posts the rating to the
 * subCommon endpoint. The order id arrives as the string extra "msg1"; init stores it, calls
 * setOpenChange(true) on each star view and attaches the length counter, and subCommon checks the
 * input and sends the request.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LayoutProductCommentStartView;
import com.lidroid.xutils.http.ResponseInfo;

import net.tsz.afinal.annotation.view.ViewInject;

public class EvaluateActivity extends AymActivity {

    @ViewInject(click = "subCommon", id = R.id.evaluate_bt_subCommon)
    private Button bt_subCommon;
    @ViewInject(id = R.id.evaluate_et_content)
    private EditText et_content;
    @ViewInject(id = R.id.evaluate_tv_contentnum)
    private TextView tv_contentnum;
    @ViewInject(id = R.id.evaluate_lsv_degrees_on_time)
    private LayoutProductCommentStartView lsv_degrees_on_time;
    @ViewInject(id = R.id.evaluate_lsv_service_attitude)
    private LayoutProductCommentStartView lsv_service_attitude;
    @ViewInject(id = R.id.evaluate_lsv_skill)
    private LayoutProductCommentStartView lsv_skill;
    /**
     * Order id from the "msg1" extra, sent as "id".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close icon finishes without setting a result.
        initActivityTitle("评价订单", R.drawable.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(R.layout.activity_evaluate);

        init();
    }

    public void init() {
        id = getIntent().getStringExtra("msg1");
        lsv_degrees_on_time.setOpenChange(true);
        lsv_service_attitude.setOpenChange(true);
        lsv_skill.setOpenChange(true);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows the current length over 100, e.g. 37 characters give "37/100".
                tv_contentnum.setText(et_content.getText().length() + "/100");
            }
        });

    }

    public void subCommon(View view) {
        String content = et_content.getText().toString().trim();
        // Empty input is replaced by a fixed default text, so the content sent is never empty.
        if (content.equals("")) {
            content = "巧手技工,成活生活的好帮手!";
        }
        int punctuality = lsv_degrees_on_time.getStartNum();
        int attitude = lsv_service_attitude.getStartNum();
        int skill = lsv_skill.getStartNum();
        // A zero from any of the three star views blocks the request and shows a toast.
        if (punctuality == 0 || attitude == 0 || skill == 0) {
            toast.showToast("请发表完整评价");
        } else {
            baseMap.clear();
            baseMap.put("id", id);
            baseMap.put("content", content);
            // Star counts are sent as decimal strings, e.g. 4 becomes "4".
            baseMap.put("punctuality", "" + punctuality);
            baseMap.put("attitude", "" + attitude);
            baseMap.put("skill", "" + skill);
            baseMap.put("uid", SunXiuUtils.getUid(this));
            baseMap.put("token", SunXiuUtils.getUserToken(this));
            HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/subCommon", "发表评价", baseMap, new MyOnHttpResListener(this) {
                @Override
                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                    toast.showToast(info);
                    // RESULT_OK is set before finish so the caller receives it.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            sender.send();
            sender.setContext(this);
        }
    }
}
