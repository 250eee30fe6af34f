/*
 * Shows the service agreement page in a web view. The address defaults to an app-store endpoint
 * and is replaced by a fixed page for some target types before the load.
 */
package com.minonix.iportal.my;

import android.os.Bundle;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

public class LuasServiceActivity extends SudyActivity {
	private SeuWebView webView;
	private String clientUrl = Urls.URL_APP_STORE+ "/mobile/getServiceAgreementUrlForApk.mo";

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_luas_service);
	}

	protected void initWidget() {
		super.initWidget();
		setTitleName("服务协议");
		setTitleBack(true, 0);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overrides the default for target types 335, 181 and 330; this must happen before loadUrl
		// below, since the address is read only there.
		if (Urls.TargetType == 335) {
			clientUrl = "http://zixun.college.example/_s3/0d/c2/c31a3522/pagem.psp";//单独配置了用户协议链接。
		}else if(Urls.TargetType==181 ){
			clientUrl = "http://m.school.example:8060/_web/msg/syxy.html";
		}else if(Urls.TargetType == 330){
			clientUrl = "http://my.school.example:10091/_web/fusionportal/msg/syxy.html";
		}

		webView = (SeuWebView) findViewById(R.id.service_webview);

		webView.loadUrl(clientUrl);
	}

	/**
	 * Back steps through web history first, then closes the screen.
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
