// Stand-in for the android-wheel WheelView, written for this app.
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of the adapter's items with the current one in the middle, highlighted.
 * Dragging up or down by one item's height moves to the next or previous item.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.parseColor("#E8F0FA"));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void moveTo(int index) {
        index = Math.max(0, Math.min(index, itemsCount() - 1));
        if (index == currentItem || itemsCount() == 0) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= itemsCount()) {
                continue;
            }
            textPaint.setColor(i == currentItem ? Color.parseColor("#1E6FD9") : Color.GRAY);
            canvas.drawText(adapter.getItemText(i).toString(), x, centerY + (i - currentItem) * itemHeight + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        // Dragging here only jumps whole items, with no fling, no partial offset while the finger
        // moves and no settling on release, whereas android-wheel's WheelView scrolls smoothly,
        // keeps going after a fling and then settles on the nearest item.
        case MotionEvent.ACTION_MOVE:
            // 手指上移一项的高度 → 下一项
            int steps = (int) ((lastY - event.getY()) / itemHeight);
            if (steps != 0) {
                lastY -= steps * itemHeight;
                moveTo(currentItem + steps);
            }
            return true;
        default:
            return true;
        }
    }
}
