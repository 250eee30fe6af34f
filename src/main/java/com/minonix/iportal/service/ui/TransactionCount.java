/*
 * Saves a per-app count through PreferenceUtil.saveCacheUser under "TransactionCount_" plus the
 * app's orginAppId, for example "TransactionCount_12".
 */
package com.minonix.iportal.service.ui;

import android.content.Context;

import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.util.PreferenceUtil;

/**
 * 通知类应用的待办数量(按用户保存)
 */
public class TransactionCount {
    private static TransactionCount instance;
    private final Context ctx;

    private TransactionCount(Context ctx) {
        this.ctx = ctx;
    }

    public static TransactionCount getInstance(Context ctx) {
        // Rebuilt when a different application context arrives, so the shared instance always
        // holds an application context and never an activity.
        if (instance == null || instance.ctx != ctx.getApplicationContext())
            instance = new TransactionCount(ctx.getApplicationContext());
        return instance;
    }

    public void saveNoticeCount(IportalApp app, long count) {
        PreferenceUtil.getInstance(ctx).saveCacheUser("TransactionCount_" + app.getOrginAppId(), count);
    }
}
