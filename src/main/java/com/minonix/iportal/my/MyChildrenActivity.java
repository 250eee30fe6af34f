/*
 * An InfoActivity screen whose title is the fixed text 我的子女.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class MyChildrenActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "我的子女";
    }
}
