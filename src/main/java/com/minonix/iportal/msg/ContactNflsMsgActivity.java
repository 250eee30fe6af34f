package com.minonix.iportal.msg;

import android.widget.TextView;

import com.minonix.iportal.SudyActivity;

/**
 * 通知消息页：userId 本人地址，targetId 通知来源，targetName 标题
 */
public class ContactNflsMsgActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        isNeedToolbar = false;
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("targetName") + "\n" + getIntent().getStringExtra("targetId"));
        setContentView(view);
    }
}
