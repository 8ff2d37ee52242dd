// Stand-in for XPopup 2.x (com.lxj.xpopup): built-in confirm popup (title, content, 取消/确定), built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    @Override
    protected View createImplView(ViewGroup parent) {
        Context c = getContext();
        int pad = XPopupUtils.dp2px(c, 20);
        LinearLayout box = card(c);
        box.setPadding(pad, pad, pad, XPopupUtils.dp2px(c, 8));
        if (!TextUtils.isEmpty(title)) {
            TextView t = text(c, title, 18, Color.BLACK);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, 0, 0, XPopupUtils.dp2px(c, 12));
            box.addView(t);
        }
        TextView body = text(c, content, 16, 0xFF444444);
        body.setGravity(Gravity.CENTER);
        box.addView(body);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, XPopupUtils.dp2px(c, 12), 0, 0);
        TextView cancel = text(c, "取消", 16, 0xFF666666);
        TextView confirm = text(c, "确定", 16, 0xFF1890FF);
        for (TextView b : new TextView[]{cancel, confirm}) {
            b.setPadding(pad, XPopupUtils.dp2px(c, 10), pad, XPopupUtils.dp2px(c, 10));
            buttons.addView(b);
        }
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        box.addView(buttons);
        return box;
    }

    /** White rounded vertical box filling the popup's width. */
    static LinearLayout card(Context c) {
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 10));
        box.setBackground(bg);
        return box;
    }

    static TextView text(Context c, CharSequence s, float sp, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }
}
