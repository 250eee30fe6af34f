package com.minonix.iportal.msg.dialog;

import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 与某人的会话：标题为对方姓名，显示对方地址
 */
public class DialogPersonActivity extends SudyActivity {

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
