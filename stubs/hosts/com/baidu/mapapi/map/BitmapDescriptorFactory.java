package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory, written for this app: makes marker icons
 * from a drawable resource or from a view.
 */
public class BitmapDescriptorFactory {

	/** Set by each MapView; fromResource has no context parameter of its own. */
	static Context context;

	/** Decodes the resource; the descriptor holds null when there is no MapView yet or it does not decode. */
	public static BitmapDescriptor fromResource(int resId) {
		Bitmap bitmap = context == null ? null : BitmapFactory.decodeResource(context.getResources(), resId);
		return new BitmapDescriptor(bitmap);
	}

	/** Measures, lays out and draws the view as it is now into a bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
