/*
 * Shows one order that is waiting to be taken and lets the user edit it, cancel it or raise its
 * price. getOrderInfo fetches the order by id and passes the result to bindData, which fills the
 * text fields, the picture pager and a static map image. On the first bind it also starts a Timer,
 * whose FulshTime task posts a message to handler every second to advance the elapsed count and
 * the circular progress. When the count passes the indicator's maximum, the raise-price dialog
 * opens. A successful addPrice restarts the count from zero. Any order status other than 1 sends
 * the user to OrderDetailActivity and closes this screen.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.LayoutAdapter;
import com.MELNENIX.example.sunxiuuser.util.JsonMaporListData;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.CircularProgressIndicator;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class WaitorderReceivingActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    @ViewInject(id = R.id.waitorder_receiving_sv)
    private ScrollView sv_waitorder_receiving;
    @ViewInject(id = R.id.waitorder_iv_state)
    private ImageView iv_staus;
    @ViewInject(id = R.id.waitorder_raiseprice_tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.waitorder_tv_type)
    private TextView tv_type;
    @ViewInject(id = R.id.waitorder_tv_time)
    private TextView tv_time;
    @ViewInject(id = R.id.waitorder_tv_address)
    private TextView tv_address;
    @ViewInject(id = R.id.waitorder_tv_content)
    private TextView tv_content;
    @ViewInject(id = R.id.show_map_iv)
    private ImageView iv_map;
    @ViewInject(id = R.id.waitorder_receiving_swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(id = R.id.waitorder_receiving_bt_cancleorder, click = "cancleorder")
    private Button bt_cancleorder;
    @ViewInject(id = R.id.waitorder_iv_edit_order, click = "eidtOrder")
    private ImageView iv_edit_order;
    @ViewInject(id = R.id.btn_back, click = "back")
    private ImageButton btn_back;
    /**
     * The raise-price dialog; it is kept in a field so that addPrice's success callback can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Radio group from the current raise-price dialog, read by onClick to check whether an amount
     * was chosen.
     */
    private RadioGroup rg_raisepice;
    @ViewInject(id = R.id.circularProgress)
    private CircularProgressIndicator cp_count_down;// 圆形进度条
    private Timer timer;
    /**
     * Counts up from the start value given to changeprogress, one step per handler message, and is
     * compared against the indicator's maximum.
     */
    private int countdownmiao = 0;// 倒计时时间（秒）
    /**
     * Holds the server's addprice after each bind, and then the amount picked in the dialog
     * through onCheckedChanged.
     */
    private int price;// 加价保存的价格
    /**
     * Read from the server only on the first bind, then incremented locally after each successful
     * addPrice; showRaisePrice allows a raise only while it is below 2.
     */
    private int addnum;// 用户加价次数
    /**
     * Assigned in the instance initializer at the end of the class, so it exists before any timer
     * task can post to it.
     */
    private Handler handler;
    private String id;
    /**
     * Message code that FulshTime sends and the handler matches.
     */
    private final int what_flushTime = 3;
    private TextView tv_lefttime;// 刷新单据倒计时时间提示信息
    /**
     * Page index kept up to date by the pager's page-change listener; a picture click opens the
     * large view only when it hits this page.
     */
    private int currentposition = 0;
    /**
     * Makes the countdown setup in bindData run only once, so pull-to-refresh and post-edit
     * refetches do not restart the timer.
     */
    private boolean isfirst = true;
    /**
     * True when the order's reception value is blank; passed to EditOrderActivity.
     */
    private boolean isurgency;
    /**
     * Set after a successful edit or cancel, and returned by finish as the msg1 extra.
     */
    private boolean ischangstaus = false;
    /**
     * Raw detail response from the last successful fetch, handed unchanged to EditOrderActivity.
     */
    private String orderDetailJsonData = "";
    private String addressid;// 地址id
    protected RecyclerViewPager mRecyclerView;
    private ImageView circlePoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitorder_receiving);
        // Registers this activity with the application object; finish and onDestroy both clear it
        // again.
        getMyApplication().setWaitorderreceiving(this);
        // init starts the detail request before initViewPager assigns mRecyclerView, so bindData
        // in the success callback relies on that field being set by the time the response is
        // handled.
        init();
        initViewPager();
        circlePoint = (ImageView) findViewById(R.id.circlepointinmap);
        tv_lefttime = (TextView) findViewById(R.id.tv_lefttime);

    }

    /**
     * Fades from fully opaque to fully transparent over 500 ms, slowing down toward the end.
     */
    public Animation getAlphaAnimationIn() {
        AlphaAnimation animationIn = new AlphaAnimation(1.0F, 0.0F);
        animationIn.setInterpolator(new DecelerateInterpolator());
        animationIn.setDuration(500L);
        return animationIn;
    }

    /**
     * The reverse of getAlphaAnimationIn: a 500 ms fade from transparent to opaque.
     */
    public Animation getAlphaAnimationOut() {
        AlphaAnimation animationOut = new AlphaAnimation(0.0F, 1.0F);
        animationOut.setInterpolator(new DecelerateInterpolator());
        animationOut.setDuration(500L);
        return animationOut;
    }

    // 初始化控件
    public void init() {
        // price still has its default of 0 here on the first call, so the order id comes from the
        // launching intent's msg1 extra.
        if (price == 0) {
            id = getIntent().getStringExtra("msg1");
        }
        getOrderInfo();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same fetch; doSuccess stops the spinner.
                getOrderInfo();

            }
        });

        // 处理SwipeRefreshLayout和ScrollView的滑动冲突，ScrollView不在最顶端时，不能触发下拉刷新
        sv_waitorder_receiving.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();// 卷滚高度
                        int height = v.getHeight();// 屏幕高度
                        int scrollViewHeight = sv_waitorder_receiving.getChildAt(0).getMeasuredHeight();
                        // Pull-to-refresh is allowed only while the content is scrolled to the
                        // very top; on any other offset a downward drag scrolls the content
                        // instead.
                        if (scrollY == 0) {
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Builds query parameters for a static map image centred on the order's coordinates and shows
     * it in iv_map through Universal Image Loader.
     */
    public void initMapView(double lng, double lat) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Longitude comes first in the center value, as "lng,lat".
        nameValuePairs.add(new BasicNameValuePair("center", lng + "," + lat));
        // The requested width is capped at 1020 px; narrower screens use their full width from the
        // base class. The height is one third of the screen height.
        if (mScreenWidth > 1020) {
            nameValuePairs.add(new BasicNameValuePair("width", "1020"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("width", "" + mScreenWidth));
        }
        nameValuePairs.add(new BasicNameValuePair("height", "" + (mScreenHeight / 3)));
        nameValuePairs.add(new BasicNameValuePair("zoom", "18"));
        // The pairs are URL-encoded as UTF-8 and joined into one query string, so the comma in
        // center is escaped.
        String param = URLEncodedUtils.format(nameValuePairs, "UTF-8");
        Log.i("=======", "http://api.map.baidu.com/staticimage?" + param);

        // Cached in memory and on disk, so a refetch with the same coordinates can reuse the
        // image.
        DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage("http://api.map.baidu.com/staticimage?" + param, iv_map, option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the EditOrderActivity started by eidtOrder; after a successful
                // edit the order is refetched and the change flag is set for finish.
                case 1:
                    ischangstaus = true;
                    getOrderInfo();
                    break;

                default:
                    break;
            }
        }
    }

    // 该方法改变圆形进度条的进度，并从传入的秒数做为倒计时的开始时间
    public void changeprogress(final int startmiao) {
        // The value passed in counts as seconds already elapsed; bindData passes the age of the
        // order or of its last raise, and addPrice passes 0.
        countdownmiao = startmiao;
        // An existing Timer is reused. After the dialog opens, the handler cancels the timer and
        // sets it to null, so the next call creates a fresh one.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after one second, and ticks then repeat every second on the Timer's
        // own thread.
        timer.schedule(new FulshTime(), 1000, 1000);// 定时且重复刷新的类
    }

    protected void initViewPager() {
        mRecyclerView = (RecyclerViewPager) findViewById(R.id.order_datail_viewpager);

        // A horizontal list that RecyclerViewPager turns into a paged carousel of the order's
        // pictures.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 根据各item相对中间位置的偏移缩放
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();
                int padding = (mRecyclerView.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    // 滑动过程中, 左边view越向左偏移越缩小变暗
                    float rate = 0;
                    // For an item left of centre, the shrink rate grows with its offset and is
                    // clamped to 1 once it is a full width past. Example: left at -100 gives (100
                    // + 100) / 400 = 0.5, which makes scale 0.9 and alpha 0.85.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.2f);
                        v.setScaleX(1 - rate * 0.2f);
                        v.setAlpha(1 - 0.3f * rate);
                    } else {
                        // For an item right of centre, the rate grows as it nears the centre.
                        // Example: left at 300 gives (600 - 100 - 300) / 400 = 0.5, so scale 0.9.
                        // Beyond 500 the rate stays 0, giving scale 0.8 and alpha 0.7.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.8f + rate * 0.2f);
                        v.setScaleX(0.8f + rate * 0.2f);
                        v.setAlpha(0.7f + rate * 0.3f);
                    }
                }
            }
        });

        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                currentposition = newPosition;
            }
        });

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                // After layout, the side items are set to the 0.8 scale that onScrolled would give
                // them. With fewer than three children, the non-current one shrinks. With three or
                // more, children 0 and 2 shrink and the middle one stays full size.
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

    /**
     * Runs on the Timer thread, so it does no UI work itself. It only posts what_flushTime to
     * handler.
     */
    private class FulshTime extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }

    public void getOrderInfo() {
        // baseMap is a shared request map from the base class. It is cleared first so that keys
        // from an earlier request are not sent with this one.
        baseMap.clear();
        baseMap.put("id", id);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender sender = new HttpSender("https://www.orders.example/app/clientorder/orderDetail", "订单信息", baseMap,
                new MyOnHttpResListener(this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
                // Saved before parsing, so the edit screen gets exactly what the server returned.
                orderDetailJsonData = data;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                String reception = dataMap.getStringNoNull("reception");
                addressid = dataMap.getStringNoNull("addressid");

                if (StringUtil.isBlank(reception)) {
                    isurgency = true;
                } else {
                    isurgency = false;
                }
                bindData(dataMap);

                // Status 1 means waiting to be taken. Anything else broadcasts "ischange", opens
                // OrderDetailActivity with the id, the status and a true msg3, and closes this
                // screen through the overridden finish.
                if (dataMap.getInt("status") != 1) {// 单据状态不是等待接单时，转到订单详情

                    sendBroadcast(new Intent("ischange"));

                    Intent intent = new Intent(WaitorderReceivingActivity.this, OrderDetailActivity.class);
                    intent.putExtra("msg1", dataMap.getStringNoNull("id"));
                    intent.putExtra("msg2", dataMap.getInt("status"));
                    intent.putExtra("msg3", true);
                    startActivity(intent);
                    finish();
                }
            }

        });
        sender.send();
        sender.setContext(this);

    }

    public void back(View v) {
        finish();
    }

    /**
     * Started for a result with request code 1, which onActivityResult answers with a refetch.
     */
    public void eidtOrder(View v) {
        Intent intent = new Intent(this, EditOrderActivity.class);
        intent.putExtra("msg1", id);
        intent.putExtra("isurgency", isurgency);
        intent.putExtra("addressid", addressid);
        intent.putExtra("orderDetailJsonData", orderDetailJsonData);
        startActivityForResult(intent, 1);

    }

    public void cancleorder(View v) {
        // Clears baseMap right after showing the dialog; the dialog's confirm handler fills it
        // again before sending the delete request.
        showDeleteDialog();
        baseMap.clear();
    }

    /**
     * Confirmation before the delete request. The dialog can't be dismissed with the back key or
     * by touching outside, so the user must pick a button.
     */
    private void showDeleteDialog() {
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示？").setMessage("确认删除订单?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 执行取消订单接口
                        baseMap.clear();
                        baseMap.put("id", id);
                        baseMap.put("uid", SunXiuUtils.getUid(WaitorderReceivingActivity.this));
                        baseMap.put("token", SunXiuUtils.getUserToken(WaitorderReceivingActivity.this));
                        HttpSender sender = new HttpSender("https://www.orders.example/app/clientorder/delOrder", "取消订单",
                                baseMap, new MyOnHttpResListener(
                                WaitorderReceivingActivity.this) {
                            @Override
                            public void doSuccess(String data, String name, String info, int status,
                                    ResponseInfo<String> responseInfo) {
                                // On success the change flag is set and the screen closes. The
                                // overridden finish then sets its own result code 100 with that
                                // flag.
                                toast.showToast("已取消,可在全部订单中查看此订单");
                                ischangstaus = true;
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        sender.send();
                        sender.setContext(WaitorderReceivingActivity.this);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The negative button does nothing beyond the dismissal that AlertDialog
                    // performs for its buttons.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();// 创建对话框
        alertDialog.setCancelable(false); // 不能用“返回键”取消
        alertDialog.setCanceledOnTouchOutside(false);// 点击外部不消失
        alertDialog.show();
    }

    public void showRaisePrice() {
        // At most two raises are offered; from the third time the countdown runs out, only a toast
        // is shown.
        if (addnum < 2) {
            View view = LayoutInflater.from(this).inflate(R.layout.raise_price_dialog, null);
            TextView tv_reiseprice = (TextView) view.findViewById(R.id.dialog_tv_raiseprice);
            Button bt_then_wait = (Button) view.findViewById(R.id.dialog_bt_then_wait);
            Button bt_raise_price = (Button) view.findViewById(R.id.dialog_bt_cmf_raise_price);
            rg_raisepice = (RadioGroup) view.findViewById(R.id.dialog_rg_raisepice);
            RadioButton rb_raisepice10 = (RadioButton) view.findViewById(R.id.dialog_rb_raisepice10);
            RadioButton rb_raisepice20 = (RadioButton) view.findViewById(R.id.dialog_rb_raisepice20);
            RadioButton rb_raisepice30 = (RadioButton) view.findViewById(R.id.dialog_rb_raisepice30);
            RadioButton rb_raisepice40 = (RadioButton) view.findViewById(R.id.dialog_rb_raisepice40);
            // Amounts up to and including the current raise are greyed out and disabled. Example:
            // price 20 disables 10 and 20, leaving 30 and 40. Only exact values 10, 20, 30 and 40
            // disable anything.
            switch (price) {
                case 10:
                    setClickable(rb_raisepice10);
                    break;
                case 20:
                    setClickable(rb_raisepice10);
                    setClickable(rb_raisepice20);
                    break;
                case 30:
                    setClickable(rb_raisepice10);
                    setClickable(rb_raisepice20);
                    setClickable(rb_raisepice30);
                    break;
                case 40:
                    setClickable(rb_raisepice10);
                    setClickable(rb_raisepice20);
                    setClickable(rb_raisepice30);
                    setClickable(rb_raisepice40);
                    break;

                default:
                    break;
            }

            tv_reiseprice.setText("+" + price + "元");
            bt_then_wait.setOnClickListener(this);
            bt_raise_price.setOnClickListener(this);
            rg_raisepice.setOnCheckedChangeListener(this);
            // Bottom sheet style: anchored at the bottom-left, full width with wrapped height, and
            // not cancellable, so the user must pick wait or raise.
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setAttributes(lp);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            toast.showToast("你已经加价2次了,不能再加价了");
        }

    }

    /**
     * Greys out the given radio button and makes it unclickable; it does not enable it.
     */
    public void setClickable(RadioButton v) {
        v.setBackgroundResource(R.drawable.gray_frame);
        v.setTextColor(getResources().getColor(R.color.textcolorgray1));
        v.setClickable(false);
    }

    public void bindData(final JsonMap<String, Object> data) {
        // A new adapter is built on every bind, so a refresh rebuilds the picture list from the
        // latest pic field.
        JSONArray PicArray = JsonMaporListData.stringJsonArray(data.getStringNoNull("pic"), "pic");
        mRecyclerView.setAdapter(new LayoutAdapter(this, mRecyclerView, PicArray, bitmapUtils,
                new LayoutAdapter.ItemRecyclerViewOnClickListener() {
                    @Override
                    public void OnClick(int position) {
                        // A tap on a side picture only scrolls it to the centre. A tap on the
                        // centred page opens BigPicActivity with the full pic string and the
                        // current position.
                        mRecyclerView.smoothScrollToPosition(position);
                        if (position == currentposition) {
                            Intent intent = new Intent(WaitorderReceivingActivity.this, BigPicActivity.class);
                            intent.putExtra("msg1", data.getStringNoNull("pic"));
                            intent.putExtra("position", mRecyclerView.getCurrentPosition());
                            startActivity(intent);
                        }
                    }
                }));

        // Replaces any amount left over from the dialog with the server's current raise. A value
        // of 0 hides the price label.
        price = data.getInt("addprice");

        if (price == 0) {
            tv_price.setVisibility(View.GONE);
        } else {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText("+" + price + "元");
        }
        // 第一次绑定数据时，根据订单加价次数重置倒计时进度
        if (isfirst) {
            isfirst = false;

            addnum = data.getInt("addnum");
            // The server's own current time is used as "now", so device clock differences do not
            // affect the countdown. A non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            long nowtime = Long.parseLong(data.getStringNoNull("nowtime"));
            // The elapsed time is measured from creation for no raises, and from the first or
            // second raise time otherwise, capped at 1800. Example: nowtime 1000 and ctime 400
            // start at 600. Values above 2 start no countdown.
            switch (addnum) {
                case 0:
                    long ctime = Long.parseLong(data.getStringNoNull("ctime"));
                    if ((nowtime - ctime) > 1800) {
                        changeprogress(1800);
                    } else {
                        changeprogress((int) (nowtime - ctime));
                    }
                    break;
                case 1:
                    long onetime = Long.parseLong(data.getStringNoNull("onetime"));
                    if ((nowtime - onetime) > 1800) {
                        changeprogress(1800);
                    } else {
                        changeprogress((int) (nowtime - onetime));
                    }
                    break;
                case 2:
                    long twotime = Long.parseLong(data.getStringNoNull("twotime"));
                    if ((nowtime - twotime) > 1800) {
                        changeprogress(1800);
                    } else {
                        changeprogress((int) (nowtime - twotime));
                    }
                    break;

                default:
                    break;
            }

        }

        tv_content.setText("订单编号:" + data.getStringNoNull("orderid") + "\n\n" + data.getStringNoNull("content"));
        tv_type.setText(data.getStringNoNull("cname"));
        tv_address.setText(data.getStringNoNull("address"));
        // A blank reception time marks the order as urgent; otherwise the reception timestamp is
        // shown as month, day and time.
        if (StringUtil.isBlank(data.getStringNoNull("reception"))) {
            tv_time.setText("此订单为紧急订单");
            iv_staus.setImageResource(R.drawable.graborder);
        } else {
            tv_time.setText(SunXiuUtils.timeStamp2Date(data.getStringNoNull("reception"), "MM.dd HH:mm"));
            iv_staus.setImageResource(R.drawable.urgent);
        }
        // Also reloads the map image on every bind, with the coordinates from the response.
        initMapView(data.getDouble("lng"), data.getDouble("lat"));

    }

    // 实现加价(或等待)点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_bt_then_wait:
                // "Wait" sends a raise of 0. Since price is 0, the success callback leaves the
                // label alone, but it still counts as a raise and restarts the countdown.
                price = 0;
                addPrice(0);
                break;

            case R.id.dialog_bt_cmf_raise_price:
                // -1 means no radio button is checked; in that case price still holds the server
                // amount, so the request is blocked until an amount is chosen.
                if (rg_raisepice.getCheckedRadioButtonId() == -1) {
                    toast.showToast("请选择加价金额");
                    return;
                }
                addPrice(price);
                break;
        }
    }

    // 请求加价接口
    public void addPrice(int ammount) {
        // Unlike the other requests, baseMap is not cleared here. The four keys it puts overwrite
        // any earlier values.
        baseMap.put("id", id);
        baseMap.put("price", "" + ammount);
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        HttpSender sender = new HttpSender("https://www.orders.example/app/clientorder/addPrice", "订单加价", baseMap,
                new MyOnHttpResListener(this) {

            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
                // Dismisses the dialog that showRaisePrice opened; this path is reached only from
                // that dialog's buttons.
                dialog.dismiss();
                toast.showToast("加价成功");
                if (price != 0) {
                    tv_price.setText("+" + price + "元");
                    tv_price.setVisibility(View.VISIBLE);
                }

                // Counts the raise locally and starts a fresh countdown at 0 elapsed. The handler
                // set timer to null when the dialog opened, so changeprogress creates a new Timer.
                addnum++;
                changeprogress(0);
            }
        });
        sender.send();
        sender.setContext(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its amount; onClick later reads price to send the raise.
        switch (checkedId) {
            case R.id.dialog_rb_raisepice10:
                price = 10;
                break;
            case R.id.dialog_rb_raisepice20:
                price = 20;
                break;
            case R.id.dialog_rb_raisepice30:
                price = 30;
                break;
            case R.id.dialog_rb_raisepice40:
                price = 40;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        getMyApplication().setWaitorderreceiving(null);
        // Cancelling stops the timer thread from posting ticks to a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Every close path comes through here, including back, cancel and the status redirect. The
     * result is always code 100 with msg1 telling the caller whether the order changed.
     */
    public void finish() {
        getMyApplication().setWaitorderreceiving(null);
        Intent intent = new Intent();
        intent.putExtra("msg1", ischangstaus);

        setResult(100, intent);

        super.finish();
    }

    {
        // Handler() binds to the thread that constructs the activity, so the ticks posted from the
        // Timer thread are handled there, where views may be changed.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case what_flushTime:
                        // 刷新倒计时时间
                        countdownmiao++;
                        // Once the elapsed count passes the indicator's maximum, the ring is
                        // filled, the raise dialog opens and the timer is stopped and set to null
                        // for the next changeprogress call.
                        if (countdownmiao > cp_count_down.getMaxProgress()) {
                            cp_count_down.animateProgress(0, cp_count_down.getMaxProgress());
                            // 开启加价对话框
                            showRaisePrice();
                            timer.cancel();
                            timer = null;
                        } else {
                            cp_count_down.animateProgress(0, countdownmiao);
                            // 刷新TextView提示信息
                            String textToDisplay = SunXiuUtils.timeStamp2Date((10 * 60 - countdownmiao) + "", "mm:ss");
                            tv_lefttime.setText(textToDisplay + "s");
                        }
                        break;
                }
            };
        };
    }

}
