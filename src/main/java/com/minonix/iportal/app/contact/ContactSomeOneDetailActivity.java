package com.minonix.iportal.app.contact;

import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 联系人详情：显示传入的姓名与职务
 */
public class ContactSomeOneDetailActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getIntent().getStringExtra("userName"));
        setTitleBack(true, 0);
        ((TextView) findViewById(R.id.info_text)).setText(getIntent().getStringExtra("relation"));
    }
}
