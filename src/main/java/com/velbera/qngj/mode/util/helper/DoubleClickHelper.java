/*
 * Compares each call with the time of the previous one. It uses uptime, so changes to the wall
 * clock have no effect.
 */
package com.velbera.qngj.mode.util.helper;

import android.os.SystemClock;

/**
 * Tells whether the current click follows the previous one within the double-click window.
 */
public final class DoubleClickHelper {

    private static final long WINDOW_MS = 1500;
    /**
     * Zero means no call has happened yet. This value is shared by every caller in the process.
     */
    private static long sLastClick;

    private DoubleClickHelper() {
    }

    /**
     * True when the previous call was at most 1.5 s ago; every call records its own time.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // Example: calls at 1000 and 2400 are 1400 apart, within 1500, so the result is true. A
        // next call at 4000 is 1600 later, so the result is false.
        boolean doubleClick = sLastClick != 0 && now - sLastClick <= WINDOW_MS;
        sLastClick = now;
        return doubleClick;
    }
}
