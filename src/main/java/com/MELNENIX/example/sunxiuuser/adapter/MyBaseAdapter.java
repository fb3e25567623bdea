package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import striveen.util.used.json.JsonMap;

/**
 * Base of the list adapters: rows are the JsonMaps in datas. Subclasses write getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List<JsonMap<String, Object>> datas;

    /**
     * Starts with an empty list.
     */
    public MyBaseAdapter(Context context) {
        this(context, new ArrayList<JsonMap<String, Object>>());
    }

    public MyBaseAdapter(Context context, List<JsonMap<String, Object>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
