/*
 * Wraps two SharedPreferences files behind one process-wide instance. getInstance builds that
 * instance on the application context, and setMainProcess picks the open mode before it is built.
 * Sys methods use keys unchanged, while user methods prefix the key with the current user id from
 * SeuMobileUtil, so the same name keeps a separate value per user. Every write goes through
 * apply(), so the call returns before the value reaches disk.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings in two SharedPreferences files: "persist" (kept) and "cache" (may be
 * cleared). System keys are stored as given; user keys under the current user's id.
 */
public class PreferenceUtil {
    /**
     * Read only when an instance is built; false opens both files with MODE_MULTI_PROCESS instead
     * of MODE_PRIVATE.
     */
    private static boolean mainProcess = true;
    private static PreferenceUtil instance;
    private final Context ctx;
    private final SharedPreferences persist;
    private final SharedPreferences cache;

    private PreferenceUtil(Context ctx) {
        this.ctx = ctx;
        int mode = mainProcess ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        persist = ctx.getSharedPreferences("persist", mode);
        cache = ctx.getSharedPreferences("cache", mode);
    }

    public static void setMainProcess(boolean main) {
        mainProcess = main;
        // Dropping the instance makes the next getInstance reopen both files with the new mode; an
        // instance a caller already holds keeps the old mode.
        instance = null;
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        // Falls back to the given context when it has no application context; the check below
        // compares by identity, so a different context replaces the shared instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.ctx != app) {
            instance = new PreferenceUtil(app);
        }
        return instance;
    }

    private static String userKey(String key) {
        // Example: user 42 and key "token" give "42_token"; with no signed-in user the id is 0, so
        // the value lands under "0_token".
        return SeuMobileUtil.getCurrentUserId() + "_" + key;
    }

    public boolean queryPersistSysBoolean(String key) {
        return persist.getBoolean(key, false);
    }

    public String queryPersistSysString(String key) {
        return persist.getString(key, "");
    }

    public long queryPersistSysLong(String key) {
        return persist.getLong(key, 0L);
    }

    public void savePersistSys(String key, String value) {
        persist.edit().putString(key, value).apply();
    }

    public void savePersistSys(String key, boolean value) {
        persist.edit().putBoolean(key, value).apply();
    }

    public void savePersistSys(String key, long value) {
        persist.edit().putLong(key, value).apply();
    }

    public String queryCacheSysString(String key) {
        return cache.getString(key, "");
    }

    public void saveCacheSys(String key, String value) {
        cache.edit().putString(key, value).apply();
    }

    public long queryCacheUserLong(String key) {
        return cache.getLong(userKey(key), 0L);
    }

    public String queryCacheUserString(String key) {
        // Unlike the sys string getter, this returns null rather than "" when nothing is stored.
        return cache.getString(userKey(key), null);
    }

    public void saveCacheUser(String key, long value) {
        cache.edit().putLong(userKey(key), value).apply();
    }

    public void saveCacheUser(String key, String value) {
        cache.edit().putString(userKey(key), value).apply();
    }

    public void clearValueByUserKey(String key) {
        cache.edit().remove(userKey(key)).apply();
    }

    /**
     * Only the cache file is wiped, for every user at once; the persist file, which holds the
     * current user id, is untouched.
     */
    public void clearCache() {
        cache.edit().clear().apply();
    }
}
