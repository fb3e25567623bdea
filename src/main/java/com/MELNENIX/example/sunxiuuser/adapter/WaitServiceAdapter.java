/*
 * Lists orders grouped under heading rows, using its own data list rather than the base adapter's
 * datas. Callers fill it in display order: first clearDate, then for each order addSeparatorItem
 * with its heading text followed by addItem, so each heading lands just before the first order
 * that uses it. set records which indices are headings. getItemViewType reads set, so the list
 * picks the heading or the order layout and recycles each only for its own kind. getView binds the
 * order time, text, address, read mark, reception state, and a status label mapped from the
 * numeric status.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import striveen.util.used.json.JsonMap;

public class WaitServiceAdapter extends MyBaseAdapter {

    /**
     * Set only by the one-argument constructor; getView inflates through it.
     */
    private LayoutInflater inflater;
    /**
     * These are overwritten on every order bind, so they hold the last bound row's id and status,
     * not a chosen one.
     */
    private String orderid;
    private int staus;

    /**
     * Holds the indices in data that are headings. It has to be cleared together with data, as
     * clearDate does, or stale indices would mark orders as headings.
     */
    private TreeSet<Integer> set = new TreeSet<>();// 获取分隔项在列表中的位置
    private List<JsonMap<String, Object>> data = new ArrayList<>();
    /**
     * Heading texts already added, so each heading appears only once.
     */
    private List<String> monthList = new ArrayList<>();

    private static final int TYPE_ITEM = 0;// 每个Item类型的码
    private static final int TYPE_SEPARATOR = 1;// 每个分隔项类型的码
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;// 全部类型总数

    public WaitServiceAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public WaitServiceAdapter(Context context, List<JsonMap<String, Object>> datas) {
        super(context, datas);
    }

    public List<JsonMap<String, Object>> getData() {
        return data;
    }


    /**
     * Clears all three collections together, which keeps set's indices in step with data.
     */
    public void clearDate() {
        this.data.clear();
        this.monthList.clear();
        this.set.clear();
    }

    public void addItem(final JsonMap<String, Object> item) {
        data.add(item);
    }

    /**
     * A new heading text appends a map holding only "time" and records its index; a repeated text
     * adds nothing. For example, addSeparatorItem("A"), addItem(x), addItem(y),
     * addSeparatorItem("B"), addItem(z) gives data [A, x, y, B, z] with set {0, 3}. A later
     * addSeparatorItem("A") is skipped, so orders added next fall under heading B.
     */
    public void addSeparatorItem(final String item) {
        if (!monthList.contains(item)) {
            monthList.add(item);
            JsonMap<String, Object> stringObjectJsonMap = new JsonMap<>();
            stringObjectJsonMap.put("time", item);
            data.add(stringObjectJsonMap);
            set.add(data.size() - 1);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return set.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two layouts, the list keeps a recycle pool per type, so the convertView passed to
        // getView matches the type at that position.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {

        return data.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        int type = getItemViewType(position);
        if (convertView == null) {
            vh = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.item_item_myorder, null);
                    vh.tv_staus = (TextView) convertView.findViewById(R.id.item_it_my_order_staus);
                    vh.iv_isread = (ImageView) convertView.findViewById(R.id.item_it_my_order_isred);
                    vh.tv_receivingtime = (TextView) convertView.findViewById(R.id.item_it_my_order_order_receivingtime);
                    vh.tv_ordercontent = (TextView) convertView.findViewById(R.id.item_it_my_order_content);
                    vh.tv_ordercname = (TextView) convertView.findViewById(R.id.item_it_my_order_cname);
                    vh.tv_orderaddress = (TextView) convertView.findViewById(R.id.item_it_my_order_address);
                    vh.tv_subscribetime = (TextView) convertView.findViewById(R.id.item_it_my_order_subscribetime);
                    vh.tv_staus_backgound = (TextView) convertView.findViewById(R.id.item_it_my_order_tv_backgound);
                    vh.iv_staus = (ImageView) convertView.findViewById(R.id.item_it_my_order_iv_staus);
                    vh.ll_subscribe=(LinearLayout) convertView.findViewById(R.id.item_it_my_order_ll_subscribe);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.item_myorder, null);
                    vh.tv_yearmonth = (TextView) convertView.findViewById(R.id.item_myorder_tv_yearmonth);
                    break;

            }
            // Each holder has only the fields of its own type set and the rest stay null; binding
            // below switches on the same type, so it reads only the set fields.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (data.size() == 0 || data == null)
            return convertView;
        JsonMap<String, Object> jsonMap = data.get(position);

        switch (type) {
            case TYPE_ITEM:
                vh.tv_receivingtime.setText(SunXiuUtils.timeStamp2Date(jsonMap.getStringNoNull("ctime"), "MM.dd HH:mm"));
                vh.tv_ordercontent.setText(jsonMap.getStringNoNull("content"));
                vh.tv_ordercname.setText(jsonMap.getStringNoNull("cname"));
                vh.tv_orderaddress.setText(jsonMap.getStringNoNull("address"));

                // Both branches set the visibility, so a recycled row never keeps its old mark.
                if (jsonMap.getInt("isred") == 0)
                    vh.iv_isread.setVisibility(View.INVISIBLE);
                else
                    vh.iv_isread.setVisibility(View.VISIBLE);

                // A blank reception shows the order as urgent, with no appointment time. Otherwise
                // the row gets the grey background and the reception time after 预约, formatted as
                // year, month, day, hour and minute.
                if (StringUtil.isBlank(jsonMap.getStringNoNull("reception")) || "".equals(jsonMap.getStringNoNull("reception"))) {
                    vh.tv_staus_backgound.setBackgroundResource(R.drawable.item_order);
                    vh.iv_staus.setImageResource(R.drawable.graborder);
                    vh.tv_subscribetime.setText("此订单为紧急订单");
                } else {
                    vh.tv_staus_backgound.setBackgroundResource(R.drawable.item_order_grey);
                    vh.iv_staus.setImageResource(R.drawable.urgent);
                    vh.tv_subscribetime.setText("预约" + SunXiuUtils.timeStamp2Date(jsonMap.getStringNoNull("reception"), "yyyy年MM月dd日 HH:mm"));
                }
                orderid = jsonMap.getStringNoNull("id");
                staus = jsonMap.getInt("status");
                // Codes 6 and 61 share one label, as do 4, 10 and 11. A code not listed leaves
                // whatever label the recycled row showed, or the layout's own text on a new row.
                switch (staus) {
                    case 1:
                        vh.tv_staus.setText("等待接单");
                        break;
                    case 2:
                        vh.tv_staus.setText("待出发");
                        break;
                    case 3:
                        vh.tv_staus.setText("已出发");
                        break;
                    case 4:
                        vh.tv_staus.setText("议价中");
                        break;
                    case 61:
                        vh.tv_staus.setText("待付款");
                        break;
                    case 6:
                        vh.tv_staus.setText("待付款");
                        break;
                    case 7:
                        vh.tv_staus.setText("进保中");
                        break;
                    case 5:
                        vh.tv_staus.setText("维修中");
                        break;
                    case -2:
                        vh.tv_staus.setText("投诉中");
                        break;
                    case 10:
                        vh.tv_staus.setText("议价中");
                        break;
                    case 11:
                        vh.tv_staus.setText("议价中");
                        break;
                }
                break;
            case TYPE_SEPARATOR:
                // Heading rows carry only the "time" text stored by addSeparatorItem.
                vh.tv_yearmonth.setText(jsonMap.getStringNoNull("time"));
                break;
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_staus;
        ImageView iv_isread;
        TextView tv_receivingtime;
        TextView tv_ordercontent;
        TextView tv_ordercname;
        TextView tv_orderaddress;
        TextView tv_subscribetime;
        TextView tv_staus_backgound;
        ImageView iv_staus;

        LinearLayout ll_subscribe;

        TextView tv_yearmonth;
    }
}
