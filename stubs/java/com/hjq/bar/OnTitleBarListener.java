// Stand-in for the hjq TitleBar library (com.hjq.bar, 8.x listener shape): clicks on the bar's three parts.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
