/*
 * Lists the user's service addresses with the same paged loading as SelectServiceAddressActivity:
 * page 1 replaces the list, later pages append, and a page shorter than 100 rows ends loading.
 * Depending on the int extra "msg1", a tap either opens EditAddressInfoActivity for that row or
 * returns the row to the caller. Both the edit screen and AddNewAddressActivity use request code
 * 1, so an OK result from either one reloads the list from page 1.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.adapter.ServiceAddressAdapter;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.MELNENIX.example.sunxiuuser.view.LoadMoreListView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class ServiceAddressManageActivity extends AymActivity {

    @ViewInject(id = R.id.service_address_manage_bt_newaddress, click = "newaddress")
    private Button bt_newaddress;
    @ViewInject(id = R.id.service_address_manage_lv, itemClick = "addressItemClick")
    private LoadMoreListView lv_address;

    private ServiceAddressAdapter address_adapter;
    private List<JsonMap<String, Object>> address_data;

    private int page = 1;
    /**
     * Rows requested per page. It is also the threshold in setAdapter, where a shorter page means
     * there are no more rows.
     */
    private int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivityTitle("维修地址", true);
        setContentView(R.layout.activity_service_address_manage);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    // Request 1 comes from both newaddress and the edit branch of
                    // addressItemClick, so both edits and additions refresh the list from the
                    // first page.
                    page = 1;
                    getAddress();
                }
                break;
            default:
                break;

        }
    }

    public void init() {
        address_data = new ArrayList<JsonMap<String, Object>>();
        getAddress();

        // Each load triggered by scrolling to the end asks for the next page, and setAdapter
        // appends the result.
        lv_address.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                getAddress();
            }
        });
    }


    public void getAddress() {
        // The parameter map is shared, so it is cleared before the uid, token and paging values
        // are added.
        baseMap.clear();
        baseMap.put("uid", SunXiuUtils.getUid(this));
        baseMap.put("token", SunXiuUtils.getUserToken(this));
        baseMap.put("page", page + "");
        baseMap.put("pagesize", pageSize + "");
        HttpSender httpSender = new HttpSender("https://www.repair.example/app/clientorder/getAddress", "获取地址列表", baseMap,
                new MyOnHttpResListener(this) {

                    @Override
                    public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> responseInfo) {
                        JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
                        setAdapter(dataMap.getList_JsonMap("list"));
                        lv_address.onLoadMoreComplete();
                    }
                });
        httpSender.send();
        httpSender.setContext(this);


    }

    /**
     * Follows the same rules as SelectServiceAddressActivity: null is ignored, page 1 swaps in the
     * new list and adapter, and later pages append to the list the adapter holds. Example: pages
     * of 100 and then 20 rows give 120 rows, and the 20-row page switches load-more off.
     */
    public void setAdapter(List<JsonMap<String, Object>> data) {
        if (data != null) {
            if (page == 1) {
                address_data = data;
                address_adapter = new ServiceAddressAdapter(this, address_data);
                lv_address.setAdapter(address_adapter);
            } else {
                address_data.addAll(data);
            }
            if (data.size() < pageSize) {
                lv_address.setCanLoadMore(false);
            }

            address_adapter.notifyDataSetChanged();
        }
    }

    public void addressItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The extra defaults to 2 when absent, so only a caller passing 1 gets the edit screen;
        // any other value returns the row instead.
        if (getIntent().getIntExtra("msg1", 2) == 1) {
            Intent intent = new Intent(this, EditAddressInfoActivity.class);
            Bundle dataBundle = new Bundle();
            dataBundle.putString("name", address_data.get(position).getStringNoNull("name"));
            dataBundle.putString("detailedaddress", address_data.get(position).getStringNoNull("detailedaddress"));
            dataBundle.putString("useraddress", address_data.get(position).getStringNoNull("useraddress"));
            dataBundle.putString("lng", address_data.get(position).getStringNoNull("lng"));
            dataBundle.putString("lat", address_data.get(position).getStringNoNull("lat"));
            dataBundle.putString("town", address_data.get(position).getStringNoNull("town"));
            dataBundle.putString("id", address_data.get(position).getStringNoNull("id"));
            // Logs the whole address list, not just the tapped row.
            Log.d("xyzzz", "addressItemClick() returned: " + address_data.toString());
            intent.putExtra("msg1", dataBundle);
            startActivityForResult(intent, 1);
        } else {

            Intent intent = new Intent();
            Bundle dataBundle = new Bundle();
            dataBundle.putString("name", address_data.get(position).getStringNoNull("name"));
            // Unlike SelectServiceAddressActivity, this branch reads keys "addresss" and "content"
            // directly from the row. The values returned are therefore whatever the row holds
            // under those names.
            dataBundle.putString("addresss", address_data.get(position).getStringNoNull("addresss"));
            dataBundle.putString("content", address_data.get(position).getStringNoNull("content"));
            dataBundle.putString("id", address_data.get(position).getStringNoNull("id"));
            intent.putExtra("msg1", dataBundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void newaddress(View view) {
        Intent intent = new Intent(this, AddNewAddressActivity.class);
        startActivityForResult(intent, 1);
    }
}
