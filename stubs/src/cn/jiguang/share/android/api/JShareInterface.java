// Stand-in for the JiGuang share SDK entry point (not served by any registry): there is no share service to set up.
package cn.jiguang.share.android.api;

import android.content.Context;

public class JShareInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }
}
