package com.minonix.iportal;

import android.widget.TextView;

/**
 * A screen that opens with a title and one line of what it was given.
 */
public abstract class InfoActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_info);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitleName(getTitleText());
        ((TextView) findViewById(R.id.info_text)).setText(getInfoText());
    }

    protected abstract String getTitleText();

    protected String getInfoText() {
        return "";
    }
}
