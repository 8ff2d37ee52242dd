/*
 * Builds one horizontal settings row entirely in code: a left label that takes the remaining width
 * and a right-aligned value sized to its text. The constructor reads both texts directly from the
 * raw AttributeSet in the app's res-auto namespace rather than through declared styleable
 * attributes. After construction, the getters and setters act on the two TextViews directly.
 */
package com.velbera.qngj.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings row: a label on the left and a value on the right.
 * Texts come from the attributes app:bar_leftText / app:bar_rightText (literal or @string).
 */
public class SettingBar extends LinearLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A background set in XML is kept; only a missing one becomes white.
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        // The 15dp default applies only when left and top padding are both 0, so padding set only
        // on the right or bottom is overwritten by the defaults.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) setPadding(pad, pad, pad, pad);

        mLeftView = new TextView(context);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the label take all the space the value does not use.
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightView = new TextView(context);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setGravity(Gravity.END);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            mLeftView.setText(readText(context, attrs, "bar_leftText"));
            mRightView.setText(readText(context, attrs, "bar_rightText"));
        }
    }

    private static CharSequence readText(Context context, AttributeSet attrs, String name) {
        // A reference such as @string/x is resolved through its resource id; any other value is
        // returned as written, and a missing attribute gives an empty text.
        int resId = attrs.getAttributeResourceValue(NS, name, 0);
        if (resId != 0) return context.getText(resId);
        String value = attrs.getAttributeValue(NS, name);
        return value == null ? "" : value;
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public void setLeftText(CharSequence text) {
        mLeftView.setText(text);
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }
}
