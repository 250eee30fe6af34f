package com.minonix.iportal.util;

import android.widget.Toast;

/**
 * Short toasts through the application context.
 */
public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(SeuMobileUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
