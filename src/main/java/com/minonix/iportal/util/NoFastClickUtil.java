package com.minonix.iportal.util;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class NoFastClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when this click comes within MIN_INTERVAL ms of the last accepted one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
