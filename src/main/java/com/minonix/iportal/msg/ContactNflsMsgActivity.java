/*
 * Shows a notice source: the title is the starting intent's targetName extra and the info text is
 * its targetId extra; each is null when the extra is absent.
 */
package com.minonix.iportal.msg;

import com.minonix.iportal.InfoActivity;

/**
 * 通知消息页：userId 本人地址，targetId 通知来源，targetName 标题
 */
public class ContactNflsMsgActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("targetName");
    }

    @Override
    protected String getInfoText() {
        return getIntent().getStringExtra("targetId");
    }
}
