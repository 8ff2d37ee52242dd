/*
 * Registers itself on the content view's layout observer as soon as it is built. On every layout
 * it compares the window's visible height with the tallest height seen. The listener hears only
 * changes between open and closed, not every layout.
 */
package com.velbera.qngj.mode.util.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing by watching the visible height of the activity's
 * window: shrinking by more than a quarter of the tallest height seen counts as an open keyboard.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mOpened;
    /** Tallest visible height seen so far: the height with no keyboard. */
    private int mMaxHeight;

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        if (height > mMaxHeight) mMaxHeight = height;
        // Nothing is decided before a real height has been measured.
        if (mMaxHeight <= 0) return;
        int hidden = mMaxHeight - height;
        // Example: tallest 2000, now 1200, so 800 is hidden, which is above 500: open, reported
        // with 800. At 1600 only 400 is hidden: closed.
        boolean open = hidden > mMaxHeight / 4;
        // The state is recorded even when there is no listener, so a listener set later hears only
        // the next change.
        if (open == mOpened) return;
        mOpened = open;
        if (mListener == null) return;
        if (open) mListener.onSoftKeyboardOpened(hidden);
        else mListener.onSoftKeyboardClosed();
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
