/*
 * The URL and title are read from the static fields once, at creation, so values set later do not
 * affect a screen that is already open. The back key walks back through the page history first and
 * closes the screen only when no history is left.
 */
package com.minonix.iportal;

import android.os.Bundle;

import com.minonix.iportal.view.SeuWebView;

/**
 * Shows a web micro-app: AppOperationUtil fills the static fields, then the main screen opens
 * this screen, which loads AppUrl titled AppName.
 */
public class WebAppActivity extends SudyActivity {
    public static String AppUrl;
    public static String AppName;
    public static String AppDisplayBar;
    public static String APP_ID;
    public static String HideStatusBar;
    public static String HideBackButton;
    public static String HideCloseButton;
    public static String Orientation;
    public static String Title;
    public static String RightButtonType;
    public static String NavBarColor;

    private SeuWebView webView;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_web_app);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitleName(AppName);
        // 0 keeps the layout's back icon and just makes it visible.
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which has already set the layout in setRootView.
        webView = (SeuWebView) findViewById(R.id.web_app_webview);
        webView.loadUrl(AppUrl);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
