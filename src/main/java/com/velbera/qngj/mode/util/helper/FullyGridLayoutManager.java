/*
 * Adds nothing to GridLayoutManager beyond this type name. The only constructor passes span count,
 * orientation and reverse flag straight through.
 */
package com.velbera.qngj.mode.util.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for a grid shown in full inside a scrolling parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
