package com.minonix.iportal.app.contact;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

public class SearchContactActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("搜索联系人");
        setTitleBack(true, 0);
    }
}
