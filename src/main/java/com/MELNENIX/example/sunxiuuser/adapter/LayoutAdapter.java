/*
 * Supplies pages for a RecyclerViewPager, one per entry in picArray, each loading its URL into an
 * ImageView with the given BitmapUtils. A page is sized to three fifths of the pager's width when
 * that width is known. A tap reports the holder's current adapter position to the listener.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MELNENIX.example.sunxiuuser.R;
import com.lidroid.xutils.BitmapUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.json.JSONArray;

/**
 * 订单图片: one page per picture URL of the order, shown with BitmapUtils. A page is 3/5 of the
 * pager's width, so its neighbours show at the sides. A tap calls OnClick(position).
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.ViewHolder> {

    private Context context;
    private RecyclerViewPager mRecyclerView;
    private JSONArray picArray;
    private BitmapUtils bitmapUtils;
    private ItemRecyclerViewOnClickListener listener;

    public LayoutAdapter(Context context, RecyclerViewPager recyclerView, JSONArray picArray, BitmapUtils bitmapUtils,
                         ItemRecyclerViewOnClickListener listener) {
        this.context = context;
        this.mRecyclerView = recyclerView;
        this.picArray = picArray;
        this.bitmapUtils = bitmapUtils;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_adapter, parent, false);
        // Width is 0 before layout, and then the item keeps its XML width; e.g. a 1080-pixel pager
        // gives 648-pixel pages.
        if (mRecyclerView.getWidth() > 0) {
            view.getLayoutParams().width = mRecyclerView.getWidth() * 3 / 5;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // optString gives an empty string for an index with no value.
        bitmapUtils.display(holder.iv_pic, picArray.optString(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so it follows moved items; it can be RecyclerView.NO_POSITION
                // (-1) while changes are pending.
                listener.OnClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads picArray live, so changes to it need a notify call.
        return picArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.item_layout_adapter_iv_pic);
        }
    }

    public interface ItemRecyclerViewOnClickListener {
        void OnClick(int position);
    }
}
