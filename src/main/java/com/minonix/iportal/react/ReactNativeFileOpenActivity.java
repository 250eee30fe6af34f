/*
 * Shows the fixed title React Native, with the starting intent's rnAppid extra as info text, which
 * is null when the extra is absent.
 */
package com.minonix.iportal.react;

import com.minonix.iportal.InfoActivity;

/**
 * 打开 React Native 应用(rnAppid 为其入口文件)
 */
public class ReactNativeFileOpenActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "React Native";
    }

    @Override
    protected String getInfoText() {
        return getIntent().getStringExtra("rnAppid");
    }
}
