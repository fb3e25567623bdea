/*
 * A ViewPager whose swiping can be turned off. When canScroll is false, both touch methods return
 * false, so the pager neither takes touches from its pages nor drags.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager; setCurrentItem still changes pages.
 */
public class CustomViewPager extends ViewPager {
	private boolean canScroll = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Short-circuit evaluation means super never sees the events while scrolling is off.
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}
}
