/*
 * Shows the app's help page in a web view with a progress bar. The page comes from a fixed address
 * when TargetType is 181 and from Urls.APP_HELP_URL otherwise, and Back walks the page history
 * before closing the screen.
 */
package com.minonix.iportal.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

public class AppUseHelperActivity extends SudyActivity {
	private SeuWebView webView;

	String appHelperUrl;
	ProgressBar progressbar;

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_app_helper);
	}

	protected void initWidget() {
		super.initWidget();
		setTitleName(getResources().getString(R.string.help));
		setTitleBack(true, 0);
	};

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

		}
	};

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = (SeuWebView) findViewById(R.id.app_helper_webview);

		progressbar = (ProgressBar) findViewById(R.id.app_helper_progressbar);
		// Starts the bar empty before it is handed to the web view for the coming load.
		progressbar.setProgress(0);
		webView.setProgressBar(progressbar);

		if (Urls.TargetType == 181) {
			webView.loadUrl("http://m.school.example:8060/_web/msg/main.htm");
		} else {
			webView.loadUrl(Urls.APP_HELP_URL);
		}
	}

	/**
	 * Goes back one page while the web view has history, and finishes only when none is left.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
