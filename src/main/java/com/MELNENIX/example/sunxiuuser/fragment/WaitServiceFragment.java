/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, with the order kind passed
 * in the "type" argument and sent to the server on each request. Loading starts in showData, which
 * runs when the tab is resumed or made visible. It wires the list and the refresh listener, then
 * calls getOrderList through the refresh listener. A successful response goes, after a short
 * delay, to setAdapter, which adds its rows to the adapter. Tapping a row opens a detail screen
 * with request code 1, and onActivityResult reloads page 1 when that screen reports a change. An
 * "ischange" broadcast sets a flag so the next showData reloads.
 */
package com.MELNENIX.example.sunxiuuser.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.activity.OrderDetailActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.adapter.WaitServiceAdapter;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LoadMoreListView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;
import striveen.util.used.toast.Toast;

/**
 * 待服务订单
 * Fragment
 */
public class WaitServiceFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "TestFragment";
    /**
     * Footer row added to the list once the first response arrives.
     */
    View viewfoot;
    private String type;
    /**
     * Inflated once and kept across onCreateView calls, so the list and its rows survive the
     * fragment view being recreated.
     */
    private View view;
    private LoadMoreListView lmlv_wait_service;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Gates reloading in showData together with isCreate; onActivityResult clears it so the next
     * showData skips one reload and sets it again.
     */
    private boolean isInit;
    private WaitServiceAdapter waitserviceAdapter;
    private String defaultHello = "";
    private boolean isCreate = false;
    /**
     * Set by the "ischange" broadcast; it forces the next showData to reload even when isInit is
     * false.
     */
    private boolean isChange = false;
    private HashMap<String, String> baseMap = new HashMap<>();
    /**
     * One-based page index. A refresh resets it to 1, a scroll to the end increments it, and a
     * failed request for a later page steps it back.
     */
    public int page;
    public int pagesize = 20;
    private TextView tv_nodata;
    List<String> monthList = new ArrayList<>();
    Handler handler = new Handler();
    private boolean canLoadingMore = true;
    private List<JsonMap<String, Object>> datas;
    /**
     * Waits one second, then reloads from page 1; every full refresh in this class goes through
     * this listener.
     */
    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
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
     * Stores the order kind in the arguments bundle, where onCreate reads it back.
     */
    public static WaitServiceFragment newInstance(String s) {
        WaitServiceFragment newFragment = new WaitServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", s);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        Log.e("xyzz", "onCreateView() returned: " + type);

        page = 1;
        isInit = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is reused, so isCreate becomes true only on the first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_wait_service, null);
            isCreate = true;
        }
        viewfoot = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_footer, null);
        // A reused view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ischange");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("========", "WaitServiceFragment我调用了么");
        switch (requestCode) {
            // Request code 1 is the code onItemClick uses for both detail screens.
            case 1:
                // RESULT_OK shows the spinner and reloads page 1; any other result clears isInit
                // so the onResume that follows does not reload.
                if (resultCode == Activity.RESULT_OK) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                    listener.onRefresh();
                } else {
                    isInit = false;
                }
                // The extra "msg1" set to true also reloads, but only once an adapter exists.
                if (data != null) {
                    boolean j_operate = data.getBooleanExtra("msg1", false);
                    if (j_operate) {
                        if (waitserviceAdapter != null) {
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                            listener.onRefresh();                            }

                    }
                    else {
                        isInit = false;
                    }
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // setUserVisibleHint can run before the view exists; showData only touches the view when
        // isInit and isCreate are both set or isChange is set.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // Evaluates as (isInit && isCreate) || isChange. When it fails, isInit is only set, so a
        // visibility call that arrives before onCreate does not block the next one.
        if (isInit && isCreate || isChange) {
            isChange = false;
            tv_nodata = (TextView) view.findViewById(R.id.fg_wait_service_tv_noorder);
            lmlv_wait_service = (LoadMoreListView) view.findViewById(R.id.fg_lmlv_wait_service);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            lmlv_wait_service.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    page++;
                    getOrderList();
                }
            });
            swipeRefreshLayout.setOnRefreshListener(listener);

            // 设置自动刷新
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            listener.onRefresh();
            lmlv_wait_service.setOnItemClickListener(this);
        } else {
            isInit = true;
        }
    }

    /**
     * Skipped when the fragment is detached, because the uid, the token and the listener all need
     * the activity.
     */
    public void getOrderList() {
        if (getActivity() != null) {
            baseMap.clear();
            baseMap.put("uid", SunXiuUtils.getUid(getActivity()));
            baseMap.put("token", SunXiuUtils.getUserToken(getActivity()));
            baseMap.put("type", type);
            Log.e("xyzz", "getOrderList() returned: " + type);
            baseMap.put("page", page + "");
            baseMap.put("pagesize", pagesize + "");

            HttpSender sender = new HttpSender("https://api.example/app/clientorder/orderList", "订单列表",
                    baseMap, new MyOnHttpResListener(getActivity()) {
                @Override
                public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
                    // The spinner is stopped first, so it clears even when the rest of the handler
                    // is skipped for a detached fragment.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    JsonMap<String, Object> json = JsonParseHelper.getJsonMap(data);
                    final List<JsonMap<String, Object>> list = json.getList_JsonMap("list");
                    // After viewfoot is added the count is no longer 1, so the footer is added at
                    // most once per list.
                    if (lmlv_wait_service.getFooterViewsCount() == 1) {
                        lmlv_wait_service.addFooterView(viewfoot);
                    }
                    if (getActivity() != null) {
                        // Fewer rows than pagesize means this was the last page; for example 7
                        // rows with pagesize 20.
                        if (list.size() < pagesize) {//没有更多数据
                            canLoadingMore = false;
                        } else {//还有更多数据
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        // The no-orders text depends only on the first page; later pages that come
                        // back empty leave it as it is.
                        if (page == 1) {
                            if (list.size() == 0) {
                                tv_nodata.setVisibility(View.VISIBLE);//显示暂无订单的文画。
                            } else {
                                tv_nodata.setVisibility(View.GONE);
                                lmlv_wait_service.setCanLoadMore(true);
                            }
                        }
                        // The rows reach the adapter half a second later, after the load-more
                        // state of the list is completed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lmlv_wait_service.onLoadMoreComplete();
                                setAdapter(list);
                            }
                        }, 500);
                    }

                }

                @Override
                public void localError(String methodName, String methodId) {
                    super.localError(methodName, methodId);
                    if (getActivity() != null) {

                        Toast.makeText(getActivity(), "网络连接失败，请稍候尝试", 1).show();
                    }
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
            sender.setIsShowDialog(false);
            sender.send();
            sender.setContext(getActivity());
        }
    }

    /**
     * Page 1 starts a new adapter and keeps the page-1 list as datas. A later page first replaces
     * the contents of datas with its own rows. Only the rows in datas are then appended, so the
     * adapter builds up across pages: 20 rows, then 7 more, gives 27 items.
     */
    public void setAdapter(List<JsonMap<String, Object>> data) {
        if (data != null) {
            // A short page turns off load-more here, so a scroll to the end no longer asks for
            // another page.
            if (data.size() < pagesize) {
                lmlv_wait_service.setCanLoadMore(false);
            }
            if (page == 1) {
                datas = data;
                waitserviceAdapter = new WaitServiceAdapter(getActivity());
                lmlv_wait_service.setAdapter(waitserviceAdapter);
            } else {
                datas.clear();
                datas.addAll(data);
            }
            for (int i = 0; i < datas.size(); i++) {
                waitserviceAdapter.addItem(datas.get(i));
            }
            waitserviceAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Collects the distinct "ctime" months in the order they first appear; the month list is
     * cleared only on page 1, so it grows across pages. It then adds each month as a separator,
     * followed by the rows from datas that fall in that month.
     */
    public void setMonth(List<JsonMap<String, Object>> datas) {
        if (page == 1) {
            monthList.clear();
        }
        for (JsonMap<String, Object> map : datas) {
            String month = SunXiuUtils.timeStamp2Date(map.getStringNoNull("ctime"), "yyyy年MM月");
            if (!monthList.contains(month)) {
                monthList.add(month);
            }
        }
        Log.i("=======", "yd:" + monthList.toString());

        for (String mo : monthList) {
            waitserviceAdapter.addSeparatorItem(mo);
            for (int i = 0; i < datas.size(); i++) {
                JsonMap<String, Object> map = datas.get(i);
                String month = SunXiuUtils.timeStamp2Date(map.getStringNoNull("ctime"), "yyyy年MM月");
                if (mo.equals(month)) {
                    waitserviceAdapter.addItem(map);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("=========", "position" + position);
        // Separator rows have another view type and are ignored by the switch.
        int type = waitserviceAdapter.getItemViewType(position);
        switch (type) {
            //代表的是正常的item
            case 0:
                List<JsonMap<String, Object>> data = waitserviceAdapter.getData();

                // A position past the end of the adapter's data is only logged.
                if (data.size() <= position) {
                    Log.i("=========", "data" + data.size());
                    break;
                } else {
                    JsonMap<String, Object> map = data.get(position);
                    int staus = map.getInt("status");
                    String orderid = map.getStringNoNull("id");
                    Log.i("=======", orderid + "id");
                    // Status 1 opens the waiting-for-acceptance screen; any other status opens the
                    // general detail screen, which also receives the status. Both use request code
                    // 1, so onActivityResult handles them the same way.
                    if (staus != 1) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("msg1", orderid);
                        intent.putExtra("msg2", staus);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(getActivity(), WaitorderReceivingActivity.class);
                        intent.putExtra("msg1", orderid);
                        startActivityForResult(intent, 1);
                    }
                    // Setting "isred" to 0 changes the row map in place, and the notify call
                    // redraws the list with the new value.
                    if (map.getInt("isred") != 0) {
                        map.put("isred", 0);
                    }
                    waitserviceAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView; it relies on the activity still
        // being attached.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Only records the change; the list reloads when showData next runs on resume or when the tab
     * becomes visible.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到订单变更广播后标记，下次显示时刷新列表
            if (intent.getAction().equals("ischange")) {
                isChange = true;
            }
        }

    };


}
