/*
 * Acts as its own Runnable on the view's message queue. start saves the text once, disables the
 * view and posts run. run shows the remaining seconds and reposts itself every second until the
 * count reaches 0, then calls stop to restore the text and re-enable the view.
 */
package com.velbera.qngj.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "Get code" text button: start() disables it and counts down 60 seconds as "Ns";
 * at the end, or on stop(), the original text comes back and it is enabled again.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The text is saved only when none is stored, so calling start again mid-countdown keeps
        // the original label rather than the current "Ns".
        if (mRecordText == null) mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = TOTAL_SECONDS;
        // Removing pending callbacks first prevents a second start from running two countdowns at
        // once.
        removeCallbacks(this);
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
            mRecordText = null;
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + "s");
        // Shows 60s down to 1s; the 61st run, about 60 seconds after start, restores the text.
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop; the saved text and the disabled state are left as they are.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
