// Stand-in for XPopup 2.x (com.lxj.xpopup): a popup laid over the activity's decor view with a dimmed backdrop.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * show() inflates getImplLayoutId() into a container the first time (then calls onCreate()) and adds
 * this view, full size, on top of the activity's decor view; dismiss() removes it. No animations.
 * Deliberately has no getActivity()/activity member (subclasses declare their own `activity`).
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout implContainer;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    /** Called once, after the content is built on the first show(). */
    protected void onCreate() {
    }

    /** Builds the content view; by default inflates getImplLayoutId(). Built-in popups build theirs in code. */
    protected View createImplView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), parent, false);
    }

    /** Places the content container inside this full-screen view. */
    protected abstract FrameLayout.LayoutParams containerParams();

    /** Width spec the content is measured with (centre popups limit it to getMaxWidth()). */
    int measureContentWidth(int widthSpec, View content) {
        return widthSpec;
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            implContainer = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    View content = getChildCount() > 0 ? getChildAt(0) : null;
                    super.onMeasure(content == null ? widthSpec : measureContentWidth(widthSpec, content), heightSpec);
                }
            };
            implContainer.setClickable(true);
            implContainer.addView(createImplView(implContainer));
            addView(implContainer, containerParams());
            created = true;
            onCreate();
        }
        ViewGroup decor = (ViewGroup) findActivity(getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && implContainer != null
                && Boolean.TRUE.equals(popupInfo.dismissOnTouchOutside)) {
            float x = event.getX(), y = event.getY();
            if (x < implContainer.getLeft() || x > implContainer.getRight()
                    || y < implContainer.getTop() || y > implContainer.getBottom()) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.dismissOnBackPressed)) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) throw new IllegalStateException("a popup needs an Activity context");
        return (Activity) context;
    }
}
