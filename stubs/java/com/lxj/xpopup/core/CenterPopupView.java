// Stand-in for XPopup 2.x (com.lxj.xpopup): popup centred on screen, at most getMaxWidth() wide.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

/**
 * Measures its content at most getMaxWidth() wide, or exactly that when the content asks for
 * MATCH_PARENT; with maxWidth 0 and a 1000 px window that is 900 px.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /** Without a set maxWidth the popup is at most 90% of the window wide. */
    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth == 0 ? (int) (XPopupUtils.getWindowWidth(getContext()) * .9f) : popupInfo.maxWidth;
    }

    @Override
    protected FrameLayout.LayoutParams containerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    int measureContentWidth(int widthSpec, View content) {
        int max = getMaxWidth();
        int available = View.MeasureSpec.getSize(widthSpec);
        if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED) max = Math.min(max, available);
        boolean fill = content.getLayoutParams() != null && content.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        return View.MeasureSpec.makeMeasureSpec(max, fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }
}
