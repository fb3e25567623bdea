/*
 * Caches the child views of one RecyclerView row so an adapter in this package can fill them on
 * each bind without looking them up again; the lookups run only once, when the holder is created.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.view.CircleImageView;

class MyViewHolder extends RecyclerView.ViewHolder {
     /**
      * The fields are package-private, so only classes in this package, such as the adapter that
      * creates this holder, can set the text and progress values.
      */
     TextView tv_craft, tv_you_comm, tv_jigong_comm, tv_name, tv_on_time, tv_service_attitude;
     ProgressBar userinfo_pb_on_time, userinfo_pb_service_attitude, userinfo_pb_skill;
     CircleImageView userinfo_iv_photo;

    /**
     * Any id missing from the inflated row layout leaves its field null, and a view of another
     * type makes the cast throw ClassCastException.
     */
    public MyViewHolder(View itemView) {
        super(itemView);
        userinfo_iv_photo = (CircleImageView) itemView.findViewById(R.id.userinfo_iv_photo);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        userinfo_pb_on_time = (ProgressBar) itemView.findViewById(R.id.userinfo_pb_on_time);
        userinfo_pb_service_attitude = (ProgressBar) itemView.findViewById(R.id.userinfo_pb_service_attitude);
        userinfo_pb_skill = (ProgressBar) itemView.findViewById(R.id.userinfo_pb_skill);
        tv_on_time = (TextView) itemView.findViewById(R.id.tv_on_time);
        tv_service_attitude = (TextView) itemView.findViewById(R.id.tv_service_attitude);
        tv_craft = (TextView) itemView.findViewById(R.id.tv_craft);
        tv_you_comm = (TextView) itemView.findViewById(R.id.tv_you_comm);
        tv_jigong_comm = (TextView) itemView.findViewById(R.id.tv_jigong_comm);
    }
}
