// Stand-in for the LargeImageView library (com.shizhefei.view.largeimage): shows a drawable fitted to the view's width, scrolled vertically by dragging.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LargeImageView extends ImageView {
    private final GestureDetector detector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Only a vertical drag is handled here, with no fling and no zoom, whereas the
        // LargeImageView library also supports zooming by gesture and flinging.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(0, Math.max(0, Math.min(maxScrollY(), getScrollY() + (int) distanceY)));
                return true;
            }
        });
    }

    public void setImage(int drawableRes) {
        scrollTo(0, 0);
        setImageResource(drawableRes);
        fitWidth();
    }

    private float scale() {
        Drawable d = getDrawable();
        return d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0 ? 1f : (float) getWidth() / d.getIntrinsicWidth();
    }

    private int maxScrollY() {
        Drawable d = getDrawable();
        return d == null ? 0 : Math.max(0, (int) (d.getIntrinsicHeight() * scale()) - getHeight());
    }

    private void fitWidth() {
        Matrix m = new Matrix();
        m.setScale(scale(), scale());
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitWidth();
        scrollTo(0, Math.min(getScrollY(), maxScrollY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
