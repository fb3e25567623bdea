/*
 * Fills a horizontal strip of picture cells from the caller's path list. It keeps a reference to
 * that list instead of a copy, so the owner must call notifyDataSetChanged after changing it.
 * getView uses one layout for both kinds of cell and shows the picture, delete or add views by
 * position. Delete taps go to the listener given at construction, which removes the entry itself.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.MELNENIX.example.sunxiuuser.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 订单图片: the chosen pictures (local paths or URLs), then one "add" cell at position
 * paths.size(), which has no item. A picture's delete mark calls deleterpic(position).
 */
public class ReleaseOrderPicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> paths;
    private BitmapUtils bitmapUtils;
    private DeleterPicListener deleterPicListener;

    public ReleaseOrderPicAdapter(Context context, List<String> paths, BitmapUtils bitmapUtils,
                                  DeleterPicListener deleterPicListener) {
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
        this.bitmapUtils = bitmapUtils;
        this.deleterPicListener = deleterPicListener;
    }

    @Override
    public int getCount() {
        // One cell more than the pictures: with two paths the count is 3, and position 2 is the
        // add cell.
        return paths.size() + 1;
    }

    /**
     * The add cell has no item: null.
     */
    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The three child views are looked up once per inflated cell and kept in its tag, so a
        // recycled cell skips findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_release_order_pic, parent, false);
            vh.iv_pic = (ImageView) convertView.findViewById(R.id.item_release_order_pic_iv_pic);
            vh.tv_add = (TextView) convertView.findViewById(R.id.item_release_order_pic_tv_add);
            vh.tv_delete = (TextView) convertView.findViewById(R.id.item_release_order_pic_tv_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three visibilities because a recycled view may come from the other
        // kind of cell and would otherwise keep its old state.
        if (position == paths.size()) {
            // 添加图片
            vh.iv_pic.setVisibility(View.GONE);
            vh.tv_delete.setVisibility(View.GONE);
            // Cleared so that a picture cell reused as the add cell cannot fire a delete for its
            // old position.
            vh.tv_delete.setOnClickListener(null);
            vh.tv_add.setVisibility(View.VISIBLE);
        } else {
            vh.tv_add.setVisibility(View.GONE);
            vh.iv_pic.setVisibility(View.VISIBLE);
            vh.tv_delete.setVisibility(View.VISIBLE);
            bitmapUtils.display(vh.iv_pic, paths.get(position));
            // A new listener is bound on every call so it captures this position, not the one the
            // recycled view was first built for.
            vh.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleterPicListener.deleterpic(position);
                }
            });
        }
        return convertView;
    }

    public interface DeleterPicListener {
        void deleterpic(int position);
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_add;
        TextView tv_delete;
    }
}
