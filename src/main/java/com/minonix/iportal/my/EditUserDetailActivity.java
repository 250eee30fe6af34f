/*
 * An InfoActivity screen whose title is the fixed text 编辑资料.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class EditUserDetailActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "编辑资料";
    }
}
