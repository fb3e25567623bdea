/*
 * Shows one full-size picture per URL as the pages of a pager. Each page is a new ImageView that
 * the shared ImageLoader fills asynchronously, and it is removed from the container when the pager
 * destroys it. instantiateItem returns the view itself as the page key, so isViewFromObject
 * compares by identity.
 */
package com.MELNENIX.example.sunxiuuser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看大图: one full-screen picture per URL, loaded with Universal Image Loader (initialised by
 * the screen before).
 */
public class MyPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public MyPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added at full width and height so FIT_CENTER scales the whole picture into the page.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // position must be below imageUrls.size(). getCount reads the same list, so a change to it
        // needs notifyDataSetChanged on the pager.
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
