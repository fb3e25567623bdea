/*
 * Binds OrderBean.DataBean orders in a RecyclerView and puts a footer row after the last order for
 * the load-more state. The base RecyclerViewAdapter supplies mData, mInflater and setLoadingMore.
 * This class picks the footer or content layout by position and tracks whether more data is
 * loading or none remains, calling notifyDataSetChanged each time that state is set.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.moudle.OrderBean;
import com.MELNENIX.example.sunxiuuser.recyclerView.adapter.RecyclerViewAdapter;

public class WaitServiceRecyclerViewAdapter extends RecyclerViewAdapter<OrderBean.DataBean> {

    public final static int TYPE_FOOTER = 1003;//尾部
    public final static int TYPE_CONTENT = 1004;//内容条目

    /**
     * Loadingstate takes one of these two values; constructing the adapter sets it to loading.
     */
    public final static int STATE_LOADINGMORE = 100120;//正在加载
    public final static int STATE_NOMOREDATA = 100121;//没有更多数据

    private int Loadingstate = STATE_LOADINGMORE;

    public WaitServiceRecyclerViewAdapter(Context context) {
        super(context);
        Loadingmore(true);

    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Position mData.size() is the row after the last order, so it is the footer; with 10
        // orders, positions 0 to 9 are content and 10 is the footer. The base class's result above
        // is discarded.
        if (position==mData.size()){
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case TYPE_FOOTER:
                view = mInflater.inflate(R.layout.load_more_footer,parent,false);
                break;
            case TYPE_CONTENT:
                view=mInflater.inflate(R.layout.item_item_myorder,parent,false);
                break;
        }

        // Both view types are wrapped in WaitServiceViewHolder, so its constructor runs its
        // order-field lookups on the footer layout too; any id the footer lacks leaves that field
        // null.
        return new WaitServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WaitServiceViewHolder){
        }
    }


    /**
     * Only a true argument has an effect: it sets the base flag and the loading state, then
     * refreshes every row.
     */
    public void Loadingmore(boolean isLoadingmore){
        if (isLoadingmore){
            setLoadingMore(isLoadingmore);
            Loadingstate = STATE_LOADINGMORE;
            notifyDataSetChanged();
        }

    }

    /**
     * Goes through Loadingmore(true) first so the base flag is set, then replaces the state with
     * no-more-data. The list is refreshed twice and ends on no-more-data.
     */
    public void LoadIngNoMoreData(){
        Loadingmore(true);
        Loadingstate = STATE_NOMOREDATA;
        notifyDataSetChanged();
    }


    /**
     * Looks up the order row's views once per holder, so binding does not repeat findViewById.
     */
    class WaitServiceViewHolder extends RecyclerView.ViewHolder {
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

        public WaitServiceViewHolder(View itemView) {
            super(itemView);
            tv_staus = (TextView) itemView.findViewById(R.id.item_it_my_order_staus);
            iv_isread = (ImageView) itemView.findViewById(R.id.item_it_my_order_isred);
            tv_receivingtime = (TextView) itemView.findViewById(R.id.item_it_my_order_order_receivingtime);
            tv_ordercontent = (TextView) itemView.findViewById(R.id.item_it_my_order_content);
            tv_ordercname = (TextView) itemView.findViewById(R.id.item_it_my_order_cname);
            tv_orderaddress = (TextView) itemView.findViewById(R.id.item_it_my_order_address);
            tv_subscribetime = (TextView) itemView.findViewById(R.id.item_it_my_order_subscribetime);
            tv_staus_backgound = (TextView) itemView.findViewById(R.id.item_it_my_order_tv_backgound);
            iv_staus = (ImageView) itemView.findViewById(R.id.item_it_my_order_iv_staus);
            ll_subscribe=(LinearLayout) itemView.findViewById(R.id.item_it_my_order_ll_subscribe);
        }
    }
}
