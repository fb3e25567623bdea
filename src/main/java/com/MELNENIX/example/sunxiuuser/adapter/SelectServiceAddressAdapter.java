/*
 * Lists saved service addresses with their name and detailed address. A check mark appears only on
 * the row whose id matches the id given to the constructor. While drawing rows it also writes the
 * default address (isdef 1) into SunXiuUtils storage, so the stored default is refreshed each time
 * that row is rendered.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import java.util.List;

import striveen.util.used.json.JsonMap;

/*选择服务地址，上门维修地址*/
public class SelectServiceAddressAdapter extends MyBaseAdapter{
    private LayoutInflater inflater;
    private String id;
	public SelectServiceAddressAdapter(Context context) {
		super(context);
	}
	public SelectServiceAddressAdapter(Context context,
			List<JsonMap<String, Object>> datas) {
		super(context, datas);
		inflater = LayoutInflater.from(context);
	}
	/**
	 * id marks the currently chosen address; with the shorter constructors it stays null, equals
	 * never matches, and no row gets the check mark.
	 */
	public SelectServiceAddressAdapter(Context context,
			List<JsonMap<String, Object>> datas,String id) {
		super(context, datas);
		inflater = LayoutInflater.from(context);
		this.id=id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		 if(convertView == null){
			 holder = new ViewHolder();
			 convertView = inflater.inflate(R.layout.item_service_address_manage, null);
			 holder.iv_addresscheck=(ImageView) convertView.findViewById(R.id.item_service_iv_address_check);
			 holder.tv_name=(TextView)convertView.findViewById(R.id.item_service_address_tv_name);
			 holder.tv_address=(TextView)convertView.findViewById(R.id.item_service_address_tv_address);
			 holder.tv_deluft=(TextView)convertView.findViewById(R.id.item_service_address_tv_deluft);
			 convertView.setTag(holder); 
		 }else{
			 holder = (ViewHolder)convertView.getTag();
		 }
		 // The default-tag view is hidden on every row of this list.
		 holder.tv_deluft.setVisibility(View.GONE);
		 final JsonMap<String,Object> map=datas.get(position);
		 holder.tv_name.setText(map.getStringNoNull("name"));
		 holder.tv_address.setText(map.getStringNoNull("detailedaddress"));
		 // The image is reset on every bind, and only its visibility changes per row, so a
		 // recycled row never keeps a stale check.
		 holder.iv_addresscheck.setImageResource(R.drawable.paycheck);
		 if(map.getStringNoNull("id").equals(id)){
			 holder.iv_addresscheck.setVisibility(View.VISIBLE);
		 }else{
			 holder.iv_addresscheck.setVisibility(View.GONE);
		 }
		 // The context must be an Activity for these casts. Rows are only rendered when they come
		 // into view, so a default address far down the list is saved only once it is drawn.
		 if(map.getInt("isdef")==1){
			 SunXiuUtils.saveAddress((Activity)context, map.getStringNoNull("detailedaddress"));
			 SunXiuUtils.saveAddressId((Activity)context, map.getStringNoNull("id"));
			 SunXiuUtils.saveAddressName((Activity)context, map.getStringNoNull("name"));
		 }
		
		return convertView;
	}
	class ViewHolder{
		ImageView iv_addresscheck;
		TextView tv_name;
		TextView tv_address;
		TextView tv_deluft;

		
	}
}
