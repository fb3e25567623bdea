/*
 * Lists wallet records, turning each JsonMap row into a type label, order id, amount and formatted
 * time. getView reuses rows through a ViewHolder kept in the view's tag. Every field is rewritten
 * for each position, so nothing is left over from an earlier row. Rows come from the datas list
 * held by MyBaseAdapter.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;

import java.util.List;

import striveen.util.used.json.JsonMap;

public class FragmentWaitGatheringAdapter extends MyBaseAdapter {

	public FragmentWaitGatheringAdapter(Context context) {
		super(context);
	}
	public FragmentWaitGatheringAdapter(Context context,
			List<JsonMap<String, Object>> datas) {
		// Sets up the inflater that getView uses to build new rows.
		super(context, datas);
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		 if(convertView == null){
			 holder = new ViewHolder();
			 // Inflated without a parent, so the item's root layout parameters are not taken from
			 // the list.
			 convertView = inflater.inflate(R.layout.item_fg_waitgathering, null);
			 holder.tv_type = (TextView) convertView.findViewById(R.id.item_fg_waitgathering_tv_type);
			 holder.tv_orderid = (TextView) convertView.findViewById(R.id.item_fg_waitgathering_tv_orderid);
			 holder.tv_time = (TextView) convertView.findViewById(R.id.item_fg_waitgathering_tv_time);
			 holder.tv_price = (TextView) convertView.findViewById(R.id.item_fg_waitgathering_tv_price);
			 convertView.setTag(holder); 
		 }else{
			 holder = (ViewHolder)convertView.getTag();
		 }
		 // A recycled row still shows its old label, which is why the type text is reset before
		 // the branches below.
		 JsonMap<String,Object> jsonMap=datas.get(position);
		 // paytype 1 shows 支出, 2 shows 收入, and 3 shows 提现 when check is 0 and 提现中 when check is 1.
		 // Any other value leaves the type blank.
		 holder.tv_type.setText("");
		 if (jsonMap.getInt("paytype")==1) {
			holder.tv_type.setText("支出");
		}else if(jsonMap.getInt("paytype")==2){
			holder.tv_type.setText("收入");
		}else if(jsonMap.getInt("paytype")==3){
			if(jsonMap.getInt("check")==0){
				holder.tv_type.setText("提现");
			}else if(jsonMap.getInt("check")==1){
				holder.tv_type.setText("提现中");//提现中
			}
		}
		 
		 // oid and price are shown as given; time is a timestamp string that timeStamp2Date
		 // renders in yyyy-MM-dd HH:mm:ss form.
		 holder.tv_orderid.setText(jsonMap.getStringNoNull("oid"));
		 holder.tv_price.setText(jsonMap.getStringNoNull("price"));
		 holder.tv_time.setText(SunXiuUtils.timeStamp2Date(jsonMap.getStringNoNull("time"),"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}
	class ViewHolder{
		TextView tv_type;
		TextView tv_orderid;
		TextView tv_time;
		TextView tv_price;

		
	}

}
