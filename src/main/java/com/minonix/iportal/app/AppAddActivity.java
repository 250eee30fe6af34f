/*
 * Info screen with a fixed add-app title and the default empty info line.
 */
package com.minonix.iportal.app;

import com.minonix.iportal.InfoActivity;

/**
 * 添加应用页(应用列表末尾的“添加”入口)
 */
public class AppAddActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "添加应用";
    }
}
