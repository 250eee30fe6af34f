/*
 * Decides whether a stored timestamp still falls inside a twenty-minute window; this is used to
 * check an app's stored authentication code.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.app.IportalApp;

import org.json.JSONObject;

/**
 * 时间判断
 */
public class DateUtil {
    private static final long TWENTY_MINUTES = 20 * 60 * 1000L;

    /** time(毫秒) 是否在最近二十分钟内 */
    public static boolean isInTwentyMinutes(long time) {
        long past = System.currentTimeMillis() - time;
        // Zero, negative and future times are rejected. A time 19 minutes ago gives past
        // 1,140,000, which is below 1,200,000 and passes; exactly 20 minutes fails.
        return time > 0 && past >= 0 && past < TWENTY_MINUTES;
    }

    /** 存储的应用认证码(服务器给出的 timestamp)是否仍在有效期(二十分钟)内 */
    public static boolean isValidTimeStamp(Context ctx, IportalApp app) {
        try {
            // An unparsable code, or one without a timestamp (optLong then gives 0), counts as
            // expired.
            return isInTwentyMinutes(new JSONObject(SettingManager.getCode(ctx, app)).optLong("timestamp"));
        } catch (Exception e) {
            return false;
        }
    }
}
