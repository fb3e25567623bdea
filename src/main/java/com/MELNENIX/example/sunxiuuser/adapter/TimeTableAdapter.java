/*
 * Shows one row per schedule entry from the datas list of MyBaseAdapter. Each row carries the
 * ctime timestamp as hours and minutes, the order content, address and cname, and a background
 * that shows whether the entry has a reception time. Rows are reused through a ViewHolder tag, and
 * the inflater exists only when the two-argument constructor is used.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.StringUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import java.util.List;

import striveen.util.used.json.JsonMap;

public class TimeTableAdapter extends MyBaseAdapter {

    private LayoutInflater inflater;

    public TimeTableAdapter(Context context) {
        super(context);
    }

    public TimeTableAdapter(Context context, List<JsonMap<String, Object>> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_timetable, null);

            vh.tv_hour = (TextView) convertView.findViewById(R.id.item_timetable_tv_hour);
            vh.tv_half_hour = (TextView) convertView.findViewById(R.id.item_timetable_tv_half_hour);
            vh.tv_backgound = (TextView) convertView.findViewById(R.id.item_timetable_tv_backgound);
            vh.tv_content = (TextView) convertView.findViewById(R.id.item_timetable_tv_content);
            vh.tv_address = (TextView) convertView.findViewById(R.id.item_timetable_tv_address);
            vh.tv_cname = (TextView) convertView.findViewById(R.id.item_timetable_tv_cname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        JsonMap<String, Object> jsonMap = datas.get(position);

        // ctime goes to SunXiuUtils.timeStamp2Date as a string with the pattern HH:mm, so only the
        // hour and minute show and the date is dropped.
        vh.tv_hour.setText(SunXiuUtils.timeStamp2Date(jsonMap.getStringNoNull("ctime"), "HH:mm"));
        vh.tv_content.setText(jsonMap.getStringNoNull("content"));
        vh.tv_address.setText(jsonMap.getStringNoNull("address"));
        vh.tv_cname.setText(jsonMap.getStringNoNull("cname", "技工维修"));
        // A blank reception selects the red drawable, and any non-blank value selects the
        // reception drawable. Both branches set a background, so a recycled row never keeps its
        // old one.
        if (StringUtil.isBlank(jsonMap.getStringNoNull("reception"))){
            vh.tv_backgound.setBackgroundResource(R.drawable.timetable_order_red);
        }else {
            vh.tv_backgound.setBackgroundResource(R.drawable.timetable_order_reception);
        }

        return convertView;
    }


    class ViewHolder {
        TextView tv_hour;
        TextView tv_half_hour;
        TextView tv_backgound;
        TextView tv_content;
        TextView tv_address;
        TextView tv_cname;
    }
}
