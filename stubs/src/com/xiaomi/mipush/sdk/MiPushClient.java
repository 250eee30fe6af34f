// Stand-in for the Xiaomi push SDK client (not served by any registry): there is no push service to register with.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context ctx, String appId, String appKey) {
    }

    public static void setAlias(Context ctx, String alias, String category) {
    }
}
