/*
 * An AdapterView that creates a view for every adapter item at once, without recycling, and lines
 * them up left to right. Each item is measured at its natural width, and scrolling moves the
 * view's own scroll offset. Every touch goes both to a GestureDetector and to the children in
 * dispatchTouchEvent. A mainly horizontal drag sets mScrolling, and onInterceptTouchEvent then
 * takes the rest of the gesture away from the children. mChildTouched, recorded at ACTION_DOWN,
 * blocks item tap and long-press when a child consumed the touch. Selection is not supported.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表. Every cell of the adapter is laid out from left to right; when they are wider than
 * the view a horizontal drag scrolls them. A tap gives the item click, a long press the item long
 * click, except where a clickable child of the cell took the touch.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private GestureDetector mGesture;
	/**
	 * The largest allowed scrollX, recomputed on each layout.
	 */
	private int mMaxScrollX = 0;
	private boolean mScrolling = false;
	private boolean mChildTouched = false;

	/**
	 * Any data change rebuilds every child.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 重新生成所有的item
	 */
	private void resetViews() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so every call creates a new view; the cost grows
				// with the item count.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// addViewInLayout avoids a layout request per child; a single requestLayout
				// follows the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingV = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		// An unspecified width lets each child take its natural width. Height is bounded by the
		// parent's spec minus vertical padding.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Three 100 px children with 10 px side padding want 320 px wide, then resolveSize caps
		// that at the parent's limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + paddingV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content ending at x = 310 plus 10 padding in a 200 px view gives a maximum of 120.
		// Narrower content gives 0, so no scrolling.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - getWidth());
		// Clamps the offset when the content has shrunk, for example after items were removed.
		if (getScrollX() > mMaxScrollX) {
			scrollTo(mMaxScrollX, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset at the start of each gesture, before the detector sees the DOWN.
			mScrolling = false;
		}
		// The detector runs first, then the normal dispatch to children, so both receive every
		// event.
		boolean handled = mGesture.onTouchEvent(ev);
		boolean childHandled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the DOWN result counts; later events of the gesture leave it unchanged.
			mChildTouched = childHandled;
		}
		return handled || childHandled;
	}

	/**
	 * The gestures are read in dispatchTouchEvent; returning false here means super.dispatchTouchEvent
	 * is true on ACTION_DOWN only when a child took the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向拖动开始后, 子view不再收到这次触摸
		return mScrolling;
	}

	/**
	 * 触摸点所在item的位置, 没有时为-1
	 */
	private int positionAt(MotionEvent e) {
		// The scroll offset is added because children are laid out in content coordinates.
		float x = e.getX() + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down makes the detector keep tracking, so scroll, tap and
			// long-press can follow.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Once a drag is horizontal it stays scrolling for the whole gesture. A finger moving
			// left gives a positive distanceX, which raises scrollX.
			if (mScrolling || Math.abs(distanceX) > Math.abs(distanceY)) {
				mScrolling = true;
				// Stops an enclosing parent, such as a vertical list, from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// Clamped to 0 … mMaxScrollX.
				scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) distanceX)), 0);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int position = positionAt(e);
			if (!mChildTouched && position >= 0) {
				// Calls the item click listener with the adapter's id, and only when no child took
				// the touch.
				performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The long press uses the same position lookup and child check as the tap.
			int position = positionAt(e);
			// A cell with no item (such as an "add" cell) has nothing to act on.
			if (!mChildTouched && position >= 0 && mAdapter.getItem(position) != null
					&& getOnItemLongClickListener() != null) {
				getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position), position,
						mAdapter.getItemId(position));
			}
		}
	};
}
