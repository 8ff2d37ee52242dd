// Stand-in for XPopup 2.x (com.lxj.xpopup): settings a popup is shown with.
package com.lxj.xpopup.core;

public class PopupInfo {
    /** 0 means not set: the popup picks its own width. */
    public int maxWidth;
    public Boolean dismissOnTouchOutside = true;
    public Boolean dismissOnBackPressed = true;
}
