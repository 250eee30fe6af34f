/*
 * Info screen whose title is the intent's userName extra and whose info line is its relation
 * extra.
 */
package com.minonix.iportal.app.contact;

import com.minonix.iportal.InfoActivity;

/**
 * 联系人详情：显示传入的姓名与职务
 */
public class ContactSomeOneDetailActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("userName");
    }

    @Override
    protected String getInfoText() {
        return getIntent().getStringExtra("relation");
    }
}
