/*
 * An InfoActivity screen whose title is the fixed text 个人信息.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class UserDetailActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "个人信息";
    }
}
