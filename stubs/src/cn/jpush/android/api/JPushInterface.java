// Stand-in for the JPush SDK entry point (not served by any registry): no push service, keeps the alias set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }

    public static void setAlias(Context ctx, String newAlias, Object callback) {
        alias = newAlias;
    }

    public static String getAlias() {
        return alias;
    }
}
