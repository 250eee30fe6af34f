/*
 * Runs the launch screen. Startup waits for the privacy agreement, which is skipped when
 * Urls.TargetType is 327. On Android M and above it then waits for runtime permissions, and only
 * after that calls doNext. doNext stores the WebView user agent, runs InitUtil, uploads saved
 * crash logs and, for a logged-in user, checks auth and posts a visit statistic once MyInitTask
 * completes. isManualSetPermission links the settings-page alert to onResume, so returning from
 * system settings rechecks permissions. The activity is on the Otto bus only between onResume and
 * onPause, so onInitClientConfig receives events only while it is in the foreground.
 */
package com.minonix.iportal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.WebView;

import cn.jiguang.share.android.api.JShareInterface;

import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitClientConfigEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.LoginService;
import com.minonix.iportal.service.async.AsyncUtil;
import com.minonix.iportal.service.xmpp.MNotification;
import com.minonix.iportal.skin.StatusBarUtil;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.InitUtil;
import com.minonix.iportal.util.PermissionsUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.Urls;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends SudyActivity {

    /**
     * Set when the user is sent to this app's system settings page; onResume reads and clears it,
     * so permissions are rechecked once per return from settings.
     */
    private boolean isManualSetPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        MNotification.getInstance().createNotificationCategory(this);
        // The privacy dialog appears only when the stored agreement flag is false and the target
        // is not 327; in every other case the flow goes straight to the permission step in the
        // else branch.
        boolean isAgreePrivacy = PreferenceUtil.getInstance(activity).queryPersistSysBoolean(SeuMobileUtil.NEED_PRIVACY_TAG);
        if(!isAgreePrivacy && Urls.TargetType!=327){
        AlertDialogUtil.agreeDialog(activity, new AlertDialogConfirmListener() {
            @Override
            public void onConfirm() {
                // Below API level M the confirm path skips share init, cookie and auth clearing,
                // and push registration, and goes straight to doNext.
                if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    // 初始化分享组件
                    Log.e("jdoe","onConfirm:初始化0 ");
                    JShareInterface.setDebugMode(true);
                    JShareInterface.init(activity);
                    // Expired and session cookies are dropped and the stored auth is cleared
                    // before push registration, so the first run after agreement carries no
                    // earlier login session.
                    SeuMobileUtil.getCookieManager().removeExpiredCookie();
                    SeuMobileUtil.getCookieManager().removeSessionCookie();
                    LoginService.getInstance().clearAuth();
                    SeuMobileUtil.toRegisterPush(activity);
                    // The push app id and key come from the manifest meta-data entries
                    // MIPUSH_APPID and MIPUSH_APPKEY. Any exception here is printed and ignored,
                    // so startup continues even if push registration fails.
                    if (SeuMobileUtil.shouldInit()) {
                        try {
                            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                            if (applicationInfo != null) {
                                String mi_appId = applicationInfo.metaData.get("MIPUSH_APPID").toString();
                                String mi_appKey = applicationInfo.metaData.get("MIPUSH_APPKEY").toString();
                                MiPushClient.registerPush(activity, mi_appId, mi_appKey);
                                String alias = SeuMobileUtil.getUserSerialNoMd5(activity);
                                MiPushClient.setAlias(activity, alias, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 动态权限申请
                    PermissionsUtil.checkXPermissions(activity, new PermissionsUtil.NonePermissions2Apply() {
                        @Override
                        public void onNonePermissions2Apply() {
                            doNext();
                        }
                    });
                }else{
                    doNext();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Declining the privacy dialog closes the welcome screen without running any
                // initialisation.
                finish();
            }
        });}else{
            // This is the same permission gate as the confirm path, used when no privacy dialog is
            // needed.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // 动态权限申请
                PermissionsUtil.checkXPermissions(this, new PermissionsUtil.NonePermissions2Apply() {
                    @Override
                    public void onNonePermissions2Apply() {
                        doNext();
                    }
                });
            }else{
                doNext();
            }

        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the dangerous-permissions request code is handled; results for any other request
        // code are ignored here.
        if (PermissionsUtil.REQUEST_DANGEROUS_PERMISSIONS == requestCode) {
            // 直接检测权限是否都通过了
            PermissionsUtil.checkPermissionsIsAllGranted(this, new PermissionsUtil.PermissionIsAllGranted() {
                @Override
                public void onPermissionIsAllGranted(List<String> permissions) {
                    // The list holds the permissions that are still not granted. A non-empty list
                    // reopens the manual-settings alert, and an empty one continues startup with
                    // doNext.
                    if (permissions.size() > 0) {
                        // 有未授权的权限，弹窗提示去手动打开权限
                        showManualSetAlert();
                    } else {
                        doNext();
                    }
                }
            });

        }
    }

    private void showManualSetAlert() {
        // The dialog cannot be cancelled and has only a positive button, so the user can leave it
        // only by going to the settings page.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.app_name) + "需要请求读取手机状态、内存读写权限,请允许。")
                .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 手动设置权限
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // Targets the system app-details page for this package through a
                            // package-scheme Uri built from getPackageName().
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        // Set before startActivity so that the onResume that runs on return from
                        // settings performs the permission recheck.
                        isManualSetPermission = true;
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }


    private void doNext() {
        // The user-agent lookup is posted to the main thread because the WebView is created there;
        // the temporary WebView is destroyed right after its default agent string is read.
        AsyncUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(SeuMobileUtil.getContext());
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                // The suffix " iPortal/29" is appended to the system default agent, and the result
                // is stored under "user-agent".
                String userAgent = webView.getSettings().getUserAgentString() + " iPortal/29";
                webView.destroy();
                PreferenceUtil.getInstance(SeuMobileUtil.getContext()).savePersistSys("user-agent", userAgent);
            }
        });
        new InitUtil(this).init();
        // The task does no background work. Its only effect is that onPostExecute runs later on
        // the UI thread and posts the visit statistic when a user is logged in.
        new MyInitTask().execute();
        saveErrorLogs();

        // The auth check and APNs registration run only when a current user exists.
        if (SeuMobileUtil.getCurrentUser() != null) {
            // check auth
            LoginService.getInstance().checkAuth(null);
            SeuMobileUtil.regApns();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration is paired with unregister in onPause, so each resume registers exactly
        // once.
        BusProvider.getInstance().register(this);

        // 手动打开权限之后，从授权页面返回到应用，检测授权情况
        if (isManualSetPermission) {
            // The flag is cleared before the check, so a later resume that did not come from the
            // settings page skips it.
            isManualSetPermission = false;

            // 直接检测权限是否都通过了
            PermissionsUtil.checkPermissionsIsAllGranted(this, new PermissionsUtil.PermissionIsAllGranted() {
                @Override
                public void onPermissionIsAllGranted(List<String> permissions) {
                    if (permissions.size() > 0) {
                        showManualSetAlert();
                    } else {
                        doNext();
                    }
                }
            });
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops Otto events from reaching a paused activity.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * 上报用户终端访问统计
     */
    private void saveUserMobileStatistic() {
        RequestParams params = new RequestParams();
        String url = Urls.Save_Visit_Statistic_URL;
        long userId = SeuMobileUtil.getCurrentUserId();
        String mobileId = SeuMobileUtil.getUserSerialNoMd5(getApplicationContext());
        String screenSize = SeuMobileUtil.getScreenSize(getApplicationContext());
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, netType is sent as an empty string.
        String netType = networkInfo != null ? networkInfo.getTypeName() : "";
        params.put("userId", userId);
        params.put("mobileId", mobileId);
        params.put("netType", netType);
        // appId is always 0 and clientVersion is fixed at "1.3.8", whatever the installed build.
        params.put("appId", 0);
        params.put("mobileType", "android");
        params.put("screenSize", screenSize);
        params.put("clientVersion", "1.3.8");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // The send time is formatted as year, month, day and time with Chinese unit characters,
        // and is only used in the failure log below.
        statisticStartTime = simpleDateFormat.format(curDate);
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                SeuLogUtil.error(SeuUtil.SUDY_TAG,"开始时间：" + statisticStartTime,errorResponse,throwable,headers,statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Each field holds the time its upload request was started, so error logs can show when the
     * failed request began.
     */
    String statisticStartTime = "", errorLogStartTime = "";

    /**
     * 保存错误日志
     */
    private void saveErrorLogs() {
        // A missing or unreadable crash directory makes listFiles return null, which is handled
        // the same as an empty directory: nothing is sent.
        File[] listFiles = new File(FileUtil.PERSONAL_PATH + "/crash/").listFiles();
        if (listFiles == null || listFiles.length == 0){
            return;
        }
        String totalString = "";
        for (File file : listFiles) {
            // The contents of all files are joined in listFiles order with no separator and sent
            // as a single "remark" parameter.
            totalString += FileUtil.read(file);
        }
        Log.e("asmith", "saveErrorLogs: totalString-->"+totalString);
        RequestParams params = new RequestParams();
        String url = Urls.SaveErrorLog_URL;
        params.put("remark", totalString);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        errorLogStartTime = simpleDateFormat.format(curDate);
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null response skips deletion. The loop walks the array captured before
                // sending, so crash files written after the request started are kept.
                if (response != null) {
                    try {
                        // Only a "result" of "1" counts as stored, and the crash files that were
                        // sent are then deleted. On any other outcome the files stay and are
                        // sent again on the next launch. A missing "result" key throws and is
                        // logged in the catch.
                        if (response.getString("result").equals("1")) {
                            // 保存到服务端成功 删掉本地存储的日志
                            for (File file : listFiles) {
                                if (file.exists()){
                                    file.delete();
                                }
                            }

                        } else {
                            // The server's "reason" is appended directly after the URL with no
                            // separator; a missing "reason" key throws and is caught below.
                            SeuLogUtil.error("TAG", "开始时间：" + errorLogStartTime + "接口地址：" + Urls.SaveErrorLog_URL + response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        SeuLogUtil.error(e,"接口地址：" + Urls.SaveErrorLog_URL + errorLogStartTime);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The task's only job is to defer the statistic upload until after the current UI work.
     */
    private class MyInitTask extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if (SeuMobileUtil.getCurrentUser() != null) {
                saveUserMobileStatistic();
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Object... params) {
            // The returned empty string is passed to onPostExecute, which ignores it.
            return "";
        }
    }


    /**
     * 接受Otto事件处理
     */
    @Subscribe
    public void onInitClientConfig(final InitClientConfigEvent initClientConfigEvent) {
        // Otto delivers on the posting thread, so the handling is moved to the UI thread before
        // InitUtil is used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean enterAppTag = PreferenceUtil.getInstance(activity).queryPersistSysBoolean("Enter_App_Tag");
                boolean enterBottomTag = PreferenceUtil.getInstance(activity).queryPersistSysBoolean(InitUtil.enter_bottom_tag);
                // With HasInitBar equal to 1, upgradeAdvert runs unless both flags are true;
                // otherwise only Enter_App_Tag counts. For example, with enterAppTag true and
                // enterBottomTag false, it runs when HasInitBar is 1 and is skipped otherwise.
                if (Urls.HasInitBar == 1) {
                    if (!enterBottomTag || !enterAppTag) {
                        new InitUtil(activity).upgradeAdvert();
                    }
                } else {
                    // 非初始化导航情况
                    // 广告弹窗数据初始化
                    if (!enterAppTag) {
                        new InitUtil(activity).upgradeAdvert();
                    }

                }
            }
        });
    }

}
