/*
 * Shows each saved service address as a row with its name, full address text and a check mark. The
 * row whose isdef is 1 gets the check, and its address, id and name are written out through
 * SunXiuUtils every time that row is bound. Data comes from the datas list of MyBaseAdapter, and
 * getView reuses rows through a ViewHolder tag.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import java.util.List;

import striveen.util.used.json.JsonMap;

public class ServiceAddressAdapter extends MyBaseAdapter {


    /**
     * Set only by the two-argument constructor; getView inflates through it.
     */
    private LayoutInflater inflater;

    public ServiceAddressAdapter(Context context) {
        super(context);
    }

    public ServiceAddressAdapter(Context context, List<JsonMap<String, Object>> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_service_address_manage, null);
            vh.ll_addresscheck = (LinearLayout) convertView.findViewById(R.id.item_service_address_check);
            vh.tv_name = (TextView) convertView.findViewById(R.id.item_service_address_tv_name);
            vh.tv_address = (TextView) convertView.findViewById(R.id.item_service_address_tv_address);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        JsonMap<String, Object> data = datas.get(position);

        vh.tv_name.setText(data.getStringNoNull("name"));
        // The shown address is detailedaddress followed directly by useraddress with no separator,
        // while saveAddress below stores only detailedaddress.
        vh.tv_address.setText(data.getStringNoNull("detailedaddress") + data.getStringNoNull("useraddress"));
        if (data.getInt("isdef") == 1) {
            vh.ll_addresscheck.setVisibility(View.VISIBLE);
            // context must be an Activity for these casts. The saves run on every bind of the
            // default row, so scrolling it back into view writes the same values again.
            SunXiuUtils.saveAddress(((Activity) context), data.getStringNoNull("detailedaddress"));
            SunXiuUtils.saveAddressId(((Activity) context), data.getStringNoNull("id"));
            SunXiuUtils.saveAddressName(((Activity) context), data.getStringNoNull("name"));
        } else {
            // INVISIBLE keeps the check's space, so all rows line up. Setting it here also matters
            // on reuse, because a recycled default row would otherwise keep its check.
            vh.ll_addresscheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_addresscheck;
        TextView tv_name;
        TextView tv_address;
    }
}
