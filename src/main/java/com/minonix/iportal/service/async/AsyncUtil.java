/*
 * Queues each Runnable on the main looper, so it runs later on the UI thread, even when posted
 * from it.
 */
package com.minonix.iportal.service.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class AsyncUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
