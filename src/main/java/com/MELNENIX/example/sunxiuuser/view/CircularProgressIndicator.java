/*
 * Draws a full grey ring, then a blue arc covering progress / maxProgress of a turn.
 * animateProgress moves progress between two values over 500 ms. Each animation frame stores the
 * new value and calls invalidate, so onDraw always reads the latest progress.
 */
package com.MELNENIX.example.sunxiuuser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring with a blue arc for the progress, starting at the top.
 * The maximum is the waiting time of an order, 10 minutes in seconds.
 */
public class CircularProgressIndicator extends View {
	/**
	 * Equals 600 and has no setter.
	 */
	private int maxProgress = 10 * 60;
	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private ValueAnimator animator;

	public CircularProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 从from动画到to
	 */
	public void animateProgress(int from, int to) {
		if (animator != null) {
			// A running animation is cancelled so two animators cannot overwrite progress in turn.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		// The oval is inset by half the stroke so the stroke is not cut at the view edges.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(0xFFE5E5E5);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF1E9FFF);
		// The arc starts at -90 degrees, the top. progress 150 of 600 sweeps 90 degrees, and any
		// value above 600 is capped at a full circle.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, paint);
	}
}
