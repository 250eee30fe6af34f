/*
 * Static helpers for a cheap blurred screenshot, recursive file deletion, removing the WebView
 * cache folder and finding the device's IPv4 address.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * General helpers.
 */
public class SeuUtil {
    public static final String SUDY_TAG = "SUDY";
    private static final int BLUR_SCALE = 8;

    /** The activity's current screen shrunk by BLUR_SCALE; drawn stretched it shows blurred. */
    public static Drawable blur(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Example: a 1080 by 1920 window gives a 135 by 240 bitmap; Math.max keeps each side at
        // least 1 pixel, so a window not yet laid out (size 0) still yields a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth() / BLUR_SCALE),
                Math.max(1, decor.getHeight() / BLUR_SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/8 lets the full-size view draw into the small bitmap; the detail
        // lost this way is what looks blurred when the drawable is stretched back.
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        decor.draw(canvas);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /** 删除文件或整个目录 */
    public static void clearFiles(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so those go straight
        // to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clearFiles(child);
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory; the
        // result of delete is ignored.
        file.delete();
    }

    /** 清除 WebView 的缓存文件 */
    public static void clearWebviewCache(Context ctx) {
        // Only that subfolder of the app cache directory is removed; if it is missing, nothing
        // happens.
        clearFiles(new File(ctx.getCacheDir(), "org.chromium.android_webview"));
    }

    /** 本机的 IPv4 地址(非回环)，没有则为空串 */
    public static String getIp(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address means IPv4; the first match in interface order wins, so
                    // with several networks the result depends on enumeration order.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Errors, such as a SocketException while listing interfaces, are logged and end in
            // the empty result.
            SeuLogUtil.error(e);
        }
        return "";
    }
}
