package com.minonix.iportal.app;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 添加应用页(应用列表末尾的“添加”入口)
 */
public class AppAddActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("添加应用");
        setTitleBack(true, 0);
    }
}
