/*
 * onCreate calls setRootView and then initWidget, so the content is in place before any view is
 * looked up. initWidget overrides call super first so the title bar is bound before they use
 * setTitleName. The title helpers act only on views that were found and otherwise do nothing.
 * Tapping the back arrow closes the screen, so onClick overrides call super to keep that
 * behaviour.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the app's screens: subclasses set their content in setRootView and bind views in
 * initWidget; the title bar (layout title_bar) is bound here unless isNeedToolbar is false.
 */
public class SudyActivity extends AppCompatActivity implements View.OnClickListener {
    protected boolean isNeedToolbar = true;
    protected SudyActivity activity;
    private TextView titleName;
    private ImageView titleBack;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRootView();
        initWidget();
    }

    protected void setRootView() {
    }

    protected void initWidget() {
        if (!isNeedToolbar) {
            return;
        }
        titleName = (TextView) findViewById(R.id.title_name);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleRight = (TextView) findViewById(R.id.title_rightTv);
        // Any of the three may be absent from a layout; only the views that were found get the
        // listener.
        for (View v : new View[]{titleName, titleBack, titleRight}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setTitleName(String name) {
        if (titleName != null) {
            titleName.setText(name);
        }
    }

    public void setTitleBack(boolean show, int res) {
        if (titleBack != null) {
            titleBack.setVisibility(show ? View.VISIBLE : View.GONE);
            // 0 keeps the current image and changes only visibility, as WebAppActivity uses it.
            if (res != 0) {
                titleBack.setImageResource(res);
            }
        }
    }

    public void setTitleRightText(String text) {
        if (titleRight != null) {
            titleRight.setText(text);
            // Null or empty text hides the right button; any other text shows it.
            titleRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
