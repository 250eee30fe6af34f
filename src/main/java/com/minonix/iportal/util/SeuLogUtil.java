/*
 * Thin wrappers over android.util.Log at error level, plus a debug flag kept in the persist
 * preferences under LOG_DEBUG.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Error logging and the persisted debug-mode flag.
 */
public class SeuLogUtil {
    private static final String TAG = "SeuLog";
    private static final String LOG_DEBUG = "log_debug";

    public static void error(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // getMessage may be null, for example for a bare NullPointerException; the throwable is
        // still passed, so its stack trace is logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(Throwable e, String msg) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /** Logs a failed HTTP request with its status, headers and answer. */
    public static void error(String tag, String msg, JSONObject response, Throwable e, Header[] headers, int statusCode) {
        // Arrays.toString prints "null" for a null header array and so does the concatenation for
        // a null response, so this line logs whatever parts are present.
        Log.e(tag, msg + " status:" + statusCode + " headers:" + Arrays.toString(headers) + " response:" + response, e);
    }

    public static boolean isLogDebug(Context ctx) {
        // Reads false until setLogDebug has stored true.
        return PreferenceUtil.getInstance(ctx).queryPersistSysBoolean(LOG_DEBUG);
    }

    public static void setLogDebug(Context ctx, boolean debug) {
        PreferenceUtil.getInstance(ctx).savePersistSys(LOG_DEBUG, debug);
    }
}
