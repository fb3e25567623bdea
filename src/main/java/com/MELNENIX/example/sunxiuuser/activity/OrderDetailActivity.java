/*
 * Shows one repair order to the customer and drives its next step, keyed by an order id and a
 * numeric status taken from the launching Intent. init() decides which panels and buttons are
 * visible for the current status. getOrderInfo() fetches the order on every resume, every
 * pull-to-refresh and after most successful actions, and bindData() fills the views from that
 * response; when the server reports a different status, init() runs again before binding. The
 * button handlers switch on the same status field to send cancel, complaint, arrival, completion,
 * quote and payment requests through HttpSender, each refilling the shared baseMap from the base
 * class. A horizontal picture pager scales its side pages down, and a map marker blinks through
 * two chained fade animations.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.LayoutAdapter;
import com.MELNENIX.example.sunxiuuser.util.JsonMaporListData;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LayoutProductCommentStartView;
import com.alipay.android.msp.demo.Keys;
import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class OrderDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
    @ViewInject(id = R.id.order_datail_sv)
    private ScrollView sv_order_datail;
    @ViewInject(id = R.id.btn_back, click = "back")
    private ImageButton ib_back;
    /**
     * Payment helper created in onCreate and used only by goalipay().
     */
    private UsedMobileSecurePayHelper helper;
    /**
     * Picture pager filled by bindData with the order's pictures; initViewPager adds the scaling
     * effects.
     */
    protected RecyclerViewPager mRecyclerView;
    /**
     * Latest order response, replaced on each successful getOrderInfo. lookmap, checkWallet and
     * goalipay read from it, so before the first fetch succeeds they work on this initial empty
     * map.
     */
    private JsonMap<String, Object> orderdatail_data = new JsonMap<>(); //注释:详细信息
    /**
     * Order id from the Intent extra "msg1"; it is sent with every request except cancleComplaint,
     * which sends it under the key "orderid".
     */
    private String id;
    /**
     * Current order status code. It is read from "msg2" with a default of 2, overwritten by the
     * server's "status" in getOrderInfo, and switched on by init, bindData and every click
     * handler.
     */
    private int staus;
    /**
     * Artisan phone number stored by bindData; call() dials it or shows a toast when it is blank.
     */
    private String mobile;
    /**
     * Index of the visible picture page, set by the page-change listener and reset to 0 by init
     * and getOrderInfo.
     */
    private int currentposition=0; //当前图片的位置
    @ViewInject(id = R.id.orderdetail_pb)
    private ProgressBar pb_orderdetail;
    @ViewInject(id = R.id.orderdetail_rl)
    private RelativeLayout rl_orderdetail;
    @ViewInject(id = R.id.orderdatail_artisan_info_iv_photo)
    private ImageView civ_artisan_photo;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_name)
    private TextView tv_artisan_name;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_refuse)
    private TextView tv_artisan_refuse;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_accomplish)
    private TextView tv_artisan_accomplish;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_punctuality)
    private TextView tv_artisan_punctuality;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_serve)
    private TextView tv_artisan_serve;
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_skill)
    private TextView tv_artisan_skill;
    @ViewInject(id = R.id.orderdatail_artisan_info_pb_punctuality)
    private ProgressBar pb_artisan_punctuality;
    @ViewInject(id = R.id.orderdatail_artisan_info_pb_serve)
    private ProgressBar pb_artisan_serve;
    @ViewInject(id = R.id.orderdatail_artisan_info_pb_skill)
    private ProgressBar pb_artisan_skill;
    @ViewInject(id = R.id.order_state_tv_service_type)
    private TextView tv_type;
    @ViewInject(id = R.id.order_state_tv_staus)
    private TextView tv_staus;
    @ViewInject(id = R.id.order_state_tv_service_time)
    private TextView tv_time;
    @ViewInject(id = R.id.order_state_tv_finish_time)
    private TextView tv_finishtime;
    @ViewInject(id = R.id.order_state_tv_service_address)
    private TextView tv_address;
    @ViewInject(id = R.id.order_state_tv_service_content)
    private TextView tv_content;
    @ViewInject(id = R.id.order_detail_iv_state)
    private ImageView iv_staus;
    @ViewInject(id = R.id.show_map_iv, click = "lookmap")
    private ImageView iv_map;
    @ViewInject(id = R.id.show_map_tv_distance)
    private TextView tv_distance;
    @ViewInject(id = R.id.orderdetail_communication_layout)
    private LinearLayout communication_layout;
    @ViewInject(id = R.id.order_detail_commun_tv_name)
    private TextView tv_commun_name;
    @ViewInject(id = R.id.order_detail_commun_tv_content)
    private TextView tv_commun_content;
    @ViewInject(id = R.id.order_detail_commun_lpcsv)
    private LayoutProductCommentStartView lpcsv_commun;
    @ViewInject(id = R.id.layout_thick_gray_frame_and_blue)
    private LinearLayout layout_grayframe_blue;
    @ViewInject(id = R.id.order_datail_service_cose_layout)
    private LinearLayout service_cose_layout;
    @ViewInject(id = R.id.service_cose_artificial)
    private TextView tv_artificial;
    @ViewInject(id = R.id.service_cose_material)
    private TextView tv_material;
    @ViewInject(id = R.id.service_cose_raise)
    private TextView tv_raise;
    @ViewInject(id = R.id.service_cose_total)
    private TextView tv_total;
    @ViewInject(id = R.id.order_datail_bargain_layout)
    private LinearLayout bargain_layout;
    @ViewInject(id = R.id.bt_thick_gray_frame, click = "grayclick")
    private Button bt_grayframe;
    @ViewInject(id = R.id.bt_blue, click = "blueclick")
    private Button bt_blue;
    @ViewInject(id = R.id.order_datail_child_bt_black, click = "childgrayclick")
    private Button child_bt_grayframe;
    @ViewInject(id = R.id.order_datail_child_bt_blue, click = "childblueclick")
    private Button child_bt_blue;
    @ViewInject(id = R.id.order_datail_swiperefreshlayout)
    private SwipeRefreshLayout flush_swiperefreshlayout;
    @ViewInject(id = R.id.order_datail_artisan_layout)
    private LinearLayout artisna_layout;
    /**
     * Tapping the phone number runs call(View).
     */
    @ViewInject(id = R.id.orderdatail_artisan_info_tv_mobile, click = "call")
    private TextView tv_mobile;
    @ViewInject(id = R.id.tv_fun)
    private Button tv_toushu;
    /**
     * Sent as "type" by delOrder requests. It starts at 0 and is set to 1 only by childgrayclick
     * in status 1; nothing resets it afterwards.
     */
    private int iscancle; //取消订单的类型
    @ViewInject(id = R.id.order_datail_payway_layout)
    private LinearLayout payway_layout;
    /**
     * Defaults to 0, so with no radio button checked blueclick pays from the wallet.
     * onCheckedChanged maps the pay_way_rb_weixin button to 2, the offline branch.
     */
    private int type;  // 支付方式 0:账户余额 1：支付宝 2:线下支付
    @ViewInject(id = R.id.pay_way_rg)
    private RadioGroup rg_pay_way;
    @ViewInject(id = R.id.pay_way_rb_zhifubao)
    private RadioButton rb_zhifubao;
    @ViewInject(id = R.id.pay_way_rb_weixin)
    private RadioButton rb_weixin;
    @ViewInject(id = R.id.pay_way_rb_sunxiu_wallet)
    private RadioButton rb_sunxiu_wallet;
    @ViewInject(id = R.id.order_datail_map_layout)
    private LinearLayout map_layout;
    @ViewInject(id = R.id.layout_more_pay_way,click = "more_payway")
    private LinearLayout layout_more_payway;
    @ViewInject(id = R.id.input_detailed)
    private TextView input_detailed;
    @ViewInject(id = R.id.input_bargain_et_artificial)
    private EditText et_artificial;
    /**
     * material, manpower and raise hold the values bindData last received as strings;
     * showPriceDialog sends them back unchanged, so it must run after a successful bind.
     */
    private String material; //协商价格
    private String manpower; //协商价格
    @ViewInject(id = R.id.input_bargain_et_material)
    private EditText et_material; // 协商价格
    private String raise; //协商价格
    @ViewInject(id = R.id.input_bargain_ll_raise)
    private LinearLayout bargain_ll_raise;  //协商价格
    @ViewInject(id = R.id.input_bargain_tv_raise)
    private TextView bargain_tv_raise;      //协商价格
    /**
     * Looked up by id in onCreate rather than injected, and before init(), because init toggles
     * its visibility.
     */
    private Button btn_yijiaAgain; //重新报价
    /**
     * Raw string extra "msg3" read by isConfirmUserclientCancleOrder to decide whether to show the
     * negotiated-cancel prompt.
     */
    private String identifier;

    /**
     * Map marker that blinks while the screen is open.
     */
    private ImageView circlePoint;

    /**
     * animationIn fades from opaque to transparent and animationOut from transparent to opaque;
     * their listeners chain each into the other.
     */
    private Animation animationIn;
    private Animation animationOut;
    
    /**
     * Order matters here: id and staus must be read before init(), which switches on staus, and
     * btn_yijiaAgain must be found before init() touches it. No data is loaded in onCreate;
     * onResume runs next and calls getOrderInfo().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Complaint button clicks go to onClick(View) below.
        tv_toushu.setOnClickListener(this);
        btn_yijiaAgain = (Button) findViewById(R.id.order_datail_yijia_again);
        // Registers this instance with the application object; both finish() and onDestroy() clear
        // the registration.
        getMyApplication().setOrderDetail(this);
        ListView listView = new ListView(this);

        Intent intent = getIntent();
        id = intent.getStringExtra("msg1");
        // With no "msg2" extra the screen opens in status 2 until the first fetch corrects it.
        staus = intent.getIntExtra("msg2", 2);
        // The same key "msg3" is read again as a String by isConfirmUserclientCancleOrder.
        ischangstaus = intent.getBooleanExtra("msg3", false);
        init();
        initViewPager();
        circlePoint = (ImageView) findViewById(R.id.circlepointinmap);

        animationIn = getAlphaAnimationIn();//呼叫上面的函数
        animationOut = getAlphaAnimationOut();
        circlePoint.setAnimation(animationIn);
        circlePoint.setAnimation(animationOut);

        // Each animation's end starts the other: 500 ms to transparent, then 500 ms back to
        // opaque, so the marker blinks with a 1000 ms cycle until onDestroy cancels both.
        animationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circlePoint.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                circlePoint.startAnimation(animationOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Needs the activity as context; goalipay relies on it being created here.
        helper = new UsedMobileSecurePayHelper(this);
        // Selecting a payment radio button updates type through onCheckedChanged.
        rg_pay_way.setOnCheckedChangeListener(this);

        //刷新
        flush_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops in getOrderInfo's success handler; on failure the activity
                // finishes instead.
                getOrderInfo();
            }
        });
    }

    /**
     * Returns a new 500 ms fade from alpha 1 to 0 that starts fast and slows down.
     */
    public Animation getAlphaAnimationIn() {
        Animation animationIn = new AlphaAnimation(1, 0);//这里的两个参数分别代表了透明度，从1到0
        animationIn.setInterpolator(new DecelerateInterpolator()); //DecelerateInterpolator为开始改变速度快，后面逐渐变慢。
        animationIn.setDuration(500);

        return animationIn;
    }

    /**
     * Returns the opposite 500 ms fade, from alpha 0 to 1, with the same deceleration.
     */
    public Animation getAlphaAnimationOut() {
        Animation animationOut = new AlphaAnimation(0, 1);//这里的两个参数分别代表了透明度，从0到1
        animationOut.setInterpolator(new DecelerateInterpolator()); //DecelerateInterpolator为开始改变速度快，后面逐渐变慢。
        animationOut.setDuration(500);

        return animationOut;
    }

    /**
     * Request code 1 comes back from the complaint and evaluation screens started here; codes 1
     * and 2 both refetch the order so the shown status follows what the other screen changed. Any
     * other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                getOrderInfo();
                break;
            case 2:
                getOrderInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the back button; goes through the overridden finish(), so the caller still receives
     * the status-changed result.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Hides every panel first and then reveals only what the status needs. Starting from the
     * hidden state lets getOrderInfo call it again when the status changes without leftovers from
     * the previous layout. communication_layout and btn_yijiaAgain are not part of the reset:
     * bindData sets the former, and only some cases set the latter.
     */
    public void init() {
        currentposition = 0;
        // Called first so the negotiated-cancel prompt can appear on the first init; the extra is
        // removed afterwards.
        isConfirmUserclientCancleOrder();
        artisna_layout.setVisibility(View.GONE);
        bt_grayframe.setVisibility(View.GONE); //左边灰框
        map_layout.setVisibility(View.GONE);
        payway_layout.setVisibility(View.GONE);
        service_cose_layout.setVisibility(View.GONE);
        layout_grayframe_blue.setVisibility(View.GONE);
        bt_blue.setVisibility(View.GONE);
        bargain_layout.setVisibility(View.GONE);
        tv_toushu.setVisibility(View.GONE);

        // Both child buttons start visible, and individual cases hide the one they don't use.
        child_bt_grayframe.setVisibility(View.VISIBLE);
        child_bt_blue.setVisibility(View.VISIBLE);
        // Codes follow the case comments; any code not listed leaves all optional panels hidden
        // and tv_staus unchanged.
        switch (staus) {
            // Complaint in progress: only the gray child button is shown, and childgrayclick case
            // -2 uses it to withdraw the complaint.
            case -2:
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                child_bt_blue.setVisibility(View.GONE);
                map_layout.setVisibility(View.VISIBLE);

                child_bt_grayframe.setText("取消投诉");
                tv_staus.setText("正在投诉");
                break;
            // Cancelled order: the gray button goes to cancleorder with iscancle 1, and the blue
            // one opens the editor to republish.
            case 1: //订单已取消
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                map_layout.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("取消订单");
                child_bt_blue.setText("重新发布");
                tv_staus.setText("已取消");
                break;
            // Waiting for departure uses the standalone bt_grayframe instead of the child pair;
            // grayclick handles only this status.
            case 2://待出发
                artisna_layout.setVisibility(View.VISIBLE);
                bt_grayframe.setVisibility(View.VISIBLE);
                map_layout.setVisibility(View.VISIBLE);
                bt_grayframe.setText("取消订单");
                tv_staus.setText("待出发");
                btn_yijiaAgain.setVisibility(View.GONE);
                break;
            case 3://已出发
                artisna_layout.setVisibility(View.VISIBLE);
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                map_layout.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("取消订单");
                child_bt_blue.setVisibility(View.GONE);
                tv_staus.setText("已出发");
                btn_yijiaAgain.setVisibility(View.GONE);
                break;
            // The blue child button is hidden here; bindData for status 4 may change its text but
            // never shows it again.
            case 4: //协商
                artisna_layout.setVisibility(View.VISIBLE);
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("取消订单");
                child_bt_blue.setText("");
                child_bt_blue.setVisibility(View.GONE);
                btn_yijiaAgain.setVisibility(View.GONE);
                tv_staus.setText("议价中");
                break;
            // Status 5 has no action buttons, only the artisan and cost panels.
            case 5:
                artisna_layout.setVisibility(View.VISIBLE);
                bt_blue.setVisibility(View.GONE);
                service_cose_layout.setVisibility(View.VISIBLE);
                tv_staus.setText("维修中");
                break;
            // bt_blue sends the repair-complete request through blueclick case 6, and the
            // complaint button becomes visible.
            case 6: //维修中
                tv_toushu.setVisibility(View.VISIBLE);
                artisna_layout.setVisibility(View.VISIBLE);
                bt_blue.setVisibility(View.VISIBLE);
                service_cose_layout.setVisibility(View.VISIBLE);
                bt_blue.setText("维修完成");
                tv_staus.setText("维修中");
                break;
            // Statuses 7 and 8 share one layout: gray opens a quality complaint and blue opens the
            // evaluation, both with request code 1.
            case 7: //进保中
                artisna_layout.setVisibility(View.VISIBLE);
                service_cose_layout.setVisibility(View.VISIBLE);
                communication_layout.setVisibility(View.VISIBLE);
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("质量投诉");
                child_bt_blue.setText("评价订单");
                tv_staus.setText("进保中");
                tv_toushu.setVisibility(View.GONE);
                btn_yijiaAgain.setVisibility(View.GONE);
                break;
            case 8: //已完成
                artisna_layout.setVisibility(View.VISIBLE);
                service_cose_layout.setVisibility(View.VISIBLE);
                communication_layout.setVisibility(View.VISIBLE);
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("质量投诉");
                child_bt_blue.setText("评价订单");
                tv_staus.setText("已完成");
                tv_toushu.setVisibility(View.GONE);
                btn_yijiaAgain.setVisibility(View.GONE);
                break;
            // Awaiting payment. blueclick pays only while bt_blue shows this exact text; bindData
            // hides the pay options when a receivable is already recorded.
            case 61:
                artisna_layout.setVisibility(View.VISIBLE);
                service_cose_layout.setVisibility(View.VISIBLE);
                tv_staus.setText("待付款");
                tv_toushu.setVisibility(View.GONE);
                payway_layout.setVisibility(View.VISIBLE);
                bt_blue.setText("确认支付");
                bt_blue.setVisibility(View.VISIBLE);
                break;
            // Quote received: the blue button confirms the price through showPriceDialog, and
            // btn_yijiaAgain asks the artisan for a new quote.
            case 11:  // 议价中
                artisna_layout.setVisibility(View.VISIBLE);
                layout_grayframe_blue.setVisibility(View.VISIBLE);
                service_cose_layout.setVisibility(View.VISIBLE);
                child_bt_grayframe.setText("取消订单");
                child_bt_blue.setText("确认报价");
                tv_staus.setText("议价中");
                btn_yijiaAgain.setVisibility(View.VISIBLE);
                // Each init in status 11 sets a new listener, which replaces the earlier one.
                btn_yijiaAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Success only shows a toast; the screen is not refreshed until the next
                        // resume or pull-to-refresh.
                        baseMap.clear();
                        baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                        baseMap.put("id", id);
                        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/renegotiationOrder", "重新议价", baseMap,
                                new MyOnHttpResListener(OrderDetailActivity.this) {
                                    @Override
                                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                        Toast.makeText(OrderDetailActivity.this, "等待技工师傅重新报价", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        // No progress dialog is shown for this request.
                        httpSender.setIsShowDialog(false);
                        httpSender.send();
                        httpSender.setContext(OrderDetailActivity.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    protected void initViewPager() {
        // Sets up the picture pager; the pictures themselves arrive later through bindData's
        // adapter.
        mRecyclerView = (RecyclerViewPager) findViewById(R.id.order_datail_viewpager);
        //中间比两边大
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Page size does not depend on the adapter contents, so the pager can skip a full relayout
        // when the data changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

            }

            // Scales each visible page by its distance from the centre slot. The first child's
            // width is used as the page width for every page, and padding is the gap on each side
            // of a centred page. Example: pager 1080, page 720, so padding is 180. A page at left
            // 180 gives rate 0, scale 1 and alpha 1. A page at left -180 gives rate 0.5, scale 0.9
            // and alpha 0.85. A page at left 540 gives rate (900-540)/720 = 0.5, scale 0.9 and
            // alpha 0.85.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();
                int padding = (mRecyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往左 从 padding 到  -(v.getWidth()-padding) 的过程中，由大到小
                    float rate = 0;
                    // Pages at or left of centre shrink as they move left and reach the minimum
                    // (scale 0.8, alpha 0.7) once fully past the left edge.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.2f);
                        v.setScaleX(1 - rate * 0.2f);
                        v.setAlpha(1 - rate * 0.3f);
                    } else {
                        //往右 从 padding 到 recyclerView.getWidth() 的过程中，由小到大
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            // Pages right of centre grow from 0.8 towards 1 as their left edge
                            // approaches padding; a page whose left edge is beyond width minus
                            // padding keeps rate 0.
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.8f + rate * 0.2f);
                        v.setScaleX(0.8f + rate * 0.2f);
                        v.setAlpha(0.7f + rate * 0.3f);
                    }
                }

            }
        });
        // Keeps currentposition in step with the snapped page.
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                currentposition = newPosition;
            }
        });

        // setScaleX and setScaleY require API 11, so the layout listener is only added from
        // Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // After a layout, before any scroll, shrinks the side pages to 0.8 so the
                    // first frame matches the scrolling effect. With two children, the one that is
                    // not current is shrunk; with three, children 0 and 2 are shrunk and the
                    // middle one stays full size.
                    if (mRecyclerView.getChildCount() < 3) {
                        if (mRecyclerView.getChildAt(1) != null) {
                            if (mRecyclerView.getCurrentPosition() == 0) {
                                View v1 = mRecyclerView.getChildAt(1);
                                v1.setScaleY(0.8f);
                                v1.setScaleX(0.8f);
                            } else {
                                View v1 = mRecyclerView.getChildAt(0);
                                v1.setScaleY(0.8f);
                                v1.setScaleX(0.8f);
                            }
                        }
                    } else {
                        if (mRecyclerView.getChildAt(0) != null) {
                            View v0 = mRecyclerView.getChildAt(0);
                            v0.setScaleY(0.8f);
                            v0.setScaleX(0.8f);
                        }
                        if (mRecyclerView.getChildAt(2) != null) {
                            View v2 = mRecyclerView.getChildAt(2);
                            v2.setScaleY(0.8f);
                            v2.setScaleX(0.8f);
                        }

                    }
                }
            });
        }

    }


    /**
     * 获取订单详情
     */
    public void getOrderInfo() {
        // Builds the detail request from id, uid and token. Success shows the content, stops the
        // refresh spinner, stores the parsed response, reconciles the status and binds; failure
        // shows the server message and closes the screen. Called from onResume, pull-to-refresh,
        // onActivityResult and most successful actions.
        currentposition = 0;
        // baseMap is shared by every request in this class, so it is cleared first to keep keys
        // such as "type" or "price" from an earlier call out of this one.
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/orderDetail", "订单信息", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        // The content layout becomes visible and the progress bar disappears only
                        // after the first successful response.
                        rl_orderdetail.setVisibility(View.VISIBLE);
                        pb_orderdetail.setVisibility(View.GONE);
                        if (flush_swiperefreshlayout.isRefreshing()) {
                            flush_swiperefreshlayout.setRefreshing(false);
                        }
                        // Kept in orderdatail_data so the payment and map handlers can use the
                        // last response later.
                        JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                        orderdatail_data = dataMap;

                        //未取消时
                        if (dataMap.getInt("cancel") == 0) {
                            // With cancel 0 and server status 1, the order is handed over to
                            // WaitorderReceivingActivity: an "ischange" broadcast goes out, the
                            // new screen gets the id and this callback's status argument, and this
                            // one finishes. finish() does not return from doSuccess, so the status
                            // check and bindData below still run.
                            if (dataMap.getInt("status") == 1) {
                                Intent mIntent = new Intent("ischange");
                                sendBroadcast(mIntent);
                                Intent intent = new Intent(OrderDetailActivity.this, WaitorderReceivingActivity.class);
                                intent.putExtra("msg1", id);
                                intent.putExtra("msg2", status);
                                startActivity(intent);
                                finish();
                            }
                            // A changed status redraws the layout through init before binding and
                            // marks ischangstaus so finish() reports the change to the caller.
                            if (staus != dataMap.getInt("status")) {
                                staus = dataMap.getInt("status");
                                ischangstaus = true;
                                init();
                            }

                        }

                        Log.d("xyzz", "doSuccess() returned: 订单详情的状态码：" + status + "---订单id：" + id);
                        // Runs whatever the cancel flag is, so a cancelled order is still shown
                        // with its latest data.
                        bindData(dataMap);
                    }

                    @Override
                    public void doFailure(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        super.doFailure(data, name, info, status, arg0);
                        toast.showToast(info);
                        finish();
                    }

                });
        httpSender.send();
        httpSender.setContext(this);
        Log.e("+++++++++++++++++++", "我是状态" + staus);
    }

    public void bindData(final JsonMap<String, Object> data) {

        // The "pic" field holds a JSON string with the picture list; a new adapter is created on
        // every bind.
        JSONArray PicArray = JsonMaporListData.stringJsonArray(data.getStringNoNull("pic"), "pic");
        mRecyclerView.setAdapter(new LayoutAdapter(this, mRecyclerView, PicArray, bitmapUtils, new LayoutAdapter.ItemRecyclerViewOnClickListener() {
            @Override
            public void OnClick(int position) {
                // Tapping a picture centres it, then opens the full-size viewer with the raw "pic"
                // string and the pager's current position.
                mRecyclerView.smoothScrollToPosition(position);
                Intent intent = new Intent(OrderDetailActivity.this, BigPicActivity.class);
                intent.putExtra("msg1", data.getStringNoNull("pic"));
                intent.putExtra("position", mRecyclerView.getCurrentPosition());
                startActivity(intent);
            }
        }));
        // Order number and description are shown together, separated by a blank line.
        tv_content.setText("订单编号:" + data.getStringNoNull("orderid") + "\n\n" + data.getStringNoNull("content"));
        tv_type.setText(data.getStringNoNull("cname"));
        tv_address.setText(data.getStringNoNull("address"));

        // Without a "reception" time the creation time and the graborder icon are shown; otherwise
        // the reception time and the urgent icon. Both are formatted as MM.dd HH:mm.
        if (StringUtil.isBlank(data.getStringNoNull("reception"))) {
            tv_time.setText(SunXiuUtils.timeStamp2Date(data.getStringNoNull("ctime"), "MM.dd HH:mm"));
            iv_staus.setImageResource(R.drawable.graborder);
        } else {
            tv_time.setText(SunXiuUtils.timeStamp2Date(data.getStringNoNull("reception"), "MM.dd HH:mm"));
            iv_staus.setImageResource(R.drawable.urgent);
        }
        tv_finishtime.setText(SunXiuUtils.timeStamp2Date(data.getStringNoNull("endtime"), "MM.dd HH:mm"));
        // Loads the artisan photo through the base class's avatar loader.
        bitmapUtilsAvatar.display(civ_artisan_photo, data.getStringNoNull("photo"));
        tv_artisan_name.setText(data.getStringNoNull("artisanname"));
        mobile = data.getStringNoNull("mobile");
        // Rates are read as ints: refuse is shown with a percent sign, and the three scores fill
        // their progress bars as well as their labels.
        tv_artisan_refuse.setText(data.getInt("refuse") + "%");
        tv_artisan_accomplish.setText(data.getInt("accomplish") + "");
        tv_artisan_punctuality.setText(data.getInt("punctuality") + "");
        pb_artisan_punctuality.setProgress(data.getInt("punctuality"));
        tv_artisan_serve.setText(data.getInt("serve") + "");
        pb_artisan_serve.setProgress(data.getInt("serve"));
        tv_artisan_skill.setText(data.getInt("skill") + "");
        pb_artisan_skill.setProgress(data.getInt("skill"));

        // Labour and material are read as doubles and shown with a yuan sign, while raise is read
        // as an int.
        tv_artificial.setText("￥" + data.getDouble("artificial"));
        tv_material.setText("￥" + data.getDouble("material"));
        //添加   详细信息
        input_detailed.setText(data.getStringNoNull("remarks"));

        tv_raise.setText("￥" + data.getInt("raise"));

        //议价   议价框第一次隐藏   如果有值开始显示
        if(data.getInt("raise")==0) {
            // The extra-charge row is hidden when raise is 0 and otherwise shows it as "+N元".
            bargain_ll_raise.setVisibility(View.GONE);
        }else {
            bargain_ll_raise.setVisibility(View.VISIBLE);
            bargain_tv_raise.setText("+"+data.getInt("raise")+"元");
        }

        // These string copies are what showPriceDialog sends back to the server.
        raise = data.getInt("raise") + "";
        material = data.getStringNoNull("material");
        manpower = data.getStringNoNull("artificial");
        tv_total.setText("￥" + data.getDouble("total"));
        // In status 4, a labour fee of exactly "0" copies both fees into the inputs, locks them
        // and keeps the blue button hidden; any other value makes the inputs focusable and only
        // changes the button text, leaving its visibility as init set it.
        if (staus == 4) {
            if (data.getStringNoNull("artificial").equals("0")) {
                et_artificial.setText(data.getStringNoNull("artificial"));//人工费
                et_material.setText(data.getStringNoNull("material"));   //材料费
                child_bt_blue.setText("等待确认报价");
                child_bt_blue.setVisibility(View.GONE);
                et_artificial.setFocusable(false);
                et_material.setFocusable(false);
            } else {
                et_artificial.setFocusable(true);
                et_material.setFocusable(true);
                child_bt_blue.setText("确认报价");
            }
        }

        // 待出发和已出发时显示技工位置，其余显示订单位置
        if (staus == 3) {
            // In statuses 2 and 3 the map centres on the artisan's coordinates and the distance
            // text is filled; every other status centres on the order's own location and leaves
            // the distance text untouched.
            tv_distance.setText("技工距离您还有:" + data.getInt("distance") + "米");
            initMapView(data.getDouble("alng"), data.getDouble("alat"));
        } else if (staus == 2) {
            tv_distance.setText("技工距离您还有:" + data.getInt("distance") + "米");
            initMapView(data.getDouble("alng"), data.getDouble("alat"));
        } else {
            initMapView(data.getDouble("lng"), data.getDouble("lat"));
        }
        // A non-zero receivables value in the awaiting-payment status means an offline payment is
        // already recorded, so the pay options go away and the status text changes to waiting for
        // the artisan to confirm.
        if (staus == 61) {
            if (data.getInt("receivables") != 0) {
                payway_layout.setVisibility(View.GONE);
                tv_staus.setText("等待技工确认收款");
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                bt_blue.setVisibility(View.INVISIBLE);
            }
        }
        tv_commun_name.setText(data.getStringNoNull("username"));
        // A blank artisan reply is shown as an empty string.
        if (!StringUtil.isBlank(data.getStringNoNull("acontent"))) {
            tv_commun_content.setText(data.getStringNoNull("acontent"));
        } else {
            tv_commun_content.setText("");
        }
        // A non-zero isping shows the review panel and overrides the status text that init set.
        if (data.getInt("isping") == 0) {
            communication_layout.setVisibility(View.GONE);
        } else {
            communication_layout.setVisibility(View.VISIBLE);
            tv_staus.setText("已评价");
        }

        // The artisan's attitude score sets the number of stars.
        lpcsv_commun.setStartNum(data.getInt("aattitude"));


    }

    /**
     * 展示地图
     */
    public void initMapView(double lng, double lat) {
        // Builds a static map image request from the centre and the screen size. Width is capped
        // at 1020 and height is a third of the screen height, at zoom 18. Example: a 1080x1920
        // screen gives width 1020 and height 640; a 720x1280 screen gives width 720 and height
        // 426.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("center", lng + "," + lat));
        if (mScreenWidth > 1020) {
            nameValuePairs.add(new BasicNameValuePair("width", "1020"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("width", mScreenWidth + ""));
        }
        nameValuePairs.add(new BasicNameValuePair("height", (mScreenHeight / 3) + ""));
        nameValuePairs.add(new BasicNameValuePair("zoom", "18"));
        // The pairs are URL-encoded as UTF-8, so the comma between longitude and latitude is
        // escaped in the query.
        String query = URLEncodedUtils.format(nameValuePairs, "UTF-8");
        Log.i("=======", "http://api.map.baidu.com/staticimage?" + query);

        // Caching in memory and on disk lets a refresh with the same centre and size reuse the
        // same image instead of downloading it again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage("http://api.map.baidu.com/staticimage?" + query, iv_map, options);

    }

    /**
     * 查看地图
     *
     * @param view
     */
    public void lookmap(View view) {
        // Always opens the order's own coordinates from the last response, even in statuses 2 and
        // 3 where the preview shows the artisan's position.
        Intent intent = new Intent(this, OrderMapActivity.class);
        intent.putExtra("msg1", orderdatail_data.getDouble("lng"));
        intent.putExtra("msg2", orderdatail_data.getDouble("lat"));
        startActivity(intent);
    }

    /**
     * 更多支付方式
     * @param view
     */
    public void more_payway(View view) {
        // Swaps the pay_way_rb_weixin option for the pay_way_rb_zhifubao option and hides the
        // link, so it only has an effect once.
        rb_weixin.setVisibility(View.GONE);
        rb_zhifubao.setVisibility(View.VISIBLE);
        layout_more_payway.setVisibility(View.GONE);
    }

    /**
     * Bound to bt_grayframe, which init shows only in status 2; other statuses do nothing.
     */
    public void grayclick(View view) {
        switch (staus) {
            case 2: //取消订单
                cancleorder();
                break;
        }
    }

    /**
     * Bound to bt_blue. Status 6 reports the repair as finished; status 61 pays by the method type
     * selects.
     */
    public void blueclick(View view) {
        switch (staus) {
            case 6:// 维修完成
                maintainAccomplish();
                break;
            case 61:  //待付款
                // In status 61 bindData may hide the button, but payment still requires its text
                // to be the confirm-payment label set by init.
                if (bt_blue.getText().equals("确认支付")) {
                    if (type == 0) {
                        checkWallet();
                    }
                    if (type == 1) {
                        goalipay();
                    }
                    // Offline payment asks for confirmation first, because it gives up the 7-day
                    // warranty; cancelling the dialog sends nothing.
                    if (type == 2) {
                        final Dialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle("温馨提示？")
                                .setMessage("线下支付不能享受7天进保，是否支付？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        linePrice();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                }
                break;

        }

    }

    /**
     * Sends the same repair-complete request as maintainAccomplish, then shows a toast and
     * refetches the order.
     */
    public void orderOver() {
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/maintainAccomplish", "维修完成", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("维修完成");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * Bound to the gray child button; each case matches a layout that init gives that button.
     */
    public void childgrayclick(View view) {
        switch (staus) {
            case 1: //取消订单
                // Status 1 sends delOrder with type 1. Because iscancle is never reset, any later
                // cancel from this instance also sends 1.
                iscancle = 1;
                cancleorder();
                break;
            case 3: //取消订单
                cancleorder();
                break;
            case 4://取消订单
                cancleorder();
                break;
            // Request code 1 makes onActivityResult refetch the order when the complaint screen
            // returns.
            case 7: //质量投诉
                Intent intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("msg1", id);
                startActivityForResult(intent, 1);
                break;
            case 8: //质量投诉
                Intent intent1 = new Intent(this, ComplainActivity.class);
                intent1.putExtra("msg1", id);
                startActivityForResult(intent1, 1);
                break;
            case -2: //取消投诉
                cancleComplaint();
                break;
            case 11:  //取消订单
                cancleorder();
                break;
        }
    }

    /**
     * 取消投诉
     */
    private void cancleComplaint() {
        // This endpoint takes the order id under the key "orderid", unlike most calls here.
        baseMap.clear();
        baseMap.put("orderid", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));

        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/cancelComplain", "取消投诉", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        // The screen closes without refetching; finish reports ischangstaus as it
                        // stands.
                        striveen.util.used.toast.Toast.makeText(OrderDetailActivity.this, "您取消了投诉", 1).show();
                        finish();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * Bound to the blue child button: republish, confirm arrival, evaluate or confirm the quote,
     * depending on status.
     */
    public void childblueclick(View view) {
        switch (staus) {
            case 1: //重新编辑
                // The editor gets the order id and true under "msg2", and this screen finishes.
                Intent intent = new Intent(this, EditOrderActivity.class);
                intent.putExtra("msg1", id);
                intent.putExtra("msg2", true);
                startActivity(intent);
                finish();
                break;
            case 3://确认到达
                affirmArrive();
                break;
            // Statuses 7 and 8 open evaluation with request code 1, so the order is refetched when
            // it returns.
            case 7:
                Intent intent1 = new Intent(this, EvaluateActivity.class);
                intent1.putExtra("msg1", id);
                startActivityForResult(intent1, 1);
                break;
            case 8:
                Intent intent2 = new Intent(this, EvaluateActivity.class);
                intent2.putExtra("msg1", id);
                startActivityForResult(intent2, 1);
                break;
            case 11:  //确认报价
                showPriceDialog();
                break;
        }
    }

    /**
     * Confirms the quote without sending prices; showPriceDialog posts to the same endpoint with
     * material, manpower and raise.
     */
    public void isoffer() {
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/isoffer", "确认报价", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("确认报价成功");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * 拨打电话
     *
     * @param view
     */
    public void call(View view) {

        // Opens the dialer with the number filled in rather than placing the call.
        if (!StringUtil.isBlank(mobile)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile));
            // Starts the dialer only if an app can handle ACTION_DIAL; otherwise the tap does
            // nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            toast.showToast("暂无号码");
        }


    }

    /**
     * 取消订单
     */
    public void cancleorder() {
        // Shows a choice dialog: item 0 asks the artisan to agree to a cancellation, and any other
        // item cancels directly through delOrder with type iscancle.
        final MyDialog dialog = new MyDialog(this);
        dialog.show();
        dialog.setOnItemClickListener(new MyDialog.onDialogItemClickListener() {
            @Override
            public void onClick(int position) {
                int i = position;
                if (i == 0) { //协商
                    baseMap.clear();
                    baseMap.put("id", id);
                    baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                    baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                    Log.i("xyzz", "doSuccess() returned: " +id+"---"+SunXiuUtils.getUid(OrderDetailActivity.this));
                    HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/negotiateCancelOrder", "协商取消", baseMap,
                            new MyOnHttpResListener(OrderDetailActivity.this) {
                                @Override
                                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                    // A negotiated cancel only waits for the artisan: the screen
                                    // stays open and nothing is refetched.
                                    toast.showToast("等待技工确认");
                                }
                            });
                    httpSender.send();
                    httpSender.setContext(OrderDetailActivity.this);
                    // The dialog closes right after the request is sent, without waiting for the
                    // response.
                    dialog.dismiss();
                } else {
                    baseMap.clear();
                    baseMap.put("id", id);
                    baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                    baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                    baseMap.put("type", iscancle + "");
                    HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/delOrder", "取消订单", baseMap,
                            new MyOnHttpResListener(OrderDetailActivity.this) {
                                @Override
                                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                    toast.showToast("已取消,可在全部订单中查看此订单");
                                    // setResult(RESULT_OK) is overwritten by finish(), which sets
                                    // result code 100 with "msg1" true, so the caller sees 100.
                                    ischangstaus = true;
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                    httpSender.send();
                    httpSender.setContext(OrderDetailActivity.this);
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * 确认到达
     */

    public void affirmArrive() {

        // Confirms that the artisan has arrived, then refetches so the layout moves to the next
        // status.
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/affirmArrive", "确认到达", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("确认到达成功");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * 维修完成
     */
    public void maintainAccomplish() {
        // Reports the repair as complete; bound to blueclick in status 6.
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/maintainAccomplish", "维修完成", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("维修完成");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * 线下支付
     */
    public void linePrice() {
        // Records an offline payment. On success the refetch shows the waiting-for-confirmation
        // state through bindData's receivables check.
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/linePrice", "线下支付", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("支付成功,等待技工确认收款");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * Pays from the wallet using the order number and total from the last fetched response, with
     * paytype fixed at "1".
     */
    public void checkWallet() {
        String orderid = orderdatail_data.getStringNoNull("orderid");
        String price = orderdatail_data.getStringNoNull("total");
        baseMap.clear();
        baseMap.put("orderid", orderid);
        baseMap.put("price", price);
        baseMap.put("paytype", "1");
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/checkpay/checkWallet", "钱包余额支付", baseMap,
                new MyOnHttpResListener(this) {
                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                        toast.showToast("支付成功");
                        getOrderInfo();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);
    }

    /**
     * Reads the total and the notify URL from the last response; if reading them throws, the price
     * stays 0 and the payment is still started. Keys.URL is static, so the notify URL is set for
     * the whole process.
     */
    public void goalipay() {
        double price = 0;
        try {
            price = orderdatail_data.getDouble("total");
            Keys.URL = orderdatail_data.getStringNoNull("notify");
        } catch (Exception e) {
        }
        // The title is the product name followed by the order number; the result comes back
        // through callBack2.
        helper.play(orderdatail_data.getStringNoNull("orderid"), "瞬修订单" + orderdatail_data.getStringNoNull("orderid")
                , price, callBack2);
    }


    /**
     * A successful payment refetches the order; a failed one only shows the payment-failure text.
     */
    UsedMobileSecurePayHelper.IPayCallBack callBack2 = new UsedMobileSecurePayHelper.IPayCallBack() {

        @Override
        public void payed(boolean isOK) {
            if (isOK) { //支付成功
                getOrderInfo();
            } else {//支付失败
                toast.showToast(R.string.payment_failure);
            }

        }
    };

    /**
     * Removes any pending runs of runnable so it does not keep rescheduling while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    private Handler handler = new Handler();

    /**
     * Does nothing except repost itself every 60,000 ms (1000 * 60 * 1).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            handler.postDelayed(this, 1000 * 60 * 1);
        }
    };
    /**
     * Set when the status changes or the order is cancelled; finish() returns it to the caller
     * under "msg1".
     */
    private boolean ischangstaus = false;

    /**
     * Clears the application's reference and stops the blinking chain, whose listeners would
     * otherwise keep restarting each other.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMyApplication().setOrderDetail(null);
        animationIn.cancel();
        animationOut.cancel();
    }

    /**
     * Every exit path passes through here, including the back button, failed fetches and
     * successful cancels.
     */
    @Override
    public void finish() {
        getMyApplication().setOrderDetail(null);
        Intent intent = new Intent();
        intent.putExtra("msg1", ischangstaus);
        // Result code 100 replaces any earlier setResult call, so callers always get 100 with the
        // change flag.
        setResult(100, intent);
        super.finish();
    }

    /**
     * Maps the checked payment button to type; other ids leave type unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.pay_way_rb_sunxiu_wallet:
                type = 0;
                break;
            case R.id.pay_way_rb_zhifubao:
                type = 1;
                break;
            case R.id.pay_way_rb_weixin:
                type = 2;
                break;
            default:
                break;
        }
    }

    /**
     * 删除订单
     */
    public void showDeleteDialog() {

        // Confirmation dialog that cannot be dismissed by back or by an outside tap. On confirm it
        // sends the same delOrder request as cancleorder, with type iscancle, and closes the
        // screen on success.
        Dialog alertDialog = new android.app.AlertDialog.Builder(this)
                .setTitle("温馨提示？")
                .setMessage("确认删除订单?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        baseMap.clear();
                        baseMap.put("id", id);
                        baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                        baseMap.put("type", iscancle + "");
                        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/delOrder", "取消订单", baseMap,
                                new MyOnHttpResListener(OrderDetailActivity.this) {
                                    @Override
                                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                        toast.showToast("已取消,可在时间表中查看此订单");
                                        ischangstaus = true;
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                        httpSender.send();
                        httpSender.setContext(OrderDetailActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Refetches on every resume, which also covers the first load after onCreate and returns from
     * any launched screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderInfo();
    }

    /**
     * 确认报价
     */
    public void showPriceDialog() {

        // The message uses the fee labels as bindData formatted them, while the request sends the
        // raw strings bindData stored. It cannot be dismissed without choosing a button.
        Dialog alertDialog = new android.app.AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您确认材料费为" + tv_material.getText() + "," + "人工费为" + tv_artificial.getText() + "!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        baseMap.clear();
                        baseMap.put("id", id);
                        baseMap.put("material", material);
                        baseMap.put("manpower", manpower);
                        baseMap.put("raise", raise);
                        baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));

                        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/isoffer", "确认报价", baseMap,
                                new MyOnHttpResListener(OrderDetailActivity.this) {
                                    @Override
                                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {

                                        toast.showToast("确认报价");
                                        getOrderInfo();
                                    }
                                });
                        httpSender.send();
                        httpSender.setContext(OrderDetailActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Handles only the complaint button; its screen is started without a request code, so the
     * order is refreshed by onResume rather than by onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fun://点击投诉
                Intent intent = new Intent(this, Complaint.class);
                intent.putExtra("msg1", id);
                startActivity(intent);
                break;

        }
    }

    /**
     * 完成订单
     */
    public void finishOrder() {
        // Closes the screen through the overridden finish(), returning result 100 and the change
        // flag.
        finish();
    }

    /**
     * 不同意取消订单消息接收
     */
    public void disagreeCancleOrderTips() {
        // Tells the user the artisan refused the negotiated cancel; closing the dialog sends
        // nothing.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("温馨提示").setMessage("技工不同意协商取消订单")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();
    }

    /**
     * 技工申请协商取消订单消息接收
     */
    public void refreshConfirmUserclientCancleOrder() {
        // Asks the user to answer the artisan's cancel request; the dialog cannot be dismissed
        // without a choice. Agreeing sends expungeUserOrder and closes the screen on success;
        // refusing sends notAgreeToCancelTheOrderPush and keeps the screen open.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("温馨提示").setMessage("技工申请协商取消订单")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        striveen.util.used.toast.Toast.makeText(OrderDetailActivity.this, "同意", 0).show();
                        baseMap.clear();
                        baseMap.put("id", id);
                        baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/expungeUserOrder", "同意协商取消订单", baseMap, new MyOnHttpResListener(OrderDetailActivity.this) {
                                    @Override
                                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                        Log.d("xyzz", "doSuccess() returned: data ======" + status);
                                        ischangstaus = true;
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                        );
                        httpSender.send();
                        httpSender.setContext(OrderDetailActivity.this);
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A refusal leaves the status and ischangstaus unchanged.
                        striveen.util.used.toast.Toast.makeText(OrderDetailActivity.this, "不同意", 0).show();
                        baseMap.clear();
                        baseMap.put("id", id);
                        baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                        HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/notAgreeToCancelTheOrderPush", "不同意协商取消订单", baseMap, new MyOnHttpResListener(OrderDetailActivity.this) {
                                    @Override
                                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                        Log.d("xyzz", "doSuccess() returned: data ======" + status);
                                    }
                                }
                        );
                        httpSender.send();
                        httpSender.setContext(OrderDetailActivity.this);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 确认取消订单
     */
    public void isConfirmUserclientCancleOrder() {
        // Reads "msg3" as a String; the same extra is read as a boolean in onCreate.
        identifier = getIntent().getStringExtra("msg3");
        // asked once: a later init after a status change does not ask again
        getIntent().removeExtra("msg3");
        // Only this exact identifier triggers the prompt; null or any other value skips it.
        if (identifier != null && identifier.equals("negotiateCancelOrderArtisan")) {
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定协商取消订单吗?")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            striveen.util.used.toast.Toast.makeText(OrderDetailActivity.this, "同意", 0).show();
                            baseMap.clear();
                            baseMap.put("id", id);
                            baseMap.put("uid", SunXiuUtils.getUid(OrderDetailActivity.this));
                            baseMap.put("token", SunXiuUtils.getUserToken(OrderDetailActivity.this));
                            HttpSender httpSender = new HttpSender("https://api.repairshop.example/app/clientorder/expungeUserOrder", "确定协商取消订单", baseMap, new MyOnHttpResListener(OrderDetailActivity.this) {
                                        @Override
                                        public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                                            Log.d("xyzz", "doSuccess() returned: data ======" + status);
                                            ischangstaus = true;
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                            );
                            httpSender.send();
                            httpSender.setContext(OrderDetailActivity.this);
                        }
                    }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining only shows a toast: no request is sent and the order stays
                            // as it is.
                            striveen.util.used.toast.Toast.makeText(OrderDetailActivity.this, "取消", 0).show();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
