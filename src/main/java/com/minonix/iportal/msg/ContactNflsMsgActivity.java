package com.minonix.iportal.msg;

import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 通知消息页：userId 本人地址，targetId 通知来源，targetName 标题
 */
public class ContactNflsMsgActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getIntent().getStringExtra("targetName"));
        setTitleBack(true, 0);
        ((TextView) findViewById(R.id.info_text)).setText(getIntent().getStringExtra("targetId"));
    }
}
