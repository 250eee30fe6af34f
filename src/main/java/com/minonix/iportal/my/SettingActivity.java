/*
 * An InfoActivity screen whose title is the fixed text 设置.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class SettingActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "设置";
    }
}
