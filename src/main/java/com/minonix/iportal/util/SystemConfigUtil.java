/*
 * Singleton per application context that reads configuration values from the persist preferences
 * and checks them against the signed-in user's type.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.user.User;

/**
 * 读取服务器下发并保存的客户端配置，结合当前用户判断
 */
public class SystemConfigUtil {
    private static SystemConfigUtil util;
    private final Context ctx;

    private SystemConfigUtil(Context ctx) {
        this.ctx = ctx;
    }

    public static SystemConfigUtil getInstance(Context ctx) {
        if (util == null || util.ctx != ctx.getApplicationContext())
            util = new SystemConfigUtil(ctx.getApplicationContext());
        return util;
    }

    /** 打开应用时上报的分组(客户端配置 appOpenType) */
    public String getAppOpenType() {
        // Returns "" when the value has never been stored.
        return PreferenceUtil.getInstance(ctx).queryPersistSysString("appOpenType");
    }

    /** 当前用户的身份是否在应用允许安装的身份(逗号分隔)中 */
    public boolean hasAppInstallPerm(String permNames) {
        User user = SeuMobileUtil.getCurrentUser();
        // No signed-in user, a user without a type, or a null list each deny permission.
        if (user == null || user.getUserType() == null || permNames == null)
            return false;
        // Example: "student, teacher" with user type "Teacher" matches, because each name is
        // trimmed and compared ignoring case.
        for (String name : permNames.split(",")) {
            if (name.trim().equalsIgnoreCase(user.getUserType()))
                return true;
        }
        return false;
    }
}
