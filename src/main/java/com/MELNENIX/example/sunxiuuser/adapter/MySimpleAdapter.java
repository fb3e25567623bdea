/*
 * Binds a list of JsonMap rows to a RecyclerView using the evaluation item layout. Each holder
 * looks up its views once at creation: the photo, the name, three rating bars with their numbers
 * and two comment fields. onBindViewHolder then fills only the name, with the string form of the
 * whole row map. Item ids equal positions. The count follows the list passed in, which the adapter
 * keeps as given rather than copying.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.MyApplication;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import striveen.util.used.json.JsonMap;

public class MySimpleAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<JsonMap<String, Object>> datas;
    private MyApplication app;
    /**
     * Static, so holders hold no reference to the adapter; the view lookups in its constructor
     * happen once per holder, not once per bind.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder{

        public MyViewHolder(View itemView) {
            super(itemView);
            userinfo_iv_photo = (CircleImageView)itemView.findViewById(R.id.userinfo_iv_photo);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            userinfo_pb_on_time = (ProgressBar) itemView.findViewById(R.id.userinfo_pb_on_time);
            userinfo_pb_service_attitude = (ProgressBar)itemView.findViewById(R.id.userinfo_pb_service_attitude);
            userinfo_pb_skill = (ProgressBar)itemView.findViewById(R.id.userinfo_pb_skill);
            tv_on_time = (TextView)itemView.findViewById(R.id.tv_on_time);
            tv_service_attitude = (TextView)itemView.findViewById(R.id.tv_service_attitude);
            tv_craft = (TextView)itemView.findViewById(R.id.tv_craft);
            tv_you_comm = (TextView)itemView.findViewById(R.id.tv_you_comm);
            tv_jigong_comm = (TextView)itemView.findViewById(R.id.tv_jigong_comm);

        }
        CircleImageView userinfo_iv_photo ;
        TextView tv_name;
        ProgressBar userinfo_pb_on_time;
        ProgressBar userinfo_pb_service_attitude;
        ProgressBar userinfo_pb_skill;
        TextView tv_on_time;
        TextView tv_service_attitude;
        TextView tv_craft;
        TextView tv_you_comm;
        TextView tv_jigong_comm;
    }


    //创建新View，被LayoutManager所调用
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout parameters come from
        // the RecyclerView while leaving attachment to it.
        View view = inflater.inflate(R.layout.item_evaluate,viewGroup,false);
        return new MyViewHolder(view);
    }

    protected BitmapUtils bitmapUtils;
    protected BitmapUtils bitmapUtilsAvatar;

    /**
     * The application context must be a MyApplication, since it is cast to reach the shared image
     * loaders.
     */
    public MySimpleAdapter(Context context, List<JsonMap<String, Object>> datas){
        this.context = context;
        this.datas = datas;
         inflater = LayoutInflater.from(context);
         app = (MyApplication) context.getApplicationContext();
         bitmapUtils = app.getBitmapUtils();
         bitmapUtilsAvatar = app.getBitmapUtilsAvatar();
    }



    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The instanceof check guards the cast, and every holder built by onCreateViewHolder
        // passes it. The name text is String.valueOf of the row map itself, not one of its fields.
        if(viewHolder instanceof MyViewHolder){
            ((MyViewHolder) viewHolder).tv_name.setText(String.valueOf(datas.get(position)));
        }
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an item's id changes when rows are inserted or removed
        // before it.
        return i;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
