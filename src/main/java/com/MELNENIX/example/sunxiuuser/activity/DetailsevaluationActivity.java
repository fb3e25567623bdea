/*
 * Lists the user's evaluations page by page, with pull-to-refresh and load-more. One page counter
 * is shared by all handlers: a refresh waits one second and reloads from page 1, and a load-more
 * adds one before asking again. getOrderList posts uid, token, page and pagesize. Its success
 * handler sets the empty view and the load-more state, then hands the rows to setAdapter, which
 * starts a new adapter on page 1 and appends on later pages. A failed later page rolls the counter
 * back. Tapping a row opens the order detail for its "oid".
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.MySimpleAdapter;
import com.MELNENIX.example.sunxiuuser.adapter.PingJiaAdapter;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LoadMoreListView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;
import striveen.util.used.toast.Toast;

public class DetailsevaluationActivity extends AymActivity implements AdapterView.OnItemClickListener {
    private TextView tv_nodata;
    private LoadMoreListView lmlv_wait_service;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MySimpleAdapter adapter;
    private PingJiaAdapter pingjiaAdapter;
    /**
     * Rows requested per page. A reply shorter than this is treated as the last page.
     */
    public int pagesize = 20;
    /**
     * Holds 0 until the first refresh sets it to 1. Each request sends the current value.
     */
    public int page;
    /**
     * Replaced by the first page and extended by later ones. The list rows themselves come from
     * pingjiaAdapter.
     */
    private List<JsonMap<String, Object>> datas = new ArrayList<JsonMap<String, Object>>();
    private ArrayList<JsonMap<String, Object>> dataLists = new ArrayList<JsonMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailsevaluation);
        initActivityTitle("个人评价", true);
        init();
    }

    Handler handler = new Handler();
    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The reload runs after a one-second delay and always restarts at page 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    getOrderList();
                }
            }, 1000);
        }
    };

    /**
     * 获取个人评价列表
     */
    public void getOrderList() {
        baseMap.clear();
        baseMap.put("uid", SunXiuUtils.getUid(DetailsevaluationActivity.this));
        baseMap.put("token", SunXiuUtils.getUserToken(DetailsevaluationActivity.this));
        baseMap.put("page", page + "");
        baseMap.put("pagesize", pagesize + "");
        HttpSender sender = new HttpSender("https://www.repair-service.example/app/clientorder/commonList", "个人评价", baseMap, new MyOnHttpResListener(DetailsevaluationActivity.this) {
            @Override
            public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> response) {
                List<JsonMap<String, Object>> dataList = JsonParseHelper.getList_JsonMap(data);
                if (DetailsevaluationActivity.this != null) {
                    // The spinner is stopped on any reply, whether from a pull or from the first
                    // load.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Only the first page decides the empty state. A non-empty first page also
                    // turns load-more back on, in case an earlier short page turned it off.
                    if (page == 1) {
                        if (dataList.size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.GONE);
                            lmlv_wait_service.setCanLoadMore(true);
                        }
                    }

                    // For example, 20 rows keep load-more on, while 7 rows turn it off. A first
                    // page with 0 rows shows the empty text and turns load-more off as well.
                    if (dataList.size() < pagesize) {
                        lmlv_wait_service.setCanLoadMore(false);
                    }
                    // Resets the list footer's loading state before the new rows are added.
                    lmlv_wait_service.onLoadMoreComplete();
                    setAdapter(dataList);
                }
            }

            @Override
            public void localError(String info, String name) {
                super.localError(info, name);
                if (DetailsevaluationActivity.this != null) {
                    Toast.makeText(DetailsevaluationActivity.this, "网络连接失败，请稍候尝试", 1).show();
                }
                // The spinner is stopped on failure too, or a failed pull would keep spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // a failed further page is asked for again by the next scroll
                if (page > 1) {
                    page--;
                    lmlv_wait_service.onLoadMoreComplete();
                }
            }
        });
        // No progress dialog is shown, because the swipe spinner or the list footer already shows
        // loading.
        sender.setIsShowDialog(false);
        sender.send();
        sender.setContext(DetailsevaluationActivity.this);
    }

    /**
     * 设置适配器
     *
     * @param data
     */
    public void setAdapter(List<JsonMap<String, Object>> data) {
        if (data != null) {
            // Page 1 gets a fresh adapter, so rows from before a refresh are dropped. Later pages
            // add to the current adapter.
            if (page == 1) {
                datas = data;
                pingjiaAdapter = new PingJiaAdapter(this);
                lmlv_wait_service.setAdapter(pingjiaAdapter);
            } else {
                datas.addAll(data);
            }
            // Rows are added one at a time and the list is notified once, after the loop.
            for (int i = 0; i < data.size(); i++) {
                pingjiaAdapter.addItem(data.get(i));
            }
            pingjiaAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        tv_nodata = (TextView) findViewById(R.id.fg_wait_service_tv_noorder);
        lmlv_wait_service = (LoadMoreListView) findViewById(R.id.lv_detail);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        lmlv_wait_service.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter goes up before the request. localError undoes this if the page
                // fails.
                page++;
                getOrderList();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(listener);
        // setRefreshing does not call the listener, so the spinner is shown here and the first
        // load is started by the direct onRefresh call below.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        listener.onRefresh();

        lmlv_wait_service.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("=========", "position" + position);
        // The row is looked up in the adapter's own data, which keeps the rows in display order.
        List<JsonMap<String, Object>> data = pingjiaAdapter.getData();
        String orderid = data.get(position).getStringNoNull("oid");
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The row's "oid" is passed under "msg1" to the order detail screen.
        intent.putExtra("msg1", orderid);
        startActivity(intent);
    }
}
