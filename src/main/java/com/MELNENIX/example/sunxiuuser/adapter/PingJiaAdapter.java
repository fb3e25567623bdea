/*
 * Shows service reviews, each row carrying an avatar, a reviewer name and three ratings. The
 * ratings are punctuality, attitude and skill, each drawn as a coloured bar with its number, plus
 * the comments from both sides. Rows enter only through addItem into the adapter's own list.
 * getCount and getView read that list instead of MyBaseAdapter's datas. getData hands out that
 * same list, so changes made through it appear once the adapter is notified.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.MyApplication;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

public class PingJiaAdapter extends MyBaseAdapter{
    private String orderid;//单号

    private int staus;

    /**
     * The adapter's own backing list; it starts empty and is never replaced, so a reference
     * obtained from getData stays valid.
     */
    private List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
    private LayoutInflater inflater;

    protected BitmapUtils bitmapUtils;
    protected BitmapUtils bitmapUtilsAvatar;
    private MyApplication app;

    /**
     * This is the only constructor, so rows always start empty. It also needs the application
     * context to be a MyApplication to obtain the image loaders.
     */
    public PingJiaAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        app = (MyApplication) context.getApplicationContext();
        bitmapUtils = app.getBitmapUtils();
        bitmapUtilsAvatar = app.getBitmapUtilsAvatar();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * context.getDrawable is an API 21 method, which is why the method is marked for Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_evaluate, null);
            holder.userinfo_iv_photo = (CircleImageView)convertView.findViewById(R.id.userinfo_iv_photo);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.userinfo_pb_on_time = (ProgressBar) convertView.findViewById(R.id.userinfo_pb_on_time);
            holder.userinfo_pb_service_attitude = (ProgressBar)convertView.findViewById(R.id.userinfo_pb_service_attitude);
            holder.userinfo_pb_skill = (ProgressBar)convertView.findViewById(R.id.userinfo_pb_skill);
            holder.tv_on_time = (TextView)convertView.findViewById(R.id.tv_on_time);
            holder.tv_service_attitude = (TextView)convertView.findViewById(R.id.tv_service_attitude);
            holder.tv_craft = (TextView)convertView.findViewById(R.id.tv_craft);
            holder.tv_you_comm = (TextView)convertView.findViewById(R.id.tv_you_comm);
            holder.tv_jigong_comm = (TextView)convertView.findViewById(R.id.tv_jigong_comm);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        if(data.size()!=0&&data!=null){
			JsonMap<String, Object> jsonMap = data.get(position);
            // The avatar is loaded from the icon value through the avatar-specific BitmapUtils,
            // which may finish after the row is already on screen.
            bitmapUtilsAvatar.display(holder.userinfo_iv_photo, jsonMap.getStringNoNull("icon"));
            holder.tv_name.setText(jsonMap.getStringNoNull("uname"));
            // Bar colour follows the rating: 4 or 5 gives blue, 3 gives green, anything else gives
            // water blue. Every branch sets a drawable, so a recycled row never keeps the previous
            // colour. For example, punctuality 3 gives a green bar with progress 3.
            if (jsonMap.getInt("punctuality") == 4 || jsonMap.getInt("punctuality") == 5) {
                holder.userinfo_pb_on_time.setProgressDrawable(context.getDrawable(R.drawable.blue_progressbar_style));
            } else {
                if (jsonMap.getInt("punctuality") == 3) {
                    holder.userinfo_pb_on_time.setProgressDrawable(context.getDrawable(R.drawable.green_progressbar_style));
                } else {
                    holder.userinfo_pb_on_time.setProgressDrawable(context.getDrawable(R.drawable.water_blue_progressbar_style));
                }
            }
            if (jsonMap.getInt("attitude") == 4 || jsonMap.getInt("attitude") == 5) {
                holder.userinfo_pb_service_attitude.setProgressDrawable(context.getDrawable(R.drawable.blue_progressbar_style));
            } else {
                if (jsonMap.getInt("attitude") == 3) {
                    holder.userinfo_pb_service_attitude.setProgressDrawable(context.getDrawable(R.drawable.green_progressbar_style));
                } else {
                    holder.userinfo_pb_service_attitude.setProgressDrawable(context.getDrawable(R.drawable.water_blue_progressbar_style));
                }
            }
            if (jsonMap.getInt("skill") == 4 || jsonMap.getInt("skill") == 5) {
                holder.userinfo_pb_skill.setProgressDrawable(context.getDrawable(R.drawable.blue_progressbar_style));
            } else {
                if (jsonMap.getInt("skill") == 3) {
                    holder.userinfo_pb_skill.setProgressDrawable(context.getDrawable(R.drawable.green_progressbar_style));
                } else {
                    holder.userinfo_pb_skill.setProgressDrawable(context.getDrawable(R.drawable.water_blue_progressbar_style));
                }
            }
            // Progress is the raw rating, so the bar's maximum from the layout decides how full a
            // score looks; the same numbers are printed beside the bars.
            holder.userinfo_pb_on_time.setProgress(jsonMap.getInt("punctuality"));
            holder.userinfo_pb_service_attitude.setProgress(jsonMap.getInt("attitude"));
            holder.userinfo_pb_skill.setProgress(jsonMap.getInt("skill"));
            holder.tv_on_time.setText("" + jsonMap.getInt("punctuality"));
            holder.tv_service_attitude.setText("" + jsonMap.getInt("attitude"));
            holder.tv_craft.setText("" + jsonMap.getInt("skill"));

            // content holds a JSON array of comments, each with identity and content fields.
            // Identity "1" goes to tv_you_comm, and any other value goes to tv_jigong_comm.
            String content = jsonMap.getString("content");
            List<JsonMap<String, Object>> dataList = JsonParseHelper.getList_JsonMap(content);
            // Only lists of one or two entries are shown. With two entries of the same identity,
            // the second overwrites the first. A comment the review lacks stays blank.
            holder.tv_you_comm.setText("");
            holder.tv_jigong_comm.setText("");
            // For example, a single entry with identity "2" fills only tv_jigong_comm and leaves
            // tv_you_comm blank.
            if (dataList.size() == 1) {
                JsonMap<String, Object> you = dataList.get(0);
                if ("1".equals(you.getStringNoNull("identity"))) {
                    holder.tv_you_comm.setText(you.getStringNoNull("content"));
                } else {
                    holder.tv_jigong_comm.setText(you.getStringNoNull("content"));
                }
            }
            if (dataList.size() == 2) {
                JsonMap<String, Object> you = dataList.get(0);
                if ("1".equals(you.getStringNoNull("identity"))) {
                    holder.tv_you_comm.setText(you.getStringNoNull("content"));
                } else {
                    holder.tv_jigong_comm.setText(you.getStringNoNull("content"));
                }
                // Entries with identities "1" and "2", in either order, fill both fields.
                JsonMap<String, Object> yous = dataList.get(1);
                if ("1".equals(yous.getStringNoNull("identity"))) {
                    holder.tv_you_comm.setText(yous.getStringNoNull("content"));
                } else {
                    holder.tv_jigong_comm.setText(yous.getStringNoNull("content"));
                }
            }

        }


        return convertView;
    }

    class ViewHolder{

        TextView tv_jigong_comm;
        TextView tv_you_comm;
        TextView tv_craft;
        TextView tv_service_attitude;
        TextView tv_on_time;
        ProgressBar userinfo_pb_skill;
        ProgressBar userinfo_pb_service_attitude;
        ProgressBar userinfo_pb_on_time;
        TextView tv_name;
        CircleImageView userinfo_iv_photo;
    }

    /**
     * Appends without notifying, so callers must call notifyDataSetChanged themselves before the
     * new row is drawn.
     */
    public void addItem(JsonMap<String, Object> item){
        data.add(item);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<JsonMap<String, Object>> getData(){
        return data;
    }


}
