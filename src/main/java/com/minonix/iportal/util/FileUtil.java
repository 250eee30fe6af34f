/*
 * Holds the app's storage paths, which init sets, plus small helpers to read a file as text, copy
 * a file and hand an APK to the system installer. PERSONAL_PATH and WEBVIEW_PICTURE_SOURCE stay
 * null until init has run.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and file helpers.
 */
public class FileUtil {
    /** The app's own writable folder; crash logs go to its "crash" subfolder. */
    public static String PERSONAL_PATH;
    /** Where images saved from web pages go. */
    public static String WEBVIEW_PICTURE_SOURCE;

    /**
     * Package-private; it must run before any code builds paths from these fields.
     */
    static void init(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable and
        // getExternalFilesDir returns null.
        PERSONAL_PATH = (dir != null ? dir : ctx.getFilesDir()).getAbsolutePath();
        WEBVIEW_PICTURE_SOURCE = PERSONAL_PATH + "/picture";
    }

    public static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are collected first and decoded once, so a UTF-8 character split across
            // two buffer reads is not broken.
            return out.toString("UTF-8");
        } catch (Exception e) {
            SeuLogUtil.error(e);
            // Any error is logged and gives an empty string, so callers can't tell a failed read
            // from an empty file.
            return "";
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Both streams close even when copying fails; an existing dst is overwritten, and the
        // IOException reaches the caller.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /** 调起系统安装程序安装 apk */
    public static void openApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
