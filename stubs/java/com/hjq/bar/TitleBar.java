// Stand-in for the hjq TitleBar library (com.hjq.bar): bar with left back text, centred title and right text.
package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Reads the attributes title, leftTitle and rightTitle (app namespace; literal text or @string reference).
 * The left part shows "返回" unless leftTitle is set; the right part is hidden while it has no text.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final TextView leftView, titleView, rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these three attributes are read; the library's others, such as leftIcon, rightIcon
        // or its style settings, have no effect in this stub.
        CharSequence title = attr(attrs, "title"), left = attr(attrs, "leftTitle"), right = attr(attrs, "rightTitle");
        int pad = dp(15);
        setMinimumHeight(dp(48));
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        // By default the library shows a back-arrow icon on the left; this stub shows the text 返回
        // there instead.
        leftView = part(left == null ? "返回" : left, Gravity.START | Gravity.CENTER_VERTICAL, pad);
        titleView = part(title, Gravity.CENTER, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        ((LayoutParams) titleView.getLayoutParams()).leftMargin = dp(80);
        ((LayoutParams) titleView.getLayoutParams()).rightMargin = dp(80);
        rightView = part(right, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        rightView.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
    }

    private CharSequence attr(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i)) || ANDROID_NS.equals(attrs.getAttributeNamespace(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(i);
        }
        return null;
    }

    private TextView part(CharSequence text, int gravity, int pad) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setTextColor(Color.BLACK);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        v.setGravity(Gravity.CENTER);
        v.setPadding(pad, 0, pad, 0);
        v.setOnClickListener(this);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return v;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            if (v == leftView) {
                Context c = getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                if (c instanceof Activity) ((Activity) c).finish();
            }
        } else if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        } else if (v == rightView) {
            listener.onRightClick(v);
        }
    }
}
