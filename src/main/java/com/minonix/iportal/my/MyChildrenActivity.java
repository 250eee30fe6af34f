package com.minonix.iportal.my;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

public class MyChildrenActivity extends SudyActivity {
    @Override
    protected void setRootView() {
        setContentView(R.layout.title_bar);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("我的子女");
    }
}
