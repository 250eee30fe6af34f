/*
 * Holds the Context that upgrade steps receive and declares version storage: AbstractUpgrade
 * compares getOldVersion with each step's starting version and calls saveVersion with each step's
 * result.
 */
package com.minonix.mobile.init.upgrader;

import android.content.Context;

public abstract class AbstractInitializer {
    protected final Context context;

    public AbstractInitializer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** 上次运行保存的版本，全新安装时为空 */
    public abstract String getOldVersion();

    public abstract void saveVersion(String version);

    /** 本客户端的版本 */
    public abstract String getNewVersion();

    /** 全新初始化：清空本地数据库和缓存，保存当前版本 */
    public abstract void init();
}
