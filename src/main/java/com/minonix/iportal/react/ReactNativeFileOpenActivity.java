package com.minonix.iportal.react;

import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 打开 React Native 应用(rnAppid 为其入口文件)
 */
public class ReactNativeFileOpenActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("React Native");
        setTitleBack(true, 0);
        ((TextView) findViewById(R.id.info_text)).setText(getIntent().getStringExtra("rnAppid"));
    }
}
