/*
 * Shows one person's conversation screen, with the targetName extra as its title and the targetId
 * extra as its info text.
 */
package com.minonix.iportal.msg.dialog;

import com.minonix.iportal.InfoActivity;

/**
 * 与某人的会话：标题为对方姓名，显示对方地址
 */
public class DialogPersonActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("targetName");
    }

    @Override
    protected String getInfoText() {
        return getIntent().getStringExtra("targetId");
    }
}
