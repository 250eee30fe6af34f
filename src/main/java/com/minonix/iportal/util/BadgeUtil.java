package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher icon badge: sends the badge broadcast with the count for the launcher activity.
 */
public class BadgeUtil {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * className: the activity the badge belongs to; empty means the app's launcher activity.
     */
    public static void setBadge(Context ctx, int count, String className) {
        if (className == null || className.isEmpty()) {
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            className = launch.getComponent().getClassName();
        }
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", ctx.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        ctx.sendBroadcast(intent);
    }
}
