package com.velbera.qngj.mode.util;

/**
 * 防重复点击 判断是否快速点击
 */
public class ClickTool {
    /**
     * Shared by every caller. A click on any screen within 5 s of any other call counts as fast.
     * The first call compares against 0 and so is never fast.
     */
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 5000;  // 快速点击的间隔 5秒

    /**
     * 是否快速点击
     *
     * @return true：是 false：不是
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();  // 记录系统当前的时间（ 毫秒 ）
        boolean isFastClick; // 是否是快速点击
        isFastClick = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME; //当前的时间 减 最后一次点击的时间  小于 5 秒 为快速点击
        // Updated even when the click was fast, so steady tapping keeps extending the blocked
        // window.
        lastClickTime = currentTime; // 把当前的系统时间 设置成最后一次点击的时间
        return isFastClick;
    }
}
