/*
 * Shows the about page in a web view, lets a long press on an image offer to save it or, if it
 * decodes as a QR code, open its content, and hides a debug-mode switch behind repeated taps on
 * the title. A long press decodes on a worker thread and opens the choice dialog at once, and the
 * handler later adds the QR entry. The image address passes through the imgurl field: the
 * long-press thread writes it and SaveImage reads it.
 */
package com.minonix.iportal.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CustomDialog;
import com.minonix.iportal.view.SeuWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class AboutUsActivity extends SudyActivity {
	private String imgurl;
	private SeuWebView webView;
	private CustomDialog mCustomDialog;
	private ArrayAdapter<String> adapter;
	/**
	 * Counts taps on the title toward enabling debug mode; it is reset to zero whenever debug mode
	 * is switched on or off.
	 */
	private int clickCount = 0;
	private TextView titleNameTv;
	private String clientUrl ;

	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_about_us_new);
	}

	/**
	 * Shows the right-hand title text only while debug mode is on, so that text also serves as the
	 * switch to turn it off; it is rerun after every debug change.
	 */
	protected void initWidget() {
		super.initWidget();
		setTitleName(getResources().getString(R.string.about_us));
		setTitleBack(true, 0);
		if (SeuLogUtil.isLogDebug(getApplicationContext())) {
			setTitleRightText("关闭调试");
		} else {
			setTitleRightText("");
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_name:// 用来开启调试模式
			click2DebugMode();
			break;
		// Turns debug mode off and reruns initWidget so the right text is blanked again.
		case R.id.title_rightTv:
			SeuLogUtil.setLogDebug(getApplicationContext(), false);
			clickCount = 0;
			toast(getResources().getString(R.string.tip_debug_model_closed));
			initWidget();
			break;

		default:
			break;
		}
	}

	/**
	 * Taps are ignored while debug mode is on. The counter must already be 6 when a tap arrives,
	 * so the first six taps raise it from 0 to 6 and the seventh enables debug mode. If drawing
	 * over other apps isn't allowed, the system screen to grant it is opened with request code
	 * 100.
	 */
	private void click2DebugMode() {
		if (SeuLogUtil.isLogDebug(getApplicationContext())) {
			return;
		}

		if (clickCount >= 6) {
			clickCount = 0;
			SeuLogUtil.setLogDebug(getApplicationContext(), true);
			toast(getResources().getString(R.string.tip_debug_model_opened));
			initWidget();
			boolean hasPermission = Settings.canDrawOverlays(getApplicationContext());
			if (!hasPermission) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 100);
			}
		} else {
			clickCount++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleNameTv =(TextView)findViewById(R.id.title_name);
		titleNameTv.setOnClickListener(this);
		webView = (SeuWebView) findViewById(R.id.app_about_us_webview);
		if (Urls.TargetType == 181) {
			webView.loadUrl("http://m.school.example:8060/_web/msg/about.html");
		} else {
			webView.loadUrl(Urls.APP_ABOUT_US_URL);
		}
		
		webView.setmCallBack(new SeuWebView.LongClickCallBack() {

			@Override
			public void onLongClickCallBack(final String url) {

				// The decode result is published in ImageUtil.isQR and ImageUtil.result, which the
				// handler and the dialog read afterwards.
				new Thread() {

					public void run() {
						imgurl = url;
						ImageUtil.decodeImage(imgurl);// 二维码识别
						handler.sendEmptyMessage(0);
					};
				}.start();

				// showDialog runs before this callback returns, so adapter exists before the
				// handler adds to it.
				showDialog();
			}

		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog's adapter;
	 * message 0 means decoding has finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (ImageUtil.isQR) {
					adapter.add("识别二维码");

				}
				adapter.notifyDataSetChanged();
			}
		};

	};

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	// 点击图片功能
	private void showDialog() {
		// A fresh adapter per dialog holds saving at position 0, and the handler may append the QR
		// entry at position 1, matching the click switch below.
		adapter = new ArrayAdapter<String>(this, R.layout.item_dialog1);
		adapter.add("保存图片");
		mCustomDialog = new CustomDialog(this, R.layout.custom_dialog) {
			@Override
			public void initViews() {
				ListView listview = (ListView) this.findViewById(R.id.lv_dialog);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {

						case 0:// 保存图片
							SaveImage saveImageTask = new SaveImage();
							saveImageTask.execute();
							closeDialog();
							break;
						case 1:// 识别二维码

							if (ImageUtil.result != null) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(ImageUtil.result.toString()));
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									ToastUtil.show("无法打开该二维码");
								}
							}
							closeDialog();
							break;

						default:
							break;
						}

					}
				});

			}
		};
		mCustomDialog.show();
	}

	// 保存图片
	public class SaveImage extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				File mFile = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
				// Naming each file by the current time in milliseconds keeps repeated saves from
				// overwriting each other.
				File myFile = new File(FileUtil.WEBVIEW_PICTURE_SOURCE + "/" + new Date().getTime() + ".jpg");
				URL url = new URL(imgurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开远程连接
				conn.setRequestMethod("GET");// 设置获取方式
				conn.setConnectTimeout(20000);// 设置连接超时时间
				InputStream inputStream = null;
				// A status other than 200 closes the connection and returns null, which
				// onPostExecute reports as a failed save.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = conn.getInputStream();
				} else {
					conn.disconnect();
					return null;
				}
				byte[] bytes = new byte[4 * 1024];
				int len = -1;
				java.io.OutputStream outputStream = new FileOutputStream(myFile);// 构造文件指定的输出流
				// Copies in 4 KB chunks; the finally block closes both streams and the connection
				// even when a read or write throws.
				try {
					while ((len = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, len);// 读取文件输入流数据，并写入outputstream对象
					}
				} finally {
					outputStream.close();// 关闭输出流
					inputStream.close();
					conn.disconnect();
				}
				return myFile.getPath();
			} catch (Exception e) {
				SeuLogUtil.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String string) {
			ToastUtil.show(string != null ? "图片已保存到手机" : "图片保存失败");
		}
	}
}
