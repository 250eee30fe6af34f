/*
 * An InfoActivity screen whose title is the fixed text 分享应用.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class ShareAppActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "分享应用";
    }
}
