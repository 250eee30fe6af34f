/*
 * Callback for opening an app, told either that the opening failed or that the app was removed.
 */
package com.minonix.iportal.util;

/**
 * 打开应用的监听：打开失败，或应用已下架被删除
 */
public interface AppOpenListener {
    void onOpenFailure();

    void onDelete();
}
