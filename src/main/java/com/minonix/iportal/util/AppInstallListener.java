/*
 * Callback for an app install: onInstallSuccess must be implemented, while onInstallFailure is
 * optional and does nothing by default.
 */
package com.minonix.iportal.util;

/**
 * 应用安装结果的监听
 */
public abstract class AppInstallListener {
    public abstract void onInstallSuccess();

    public void onInstallFailure() {
    }
}
