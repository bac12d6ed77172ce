package com.bravinex.pt.chs;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True when called again within 500 ms of the previous call. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = lastClickTime != 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return doubleClick;
    }
}
