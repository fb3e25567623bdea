/*
 * Draws a two-state switch as a rounded track with a white knob, using only mStatus, so every
 * change goes through setStatus, which triggers a redraw. It asks for 50 x 30 dp unless the
 * parent's measure spec says otherwise.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮. A tap flips the status, then calls OnStatusChangeListener with the new status,
 * then the click listener, which therefore reads the new status. setStatus calls neither.
 */
public class SwitchButton extends View {
	private STATUS mStatus = STATUS.OFF;
	private OnStatusChangeListener onStatusChangeListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so a tap reaches performClick.
		setClickable(true);
	}

	public void setStatus(STATUS status) {
		mStatus = status;
		invalidate();
	}

	public STATUS getmStatus() {
		return mStatus;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
		this.onStatusChangeListener = onStatusChangeListener;
	}

	@Override
	public boolean performClick() {
		// The status flips before either listener runs.
		setStatus(mStatus == STATUS.ON ? STATUS.OFF : STATUS.ON);
		if (onStatusChangeListener != null) {
			onStatusChangeListener.onChange(mStatus);
		}
		// super runs the ordinary OnClickListener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 x 30 dp wish under AT_MOST and uses the given size under
		// EXACTLY.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height gives semicircular ends. With h = 60 px, r = 30, and
		// at density 2 the knob has radius 26, centred at x = 30 when off or w - 30 when on.
		float r = h / 2;
		// 底色: 开为绿色, 关为灰色
		paint.setColor(mStatus == STATUS.ON ? 0xFF4CD964 : 0xFFE5E5E5);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 白色圆钮, 开在右, 关在左
		paint.setColor(Color.WHITE);
		canvas.drawCircle(mStatus == STATUS.ON ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}

	public enum STATUS {
		ON, OFF
	}

	public interface OnStatusChangeListener {
		void onChange(STATUS status);
	}
}
