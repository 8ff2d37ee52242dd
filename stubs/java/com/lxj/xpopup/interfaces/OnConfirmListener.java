// Stand-in for XPopup 2.x (com.lxj.xpopup): callback of the confirm popup's 确定 button.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
