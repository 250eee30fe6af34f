package com.minonix.iportal.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The dangerous permissions the app needs at start: phone state, storage read and write.
 */
public class PermissionsUtil {
    public static final int REQUEST_DANGEROUS_PERMISSIONS = 0x100;
    public static final String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface NonePermissions2Apply {
        void onNonePermissions2Apply();
    }

    public interface PermissionIsAllGranted {
        /** permissions: those still denied, empty when all are granted. */
        void onPermissionIsAllGranted(List<String> permissions);
    }

    private static List<String> denied(Activity activity) {
        List<String> list = new ArrayList<>();
        for (String p : DANGEROUS_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    /** Requests the missing permissions (answer in onRequestPermissionsResult), or calls back at once when none is missing. */
    public static void checkXPermissions(Activity activity, NonePermissions2Apply callback) {
        List<String> missing = denied(activity);
        if (missing.isEmpty()) {
            callback.onNonePermissions2Apply();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_DANGEROUS_PERMISSIONS);
        }
    }

    public static void checkPermissionsIsAllGranted(Activity activity, PermissionIsAllGranted callback) {
        callback.onPermissionIsAllGranted(denied(activity));
    }
}
