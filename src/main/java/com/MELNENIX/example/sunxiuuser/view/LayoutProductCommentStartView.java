/*
 * Builds a horizontal row of five star ImageViews, each with its own ShapeDrawable, so recolouring
 * one paint leaves the others unchanged. setStartNum recolours every star and invalidates it. Taps
 * change the number only after setOpenChange(true) attaches this view as the listener.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评价星级: five stars, the first startNum of them coloured. After setOpenChange(true) a tap on
 * star i sets the number to i + 1.
 */
public class LayoutProductCommentStartView extends LinearLayout implements View.OnClickListener {
	private int startNum = 0;
	private ImageView[] starts = new ImageView[5];

	public LayoutProductCommentStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Stars are 20 dp square with a gap of a fifth of that; at density 3 that is 60 px stars
		// with 12 px gaps.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < starts.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(newStart(size));
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 5;
			addView(iv, lp);
			starts[i] = iv;
		}
		// Starts with all five stars grey.
		setStartNum(0);
	}

	/**
	 * 五角星 drawn in a 100 x 100 box
	 */
	private ShapeDrawable newStart(int size) {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			// Ten points alternate between radius 50 (tips) and 20 (inner corners), 36 degrees
			// apart, starting straight up at -90 degrees; the centre sits at y = 52.
			double r = i % 2 == 0 ? 50 : 20;
			double a = Math.PI / 5 * i - Math.PI / 2;
			float x = (float) (50 + r * Math.cos(a));
			float y = (float) (52 + r * Math.sin(a));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		// PathShape scales the 100 x 100 box to the drawable's bounds.
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		return drawable;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
		// Star i is coloured when i < startNum: 3 colours the first three, any value above 5
		// colours all, and 0 or less colours none.
		for (int i = 0; i < starts.length; i++) {
			((ShapeDrawable) starts[i].getDrawable()).getPaint().setColor(i < startNum ? 0xFFFFA200 : 0xFFDDDDDD);
			starts[i].invalidate();
		}
	}

	public int getStartNum() {
		return startNum;
	}

	/**
	 * 是否可点击改变星级
	 */
	public void setOpenChange(boolean openChange) {
		for (ImageView iv : starts) {
			// Turning it off removes the listener and makes the stars non-clickable.
			iv.setOnClickListener(openChange ? this : null);
			iv.setClickable(openChange);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < starts.length; i++) {
			// i + 1, so the first star gives 1.
			if (starts[i] == v) {
				setStartNum(i + 1);
			}
		}
	}
}
