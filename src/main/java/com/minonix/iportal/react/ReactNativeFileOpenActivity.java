package com.minonix.iportal.react;

import android.widget.TextView;

import com.minonix.iportal.SudyActivity;

/**
 * 打开 React Native 应用(rnAppid 为其入口文件)
 */
public class ReactNativeFileOpenActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        isNeedToolbar = false;
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("rnAppid"));
        setContentView(view);
    }
}
