package com.minonix.iportal.app;

import android.widget.TextView;

import com.minonix.iportal.SudyActivity;

/**
 * 添加应用页(应用列表末尾的“添加”入口)
 */
public class AppAddActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        isNeedToolbar = false;
        TextView view = new TextView(this);
        view.setText("添加应用");
        setContentView(view);
    }
}
