/*
 * Draws a ring progress indicator. onDraw paints a full circle as the track, then an arc starting
 * at 12 o'clock whose sweep is mValue as a share of 100. setValue is the only code that changes
 * mValue. It cancels any running animation, then either jumps to the target or animates from the
 * current value, invalidating on each frame. The animator is cancelled when the view is detached
 * from its window.
 */
package com.velbera.qngj.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress for a value of 0..100: a grey track and an arc from the top, clockwise.
 * setValue animates from the current value to the new one over the time set by setAnimTime.
 */
public class CircleProgress extends View {

    private static final float MAX_VALUE = 100f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue;
    private int mAnimTime = 1000;
    private ValueAnimator mAnimator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp converted to pixels and shared by both paints, so the arc lies exactly on the track.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#3A7CFF"));
    }

    public void setAnimTime(int animTime) {
        // Negative times become 0, which makes setValue jump without animating.
        mAnimTime = Math.max(0, animTime);
    }

    public float getValue() {
        return mValue;
    }

    /** Moves to value (clamped to 0..100), animated when the animation time is above 0. */
    public void setValue(float value) {
        // Example: 150 becomes 100 and -5 becomes 0.
        float target = Math.max(0f, Math.min(MAX_VALUE, value));
        if (mAnimator != null) {
            // Because mValue holds the last animated frame, a call made mid-animation starts the
            // new animation from where the old one stopped rather than from its target.
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mAnimTime == 0) {
            mValue = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mValue, target);
        mAnimator.setDuration(mAnimTime);
        mAnimator.addUpdateListener(animation -> {
            mValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is inset by half the stroke, so the stroke's outer edge touches the square's
        // edge instead of being cut off.
        float half = mArcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres a square with the shorter side in the content area; for example, 300x200 content
        // with no padding gives size 200, left 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        // -90 degrees is 12 o'clock; a value of 25 sweeps 90 degrees clockwise to 3 o'clock, and
        // 100 closes the ring.
        canvas.drawArc(mRect, -90, 360 * mValue / MAX_VALUE, false, mArcPaint);
    }
}
