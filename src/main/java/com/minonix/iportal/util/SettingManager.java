/*
 * Singleton per application context that gives storage paths and reads each app's saved code for
 * the current user from the cache preferences.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;

import com.minonix.iportal.db.app.IportalApp;

/**
 * 应用的存储设置：图片内存缓存大小、下载目录、各微应用的解压目录
 */
public class SettingManager {
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes.
     */
    public static final int MEMORY_CACHE_SIZE = 4 * 1024 * 1024;
    // 下载的 zip/apk 存放目录
    public static final String DIALOG_OTHER_APK_PATH = FileUtil.PERSONAL_PATH + "/download";

    private static SettingManager manager;
    private final Context ctx;

    private SettingManager(Context ctx) {
        this.ctx = ctx;
    }

    public static SettingManager getSettingsManager(Context ctx) {
        // Rebuilt whenever the caller's application context is not the held one, compared by
        // identity.
        if (manager == null || manager.ctx != ctx.getApplicationContext())
            manager = new SettingManager(ctx.getApplicationContext());
        return manager;
    }

    /** 应用(orginAppId)解压后的目录 */
    public String getAppDirectory(long appId) {
        // Example: appId 7 gives "<files dir>/apps/7"; the directory is not created here.
        return ctx.getFilesDir().getAbsolutePath() + "/apps/" + appId;
    }

    /** 是否存有当前用户打开该应用时服务器给出的认证码 */
    public static boolean containsValidCode(Activity activity, IportalApp app) {
        // A missing key reads as "", so it counts as no code.
        return getCode(activity, app).length() > 0;
    }

    static String getCode(Context ctx, IportalApp app) {
        // Uses a sys key that embeds the user id itself, e.g. app 7 and user 42 read "7_code_42",
        // not the "42_" prefix that userKey would add.
        return PreferenceUtil.getInstance(ctx).queryCacheSysString(
                app.getAppId() + "_code_" + SeuMobileUtil.getCurrentUserId());
    }
}
