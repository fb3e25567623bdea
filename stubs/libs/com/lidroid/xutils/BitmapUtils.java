// Stand-in for xUtils 2's BitmapUtils, written for this app (hands on to Universal Image Loader).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a picture from a URL or a file path in a view: an ImageView shows it,
 * any other view gets it as background.
 */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public <T extends View> void display(final T container, String uri) {
        if (container == null || uri == null || uri.trim().length() == 0) {
            return;
        }
        uri = uri.trim();
        if (uri.startsWith("/")) {
            uri = "file://" + uri; // 本地文件路径
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        if (container instanceof ImageView) {
            loader.displayImage(uri, (ImageView) container);
        } else {
            loader.loadImage(uri, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    container.setBackground(new BitmapDrawable(container.getResources(), loadedImage));
                }
            });
        }
    }
}
