/*
 * Drives the whole life of a portal micro-app: install, update, open and uninstall, plus the local
 * rows that link users to apps and to components. A single shared instance comes from getInstance,
 * which stores the calling activity and an install mode in static fields. Later steps read those
 * fields, along with the shared progress dialog and DAOs, so callers set them first and then chain
 * setInstallListener or setOpenListener. Opening runs openAppMethod, then checkApp, then either
 * normalOpenApp, openAppOnNet and openApp, or an install or update whose listener reopens the app.
 * Installs and updates download a zip, unpack it into the app directory, then write the micro-app,
 * cache and user-relation rows. The global AppCollectUtil.isOpening flag blocks a second open and
 * is cleared on the exit paths.
 */
package com.minonix.iportal.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.app.AppAddActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ChangeFragmentEvent;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.http.SudyFileHttpResponseHandler;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.msg.ContactNflsMsgActivity;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.msg.groupmsg.GroupMsgActivity;
import com.minonix.iportal.react.ReactNativeFileOpenActivity;
import com.minonix.iportal.service.LoginService;
import com.minonix.iportal.service.download.FileDownMngr;
import com.minonix.iportal.service.ui.TransactionCount;
import com.minonix.iportal.service.xmpp.ParameterMap;
import com.minonix.iportal.ui.common.CommonProgressDialog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应用的几个操作
 * 1. 安装 installApp
 * 2. 升级 doUpdateApp
 * 3. 卸载 uninstallApp
 * 4. 打开
 */

@SuppressLint("DefaultLocale")
public class AppOperationUtil {

    /**
     * The mode constants steer later branches. MODE_OPEN and MODE_GENCH_OPEN force a full download
     * even when a user relation already exists. MODE_DEFAULT, MODE_GENCH_OPEN and
     * MODE_GENCH_UPDATE hide the download progress dialog. MODE_DEFAULT also parses components
     * locally instead of asking the server.
     */
    public static final int MODE_NORMAL = 0x00; // 立即安装
    public static final int MODE_DEFAULT = 0x01; // 默认安装
    public static final int MODE_OPEN = 0x02; // 打开应用的时候强制安装
    public static final int MODE_GENCH_OPEN = 0x03;
    public static final int MODE_GENCH_UPDATE = 0x04;
    /**
     * Tag passed to SeuLogUtil.error when a server reply carries a failure reason.
     */
    private String TAG = "AppOperationUtil";

    /**
     * Created lazily by getHelper from the application context, so it outlives any single
     * activity.
     */
    private static DBHelper dbHelper;

    /**
     * Shared static DAO that many methods reassign before use. installVirtualApp and addMirApp
     * fetch it only when it is still null.
     */
    private static Dao<MicroApp, Long> appDao;
    /**
     * Reassigned from the helper at the start of updateFromApp before every use.
     */
    private Dao<CacheApp, Long> cappDao;
    /**
     * deleteUserMicroApp and deleteUserApp(long) use this field without fetching it first. Another
     * method such as queryUserApp must already have set it.
     */
    private static Dao<UserMicroApp, String> userAppDao;
    /**
     * Refreshed in checkApp, updateFromApp and insertMicroApp before it is queried.
     */
    private Dao<UpdateApp, Long> updateAppDao;

    /**
     * Holds the activity from the most recent getInstance(act) call. Dialogs, preferences, package
     * lookups and startActivity all run against it, even inside callbacks that arrive later.
     */
    private static Activity activity;

    /**
     * One dialog shared by every download. Each download start either replaces it or sets it to
     * null, so a second download takes over the progress display of the first.
     */
    private static ProgressDialog progressDialog;

    /**
     * Called without a null check in doUpdateApp, downloadZip, setAppComponent, installToNetOrNot
     * and updateFromApp, so it must be set before any install or update starts. It lives on the
     * shared instance, so a nested getInstance(...).setInstallListener call replaces it.
     */
    private AppInstallListener installListener; // 安装监听事件
    /**
     * Notified on open failures and on delisting. It may be null; every use checks for that.
     */
    private AppOpenListener openListener; // 打开应用监听事件
    /**
     * Handle of the latest open-check request sent by openAppOnNet.
     */
    public static RequestHandle appOpenHandler;
    /**
     * Handle of the most recent zip download, for either an install or an update. removeHandle
     * cancels only this one.
     */
    private static RequestHandle appInstallHandler;
    /**
     * Running update downloads keyed by orginAppId as a string. An update is skipped while its key
     * is present. uninstallApp also cancels downloads through this map.
     */
    private static Map<String, RequestHandle> handles = new HashMap<>();

    // mode 默认为0
    private static int mode = MODE_NORMAL;

    /**
     * The single shared instance. Every getInstance overload creates it on first use and then
     * returns the same object.
     */
    private static AppOperationUtil util;

    /**
     * Returns the shared instance without touching the stored activity or mode. Callers therefore
     * inherit whatever the last getInstance(act, ...) call set.
     */
    public static AppOperationUtil getInstance() {
        if (util == null)
            util = new AppOperationUtil();
        return util;
    }
    /**
     * Progress observers for update downloads. Only the UpdateApp overload of downloadZip notifies
     * them; install downloads never do.
     */
    private List<FileDownMngr.ProgressChange> listeners = new ArrayList<>();
    /**
     * Registers an observer for update download progress, success and failure. The list allows
     * duplicates.
     */
    public void addListener(FileDownMngr.ProgressChange l){
        listeners.add(l);
    }
    /**
     * Removes one matching observer. Nothing happens if it was never added.
     */
    public void removeListener(FileDownMngr.ProgressChange l){
        listeners.remove(l);
    }
    /**
     * Also resets mode to MODE_NORMAL. Because mode is static, this call undoes any mode chosen by
     * an earlier getInstance(act, m).
     */
    public static AppOperationUtil getInstance(Activity act) {
        if (util == null)
            util = new AppOperationUtil();
        activity = act;
        mode = MODE_NORMAL;
        return util;
    }

    /**
     * Stores both the activity and the mode. checkApp and openApp use this to start a nested
     * install with MODE_GENCH_OPEN or MODE_GENCH_UPDATE on the same shared instance.
     */
    public static AppOperationUtil getInstance(Activity act, int m) {
        if (util == null)
            util = new AppOperationUtil();
        activity = act;
        mode = m;
        return util;
    }

    /**
     * Lazily fetches the database helper with the global context, so the static query methods work
     * without an activity.
     */
    private static DBHelper getHelper() {
        if (dbHelper == null)
            dbHelper = DBHelper.getInstance(SeuMobileUtil.getContext());
        return dbHelper;
    }

    // 设置打开应用时的监听事件
    public AppOperationUtil setOpenListener(AppOpenListener openListener) {
        // Returns the shared util, so a call such as
        // getInstance(act).setOpenListener(l).openAppMethod(app) can be chained.
        this.openListener = openListener;

        return util;
    }

    /**
     * Gate before an install. A null app is ignored. A building app only shows its notice.
     * Otherwise the active network decides what happens: Wi-Fi installs at once, another network
     * asks for confirmation first, and no network reports a failure.
     */
    public void installApp(final IportalApp app) {
        if (app == null) {
            return;
        }
        // Apps still being built never reach the download. The user sees the app's forenotice text
        // instead.
        if (app.isBuilding()) {
            ToastUtil.show(app.getForenotice());
            return;
        }
        // Uses the stored activity, so getInstance(act) must have been called before installApp.
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            // The network type name is compared without regard to case. Any non-Wi-Fi type, such
            // as mobile, goes to the confirmation dialog.
            if (netInfo.getTypeName().equalsIgnoreCase("wifi")) {
                doInstallApp(app);
            } else {
                // Confirming continues the install. Cancelling reports failure to the install
                // listener, if one is set.
                AlertDialogUtil.confirm(activity,
                        new AlertDialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                doInstallApp(app);
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                if (installListener != null)
                                    installListener.onInstallFailure();
                            }
                        }, false, new String[]{"您当前没有连接wifi，是否继续下载？"});

            }
        } else {
            // A null active network means no connection, so the listener hears of the failure
            // before the toast is shown.
            if (installListener != null)
                installListener.onInstallFailure();
            ToastUtil.show("获取网络失败，请检查网络");
        }
    }

    /**
     * Reports a bare install to the server with a fixed version string and appId 0. It creates no
     * local rows, and the reply is only logged.
     */
    public void installToNet() {
        RequestParams params = new RequestParams();
        String url = Urls.Install_App_URL;
        params.put("mobileId", SeuMobileUtil.getUserSerialNoMd5(SeuMobileUtil.getContext()));
        params.put("mobileType", SeuMobileUtil.getPhoneModel());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version", "1.3.8");
        params.put("appId", 0);

        // The reply is handled but never passed to a listener, so callers cannot learn whether the
        // report succeeded.
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    if (response != null) {
                        // A result of "1" returns before super.onSuccess runs. Any other result
                        // logs the server's reason and then falls through to super.
                        if (response.getString("result").equals("1")) {
                            return;
                        } else {
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is logged, and super.onSuccess still runs afterwards.
                    SeuLogUtil.error(e);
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
     * Returns the shared util for chaining. The listener is replaced, not added, so only the last
     * one set receives callbacks.
     */
    public AppOperationUtil setInstallListener(AppInstallListener installListener) {
        this.installListener = installListener;

        return util;
    }

    /**
     * 打开应用
     *
     * @param app
     */
    public void openAppMethod(final MicroApp app) {
        // 认证模式集中判断
        if (app == null || AppCollectUtil.isOpening)
            return;
        // Set before any branch below. Each exit path, including login refusal, checkApp errors
        // and openApp, must set it back to false, or later taps are ignored while it stays true.
        AppCollectUtil.isOpening = true;
        // preapk待原生化的应用不需要判断认证
        if (app.getType() == MicroApp.AppType_PreApk) {
            // Built-in native screens open straight away, skipping the login check, the notice
            // reset and the server check done in checkApp.
            openApp(app);
            return;
        } else {
            // authtype 2 3 5 基础认证 不需要刷新cookie
            if (app.getAuthType() == 2 || app.getAuthType() == 3
                    || app.getAuthType() == 5) {
                // Apps with auth type 2, 3 or 5 skip the login and cookie refresh and go straight
                // to checkApp.
                checkApp(app);
                return;
            }
        }
        // Every other auth type needs a signed-in user. Without one, the login screen opens and
        // the guard is cleared, because nothing else will clear it.
        if (SeuMobileUtil.getCurrentUser() == null) { // 登录
            SeuMobileUtil.startLoginActivity(activity);
            AppCollectUtil.isOpening = false;
            return;
        }
        // 通知类应用每次打开都保存一次,数量恢复到0
        if (app.getTransactionCountUrl() != null
                && app.getTransactionCountUrl().length() > 0) {
            // Apps that have a transaction-count URL have their saved notice count reset to 0 each
            // time they are opened.
            TransactionCount.getInstance(activity).saveNoticeCount(app, 0);
        }
        // Checks authentication asynchronously. checkApp runs only when the user is confirmed
        // logged in; otherwise the guard is released.
        LoginService.getInstance().checkAuth(new LoginService.LoginHandler() {

            @Override
            public void loginBack(boolean isLogin) {
                if (isLogin) {
                    checkApp(app);
                } else {
                    AppCollectUtil.isOpening = false;
                }
            }
        });
    }

    /**
     * 打开应用的方法
     *
     * @param app
     */
    public void openApp(MicroApp app) {
        // Dispatches on app type. PreApk starts a built-in screen, URL and LocalHtml feed the web
        // container, NativeApk launches another installed package, ReactNative starts the RN host,
        // and the "last" placeholder opens the add-app screen. A visit statistic is posted for the
        // first three types.
        if (app.getType() == MicroApp.AppType_PreApk && !app.isNull()) {
            saveVisitStatistic(app, activity);
            try {
                // The contact app is recognised three ways: appId 2, its class name, or the
                // iportal id=2 URI. The unpack step rewrites the URI to the class name, so either
                // form may be stored.
                if (app.getAppId() == 2 || app.getMainUrl().equals("com.minonix.iportal.app.contact.ContactActivity") || app.getMainUrl().equals("iportal://app?id=2")) {
                    // 联系人
                    if (Urls.TargetType == 181) { // 跳转到群消息模块
                        // When TargetType is 181, no activity is started. The message fragment's
                        // static load types are set and a ChangeFragmentEvent(2) is posted
                        // instead.
                        MsgMainFragment.loadType = 2;
                        MsgMainFragment.busLoadType = 2;
                        BusProvider.getInstance().post(new ChangeFragmentEvent(2));
                    } else {
                        // Starts a background contact refresh, then launches mainUrl as a class
                        // name. If mainUrl is still the iportal URI, Class.forName fails, and the
                        // catch below logs the error.
                        ContactUtilNew.initContactFromNet(activity, false); // 后台更新
                        Class activityClass = Class.forName(app.getMainUrl());
                        Intent intent = new Intent(activity, activityClass);
                        activity.startActivity(intent);
                    }
                } else if (app.getMainUrl().equals("iportal://app?id=7")) {
                    // The id=7 entry always opens the group-message screen, whatever the target
                    // type.
                    Intent intent = new Intent(activity, GroupMsgActivity.class);
                    activity.startActivity(intent);
                } else if (app.getMainUrl().equals("iportal://app?id=4") && Urls.TargetType == 181) {
                    // 通知应用，跳转到带有参数的消息页
                    Intent intent = new Intent(activity, ContactNflsMsgActivity.class);
                    // The user id is passed as "u:" followed by the current user id. For example,
                    // user 42 becomes "u:42".
                    intent.putExtra("userId", "u:" + SeuMobileUtil.getCurrentUserId());
                    String transactionCountUrl = app.getTransactionCountUrl();
                    // Strips the "msgBox" prefix and the one separator after it. For example,
                    // "msgBox:123" gives start 0 and mSize 6+1=7, so substring(7) leaves "123".
                    // Without the prefix, the whole URL is passed as the target id.
                    if (transactionCountUrl.startsWith("msgBox")) {
                        int start = transactionCountUrl.indexOf("msgBox");
                        // 跳过前缀及其后的一个分隔符
                        int mSize = "msgBox".length() + 1;
                        transactionCountUrl = transactionCountUrl.substring(start + mSize);
                    }
                    intent.putExtra("targetId", transactionCountUrl);
                    intent.putExtra("targetName", "通知");
                    activity.startActivity(intent);
                } else if (app.getMainUrl().equals("iportal://app?id=5")) {
                    // 推送应用，跳转到消息推送
                    BusProvider.getInstance().post(new ChangeFragmentEvent(2));
                    // Set after the event is posted. This is the reverse of the contact branch,
                    // which sets the load types before posting.
                    MsgMainFragment.busLoadType = 1;


                } else if (app.getMainUrl().equals("iportal://app?id=8")) {

                } else {
                    // Any other PreApk mainUrl must be a fully qualified activity class name. An
                    // unknown name ends in the ClassNotFoundException handler.
                    Class activityClass = Class.forName(app.getMainUrl());
                    Intent intent = new Intent(activity, activityClass);
                    activity.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                AppCollectUtil.isOpening = false;
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
            // Reached after success or after a caught class lookup failure, so the guard is always
            // released for PreApk.
            AppCollectUtil.isOpening = false;
        } else if (app.getType() == MicroApp.AppType_URL
                || app.getType() == MicroApp.AppType_LocalHtml) {
            // Builds WebAppActivity.AppUrl. Only auth type 3 gets signed query parameters; every
            // other auth type uses mainUrl unchanged.
            saveVisitStatistic(app, activity);
            String realApp = app.getMainUrl();
            if (app.getAuthType() != 3) {
                WebAppActivity.AppUrl = realApp;
            } else {
                if (realApp.lastIndexOf("?") == -1) {
                    realApp += "?";
                } else {
                    realApp += "&";
                }

                // A one-shot parameter string cached per package under "PARAMS_" plus the package
                // name. It is appended to the URL once and then cleared below.
                String preferredParams = PreferenceUtil.getInstance(activity).queryCacheSysString("PARAMS_" + app.getPackageName());

                ParameterMap params = AppOperationUtil.constructUrlParams(
                        app, app.getMainUrl(), activity);
                // Combining the parts: with signed params "s=1" and preferred "x=2", the URL is
                // realApp+"s=1&x=2". With empty signed params, it is realApp+"x=2". With no
                // preferred string, it is realApp+"s=1".
                if (preferredParams != null && preferredParams.length() > 0) {
                    if (params.toString().length() == 0) {
                        WebAppActivity.AppUrl = realApp + preferredParams;
                    } else
                        WebAppActivity.AppUrl = realApp + params.toString() + "&"
                                + preferredParams;
                } else
                    WebAppActivity.AppUrl = realApp + params.toString();

            }
            // Clears the one-shot parameters for every web app, including non-type-3 apps that
            // never read them, so they cannot leak into a later open.
            PreferenceUtil.getInstance(activity).saveCacheSys("PARAMS_" + app.getPackageName(), "");
            // All window settings go into static fields on WebAppActivity before InitHtmlViewEvent
            // is posted, so the handler of that event reads the values for this app.
            WebAppActivity.AppName = app.getAppName();
            WebAppActivity.AppDisplayBar = String.valueOf(app.getHideActionbar());
            WebAppActivity.APP_ID = String.valueOf(app.getAppId());
            WebAppActivity.HideStatusBar = String.valueOf(app.getHideStatusBar());
            WebAppActivity.HideBackButton = String.valueOf(app.getHideBackButton());
            WebAppActivity.HideCloseButton = app.getHideCloseButton();
            WebAppActivity.Orientation = app.getOrientation();
            WebAppActivity.Title = app.getTitle();
            WebAppActivity.RightButtonType = app.getRightButtonType();
            WebAppActivity.NavBarColor = app.getNavBarColor();
            InitHtmlViewEvent event = new InitHtmlViewEvent("1");
            BusProvider.getInstance().post(event);
            AppCollectUtil.isOpening = false;
        } else if (app.getType() == MicroApp.AppType_NativeApk) {
            // Launches another installed package. Preferred parameters are merged into mainUrl,
            // which is then parsed into a class name and extras.
            saveVisitStatistic(app, activity);
            String _preferredParams = PreferenceUtil.getInstance(activity).queryCacheSysString("PARAMS_" + app.getPackageName());
            String _realApp = app.getMainUrl();
            // Example: mainUrl "com.x.Main?a=1" with preferred "b=2" becomes "com.x.Main?a=1&b=2",
            // and without "?" it becomes "com.x.Main?b=2". getIntentPath then turns the query into
            // extras.
            if (_preferredParams != null && _preferredParams.length() > 0) {
                if (_realApp.indexOf("?") != -1) {
                    _realApp += ("&" + _preferredParams);
                } else {
                    _realApp += ("?" + _preferredParams);
                }
            }
            // The part before "?" becomes the class name in the ComponentName, and installUrl
            // supplies the package name.
            IntentPath intentpath = AppOperationUtil.getIntentPath(_realApp);
            // 口令使用了,置为空
            PreferenceUtil.getInstance(activity).saveCacheSys("PARAMS_" + app.getPackageName(), "");
            // 同一个包名下可能有多个入口类，因此通过指定组件名打开
            ComponentName cn = new ComponentName(app.getInstallUrl(), intentpath.getName());
            // installUrl serves as the package name. A lookup failure only logs and leaves info
            // null, which triggers the install path below.
            PackageInfo info = null;
            try {
                info = activity.getPackageManager().getPackageInfo(app.getInstallUrl(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                AppCollectUtil.isOpening = false;
                SeuLogUtil.error(e1);
            }
            // The package is not on the device, so a forced install starts in MODE_GENCH_OPEN. Its
            // success listener is empty, so the app is not launched afterwards. This also replaces
            // the shared activity, mode and install listener.
            if (info == null) {
                AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_OPEN).setInstallListener(new AppInstallListener() {
                    @Override
                    public void onInstallSuccess() {

                    }
                }).installDefaultApp(app);
                return;
            }
            Intent intent = null;
            try {
                // Only for TargetType 313 and one specific package, the package's own launch
                // intent is used, and no signed extras or component are set.
                if (Urls.TargetType == 313 && app.getInstallUrl().equals("com.chaoxing.mobile")) {
                    intent = activity.getPackageManager().getLaunchIntentForPackage("com.chaoxing.mobile");
                } else {
                    // For every other case, the signed intent from SeuMobileUtil is pointed at the
                    // exact component, and each parsed query pair is added as a string extra.
                    intent = SeuMobileUtil.buildSignIntent(activity, app);
                    intent.setComponent(cn);
                    if (intentpath.getParams() != null) {
                        Iterator<?> it = intentpath.getParams().keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = intentpath.getParams().get(key);
                            intent.putExtra(key, value);
                        }
                    }
                    // In debug logging mode, the extras, class and package are written to the
                    // error log. getExtras() is read here, so the signed intent must carry extras.
                    if (SeuLogUtil.isLogDebug(activity)) {// 如果是开发测试模式则打印日志
                        String es = intent.getExtras().toString();
                        SeuLogUtil.error("OpenApp_Appid:" + app.getAppId(), "Extra:" + es + "ClassName:" + intentpath.getName() + "PackageName:" + app.getInstallUrl());
                    }
                }
                // NEW_TASK is added because the target belongs to another package.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                AppCollectUtil.isOpening = false;
                e.printStackTrace();
                SeuLogUtil.error(e);
                ToastUtil.show("打开native应用出错！");
                if (openListener != null)
                    openListener.onOpenFailure();
            }
            AppCollectUtil.isOpening = false;
            // Closes a download dialog left open by an earlier install of this app.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                AppCollectUtil.isOpening = false;
            }
        } else if (app.getType() == MicroApp.AppType_ReactNative) {
            // The React Native host gets the unpacked entry path from mainUrl as "rnAppid". No
            // visit statistic is sent for this type.
            Intent intent = new Intent(activity, ReactNativeFileOpenActivity.class);
            intent.putExtra("rnAppid", app.getMainUrl());
            activity.startActivity(intent);
        } else if (app.isLast()) {
            Intent intent = new Intent(activity, AppAddActivity.class);
            activity.startActivity(intent);
        }
        // Last reset of the guard, covering every branch, including types that match none of the
        // cases above.
        AppCollectUtil.isOpening = false;
    }

    /**
     * 检测应用的合法性
     *
     * @param app
     */
    private void checkApp(final MicroApp app) {
        // Chooses between opening and installing or updating first. The choice uses the app's
        // download flag and any pending UpdateApp rows whose oldAppId is this appId. Fresh DAOs
        // come from the activity's helper because the static ones may be unset.
        try {
            updateAppDao = DBHelper.getInstance(activity)
                    .getUpdateAppDao();
            appDao = DBHelper.getInstance(activity)
                    .getMicroAppDao();
            List<UpdateApp> updateApps = updateAppDao.queryForEq("oldAppId", app.getAppId());

            // The app is downloaded and has no pending update, so it opens normally.
            if (app.isDownload() && (updateApps == null || updateApps.size() == 0)) {
                normalOpenApp(app);
            } else if (!app.isDownload() && (updateApps == null || updateApps.size() == 0)) {

                // The app is not downloaded and has no update, so it is installed in
                // MODE_GENCH_OPEN. On success, the stored row is marked downloaded with state 1,
                // its install count is raised by one, and it is opened.
                AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_OPEN)
                        .setInstallListener(new AppInstallListener() {

                            @Override
                            public void onInstallSuccess() {
                                try {
                                    // The row is re-read by appId, so it reflects what the install
                                    // just wrote. The in-memory app only has its download flag
                                    // updated.
                                    MicroApp app2 = appDao
                                            .queryForId(app
                                                    .getAppId());
                                    app2.setDownload(true);
                                    app2.setState(1);
                                    app2.setInstallCount(app
                                            .getInstallCount() + 1);
                                    app2.setUpdateTime(System.currentTimeMillis() + "");
                                    app.setDownload(true);
                                    appDao.update(app2);
                                    // Native apps are not opened after the install here; the user
                                    // launches them once the system installer finishes.
                                    if (app2.getType() != MicroApp.AppType_NativeApk) {
                                        normalOpenApp(app2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                    AppCollectUtil.isOpening = false;
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        AppCollectUtil.isOpening = false;
                                    }
                                }
                            }

                            @Override
                            public void onInstallFailure() {
                                AppCollectUtil.isOpening = false;
                                if (openListener != null) {
                                    openListener.onOpenFailure();
                                }
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    AppCollectUtil.isOpening = false;
                                }
                            }

                        }).installDefaultApp(app);
            } else if (!app.isDownload() && updateApps != null
                    && updateApps.size() > 0) {
                // The app is not downloaded but has a pending update, so the first pending
                // UpdateApp is downloaded in MODE_GENCH_UPDATE.
                final UpdateApp updateApp = updateApps.get(0);

                AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_UPDATE).setInstallListener(new AppInstallListener() {
                    @Override
                    public void onInstallSuccess() {
                        try {
                            // The lookup uses orginAppId, not appId, because updateFromApp gives
                            // the row the update's id as its new primary key.
                            List<MicroApp> list = appDao.queryForEq("orginAppId", app.getOrginAppId());
                            if (list != null && list.size() > 0) {
                                MicroApp app2 = list.get(0);
                                if (app2.getType() != MicroApp.AppType_NativeApk) {
                                    normalOpenApp(app2);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            SeuLogUtil.error(e);
                            AppCollectUtil.isOpening = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                AppCollectUtil.isOpening = false;
                            }
                        }
                    }

                    @Override
                    public void onInstallFailure() {
                        AppCollectUtil.isOpening = false;
                        if (openListener != null) {
                            openListener.onOpenFailure();
                        }
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            AppCollectUtil.isOpening = false;
                        }
                    }
                }).doUpdateApp(updateApp);
            } else {
                // Remaining case: the app is downloaded and has a pending update. The list is
                // known to be non-empty here, so get(0) is within range. It runs the same
                // update-then-open flow as the branch above.
                final UpdateApp updateApp = updateApps.get(0);

                AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_UPDATE).setInstallListener(new AppInstallListener() {
                    @Override
                    public void onInstallSuccess() {
                        try {
                            List<MicroApp> list = appDao.queryForEq("orginAppId",
                                    app.getOrginAppId());
                            if (list != null && list.size() > 0) {
                                MicroApp app2 = list.get(0);
                                if (app2.getType() != MicroApp.AppType_NativeApk) {
                                    normalOpenApp(app2);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                            SeuLogUtil.error(e);
                            AppCollectUtil.isOpening = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                AppCollectUtil.isOpening = false;
                            }
                        }
                    }

                    @Override
                    public void onInstallFailure() {
                        AppCollectUtil.isOpening = false;
                        if (openListener != null) {
                            openListener.onOpenFailure();
                        }
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            AppCollectUtil.isOpening = false;
                        }
                    }
                }).doUpdateApp(updateApp);
            }
        } catch (SQLException e) {

            // A database failure while choosing the path releases the guard without notifying the
            // open listener.
            SeuLogUtil.error(e);
            AppCollectUtil.isOpening = false;
        }
    }

    /**
     * PreApk screens open without a server check. Other types ask the server whether to sign the
     * request and whether the app is still published.
     */
    private void normalOpenApp(MicroApp app) {
        if (app.getType() == MicroApp.AppType_PreApk) {
            openApp(app);
        } else {
            // Signing is skipped when the settings hold a valid code and DateUtil accepts its
            // timestamp, or when the auth type is 2. Otherwise the request needs a login.
            boolean isSign = true;
            if (SettingManager.containsValidCode(activity, app)
                    && DateUtil.isValidTimeStamp(activity, app)) {
                isSign = false;
            } else if (app.getAuthType() == 2) {
                isSign = false;
            }
            openAppOnNet(app, isSign);
        }
    }

    /**
     * Checks with the server whether the app may open. A result cached within the last twenty
     * minutes is reused instead of sending the request.
     */
    private void openAppOnNet(final MicroApp app, final boolean isSign) {
        RequestParams params = new RequestParams();
        User user = SeuMobileUtil.getCurrentUser();
        // Tells the HTTP client whether this request needs a logged-in session.
        if (isSign)
            params.setNeedLogin(true);
        else
            params.setNeedLogin(false);
        // A placeholder User keeps the getId and getUxid calls below working when nobody is signed
        // in.
        if (user == null)
            user = new User();
        // 二十分钟内打开过则直接使用上次的结果
        if (DateUtil.isInTwentyMinutes(PreferenceUtil.getInstance(activity).queryCacheUserLong(
                "AppLastOpenTime_" + app.getAppId()))) {

            // 取出上次打开的结果
            String lastResult = PreferenceUtil.getInstance(activity).queryCacheUserString(
                    "AppLastOpenTimeResult_" + app.getAppId());

            // The cached value means: "0" is delisted, so an alert offers removal; "1" or "2"
            // opens the app; a missing value also opens it. Any other stored value opens nothing.
            if (lastResult != null) {
                if (lastResult.equals("0")) {
                    AppCollectUtil.isOpening = false;
                    AlertDialogUtil.alert(activity,
                            new AlertDialogConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    uninstallApp(app, activity);
                                    if (openListener != null) {
                                        openListener.onDelete();
                                    }
                                }
                            }, "该应用已被管理员下架", "提示", "确定");

                    // 打开对应的应用
                } else if (lastResult.equals("1") || lastResult.equals("2")) {
                    openApp(app);
                }
            } else {
                openApp(app);
            }

        } else {

            // The request sends app id, user ids, configured open group, hashed device serial, the
            // sign flag and the current IP.
            params.put("id", app.getAppId());
            params.put("userId", user.getId());
            params.put("uxid", user.getUxid());
            params.put("group", SystemConfigUtil.getInstance(
                    SeuMobileUtil.getContext()).getAppOpenType());
            params.put("device",
                    SeuMobileUtil.getUserSerialNoMd5(SeuMobileUtil.getContext()));
            params.put("isSign", isSign ? "1" : "0");
            params.put("ip", SeuUtil.getIp(SeuMobileUtil.getContext()));

            // The open check times out after 15000 ms, after which onFailure or onCancel runs
            // through the handlers below.
            params.setOvertime(15000L);

            // Kept in a public static so other code can cancel the pending open check; onCancel
            // then reports failure.
            appOpenHandler = SeuHttpClient.getClient().post(
                    Urls.Open_App_Method_Url, params,
                    new SudyJsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // A network failure releases the guard and notifies the open listener.
                            // No open time is cached, so the next attempt asks the server again.
                            AppCollectUtil.isOpening = false;
                            if (openListener != null) {
                                openListener.onOpenFailure();
                            }
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            User cur = SeuMobileUtil.getCurrentUser();
                            if (cur == null)
                                cur = new User();

                            try {
                                if (response != null) {
                                    // The open time is saved for every non-null reply, whatever
                                    // its result. This starts the twenty-minute reuse window
                                    // checked above.
                                    AppCollectUtil.isOpening = false;
                                    PreferenceUtil.getInstance(activity).saveCacheUser(
                                            "AppLastOpenTime_" + app.getAppId(),
                                            System.currentTimeMillis());
                                    if (response.getString("result").equals("1")) {
                                        String data = response.getString("data");
                                        // A data string longer than one character is taken as a
                                        // JSON object: it is cached as "1" and opened. Exactly "0"
                                        // means delisted. Any other short value, such as "2", is
                                        // cached as "2" and opened.
                                        if (data.length() > 1) {
                                            PreferenceUtil.getInstance(activity).saveCacheUser(
                                                    "AppLastOpenTimeResult_"
                                                            + app.getAppId(), "1");
                                            JSONObject o = response
                                                    .getJSONObject("data");
                                            // The returned object is stored under appId, "_code_"
                                            // and user id. For example, app 12 and user 34 give
                                            // the key "12_code_34".
                                            PreferenceUtil.getInstance(activity).saveCacheSys(app.getAppId()+"_code_"+cur.getId(), o.toString());
                                            openApp(app);
                                        } else if (data.equals("0")) {
                                            SeuLogUtil.error("应用下架日志-后台返回数据：", data
                                                    + "--应用名："
                                                    + app.getAppName()
                                                    + app.getAppId());
                                            // The "0" is cached so that repeat opens within twenty
                                            // minutes show the same delisting alert without a
                                            // request.
                                            PreferenceUtil.getInstance(activity).saveCacheUser(
                                                    "AppLastOpenTimeResult_"
                                                            + app.getAppId(), "0");
                                            AlertDialogUtil
                                                    .alert(activity,
                                                            new AlertDialogConfirmListener() {

                                                                @Override
                                                                public void onConfirm() {
                                                                    uninstallApp(
                                                                            app,
                                                                            activity);
                                                                    if (openListener != null) {
                                                                        openListener
                                                                                .onDelete();
                                                                    }
                                                                }
                                                            }, "该应用已被管理员下架",
                                                            "提示", "确定");
                                        } else {
                                            PreferenceUtil.getInstance(activity)
                                                    .saveCacheUser(
                                                            "AppLastOpenTimeResult_"
                                                                    + app.getAppId(),
                                                            "2");
                                            openApp(app);
                                        }
                                    } else {
                                        // A result other than "1" only logs the reason. Nothing
                                        // opens and no listener is told, though the guard is
                                        // released below.
                                        SeuLogUtil.error(this.toString(),
                                                response.getString("reason"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply counts as an open failure.
                                AppCollectUtil.isOpening = false;
                                if (openListener != null) {
                                    openListener.onOpenFailure();
                                }
                                SeuLogUtil.error(e);
                            }
                            // Reached on every success path, so the guard is released even when
                            // openApp was not called.
                            AppCollectUtil.isOpening = false;
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled request, for example through appOpenHandler, is treated
                            // like a failure.
                            AppCollectUtil.isOpening = false;
                            if (openListener != null) {
                                openListener.onOpenFailure();
                            }
                            super.onCancel();
                        }
                    });
        }
    }

    /**
     * 记录访问量的方法
     */
    public static void saveVisitStatistic(final MicroApp app, final Context context) {
        // Posts one visit record per open. It does not wait for the reply, and the result is
        // ignored.
        RequestParams params = new RequestParams();
        String url = Urls.Save_Visit_Statistic_URL;
        // 参数为用户ID，userserialNoMD5，上下文
        params.put("userId", SeuMobileUtil.getCurrentUserId());
        params.put("mobileId", SeuMobileUtil.getUserSerialNoMd5(context));
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String type = "";
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            // The type "mobile" is reported as "GPRS". With no active network, netType is sent as
            // an empty string.
            type = netInfo.getTypeName();
            if (type.equalsIgnoreCase("mobile"))
                type = "GPRS";
        }
        params.put("netType", type);
        params.put("mobileType", "android");

        params.put("screenSize", SeuMobileUtil.getScreenSize(context));
        params.put("appId", app.getAppId());
        params.put("clientVersion", app.getVersion());

        SeuHttpClient.getClient().post(url, params,
                new SudyJsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 根据url解析出componentName和各自的参数
     *
     * @param url
     * @return
     */
    public static IntentPath getIntentPath(String url) {
        // Splits a launch string into a class name and extras. For example, "com.a.B?x=1&y=2"
        // gives name "com.a.B" and params {x=1, y=2}. A string without "?" keeps the whole string
        // as the name, with null params.
        IntentPath path = new IntentPath();
        if (url.lastIndexOf("?") != -1) {
            // Only the text between the first and second "?" is read as the query. "com.a.B?"
            // splits into one part, so the name keeps the trailing "?".
            String[] realApp = url.split("[?]");
            String componentName = "";
            if (realApp.length > 1) {
                componentName = realApp[0];
                path.setName(componentName);
                String params = realApp[1];
                if (params.lastIndexOf("&") != -1) {
                    String[] keyvalues = params.split("&");
                    Map<String, String> map = new HashMap<String, String>();
                    for (String param : keyvalues) {
                        // A pair without "=" or with an empty value is skipped. "k=v=w" keeps only
                        // "v", because the value is part 1 of the split.
                        String[] keyvalue = param.split("=");
                        if (keyvalue.length > 1) {
                            String key = keyvalue[0];
                            String value = keyvalue[1];
                            map.put(key, value);
                            // setParams is called only once a valid pair appears. If none appears,
                            // params keeps the IntentPath default and is not set to null here.
                            path.setParams(map);
                        }
                    }
                } else {
                    // A single pair without "&". If it has no value, params is set to null, so
                    // openApp adds no extras.
                    String[] keyvalue = params.split("=");
                    if (keyvalue.length > 1) {
                        String key = keyvalue[0];
                        String value = keyvalue[1];
                        Map<String, String> map = new HashMap<String, String>();
                        map.put(key, value);
                        path.setParams(map);
                    } else {
                        path.setParams(null);
                    }
                }
            } else {
                path.setName(url);
                path.setParams(null);
            }
        } else {
            path.setName(url);
            path.setParams(null);
        }

        return path;
    }

    /**
     * 安装虚拟应用的方法：将缓存应用复制保存到本地应用表，并建立用户与应用的关系
     *
     * @param cacheApp
     */
    public static void installVirtualApp(CacheApp cacheApp) {
        // 如果是个性化模块则满屏操作也在限额内
        mode = MODE_DEFAULT;
        // mode was just forced to MODE_DEFAULT, and it stays that way for later operations on the
        // shared instance. This makes the mode checks below always pass.
        List<CacheApp> collectApps = AppCollectUtil.listCollect();
        // When TargetType is 271, the app joins the collection only if its JSON has an empty
        // "widget" array and canEnter is 1. Unparsable JSON is logged and the app is not
        // collected.
        if (Urls.TargetType == 271) {
            String comList = cacheApp.getJson();
            if (comList != null) {
                try {
                    JSONObject obj = new JSONObject(comList);
                    int size = obj.getJSONArray("widget").length();
                    if (size == 0) {
                        if (mode == MODE_DEFAULT && cacheApp.getCanEnter() == 1)
                            AppCollectUtil.save(cacheApp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                }
            }
        } else {
            // The app is saved when canEnter is 1 and either the collection has fewer than 15 apps
            // or AppStyle is not 3. For example, with AppStyle 3 and 15 apps already collected, it
            // is skipped.
            if (((mode == MODE_DEFAULT && collectApps.size() < 15)
                    || Urls.AppStyle != 3) && cacheApp.getCanEnter() == 1)// 默认安装最多不可以超过15个个模块
                AppCollectUtil.save(cacheApp);
        }
        // If any user already links to this appId, only the current user's relation is added.
        // Otherwise a not-downloaded MicroApp row with state 1 is created first.
        List<UserMicroApp> users = queryUserApp(cacheApp.getAppId());
        if (users.size() > 0) {
            createUserApp(cacheApp);
        } else {
            // 此处仅仅保存虚拟应用到app表
            try {
                MicroApp microApp = copyCacheApp2MicroApp(cacheApp);
                microApp.setDownload(false);
                microApp.setState(1);
                if (appDao == null) {
                    appDao = getHelper().getMicroAppDao();
                }
                appDao.createOrUpdate(microApp);
                createUserApp(cacheApp);
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
        }

        return;
    }

    /**
     * 默认安装预制或原生应用
     *
     * @param app
     */
    public void installDefaultApp(IportalApp app) {
        // Skips installApp's build and network checks and goes straight to the login, permission,
        // collection and download steps.
        Log.e("dev", "dev 默然安装应用真安装" + app.getAppName());
        doInstallApp(app);
    }

    /**
     * Collects the ids of every user linked to the given appId, each mapped to 0L. The result is
     * empty when there are none or when the query fails.
     */
    public static LongSparseArray<Long> queryUser(long appId) {
        List<UserMicroApp> users = null;
        LongSparseArray<Long> uids = new LongSparseArray<Long>();
        try {
            users = getHelper().getUserMicroAppDao().queryBuilder().where().eq("appId", appId).query();
            for (UserMicroApp userMicroApp : users) {
                uids.put(userMicroApp.getUserId(), 0l);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return uids;
    }

    /**
     * 一键升级，此处的app是云端获取的
     *
     * @param app
     */
    public void doUpdateApp(final UpdateApp app) {

        // Auth types other than 2 and 5 need a signed-in user. Without one, the login screen opens
        // and the install listener, which must be set, hears of the failure.
        if (app.getAuthType() != 2 && app.getAuthType() != 5) {
            if (SeuMobileUtil.getCurrentUser() == null) { // 登录
                SeuMobileUtil.startLoginActivity(activity);
                installListener.onInstallFailure();
                return;
            }
        }

        String downUrl = app.getDownloadUrl();
        // The file name is the URL's last "/" segment, including the slash. For example,
        // ".../d/app.zip" gives DIALOG_OTHER_APK_PATH+"/app.zip". A URL without "/" gives index
        // -1, so the whole URL is appended.
        String fileName = SettingManager.DIALOG_OTHER_APK_PATH + downUrl.substring(downUrl.lastIndexOf("/"));

        // Only .zip packages are downloaded. Any other extension ends the update silently, with no
        // listener callback.
        if (fileName.endsWith(".zip")) {
            final File f = new File(fileName);
            File parentFile = f.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            downloadZip(downUrl, f, app);
        }
    }

    /**
     * 一键安装安装
     *
     * @param app
     */
    private void doInstallApp(final IportalApp app) {
        // Checks login and, when appListType is "3", install permissions. An app with a non-empty
        // permission list and no "anonymous" entry needs a matching permission in the system
        // config.
        if (app.getAuthType() != 2 && app.getAuthType() != 5) {
            if (SeuMobileUtil.getCurrentUser() == null) { // 登录
                SeuMobileUtil.startLoginActivity(activity);
                return;
            } else {
                String appListType = PreferenceUtil.getInstance(activity).queryPersistSysString("appListType");
                if (appListType.equals("3")) {
                    if (app.getPermissions() != null && !app.getPermissions().equals("")) {
                        if (!app.getPermNames().toLowerCase().contains("anonymous".toLowerCase())) {
                            if (!SystemConfigUtil.getInstance(activity).hasAppInstallPerm(app.getPermNames())){
                                ToastUtil.show("此应用只有" + app.getPermDisplayNames() + "可以安装！");
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Downloads go to external storage, so an unmounted card stops the install with a toast
        // and no listener callback.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show("内存卡不可用,应用安装失败！");
            return;
        }

        // 安装虚拟应用到我的应用列表
        List<CacheApp> collectApps = AppCollectUtil.listCollect();
        // Adds the app to the collection. For TargetType 271, or when InCollect is 0, only
        // widget-free apps are added in MODE_DEFAULT. Otherwise MODE_DEFAULT adds apps with
        // canEnter 1 until 15 are collected.
        if (Urls.TargetType == 271) {
            String comList = app.getJson();
            if (comList != null) {
                try {
                    JSONObject obj = new JSONObject(comList);
                    int size = obj.getJSONArray("widget").length();
                    if (size == 0) {
                        if (mode == MODE_DEFAULT)
                            AppCollectUtil.save(app);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                }
            }
        } else {
            if (Urls.InCollect == 0) {
                String comList = app.getJson();
                if (comList != null) {
                    try {
                        JSONObject obj = new JSONObject(comList);
                        int size = obj.getJSONArray("widget").length();
                        if (size == 0) {
                            if (mode == MODE_DEFAULT)
                                AppCollectUtil.save(app);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
            } else {
                if (mode == MODE_DEFAULT && collectApps.size() < 15 && app.getCanEnter() == 1)// 默认安装最多不可以超过15个个模块
                    AppCollectUtil.save(app);
            }
        }

        // The app is treated as installed when any user already links to it. Outside the
        // forced-open modes, only the current user's relation is added.
        final List<UserMicroApp> userApps = queryUserApp(app.getAppId());
        // 如果已成功安装过一次了
        if (userApps.size() > 0 && mode != MODE_OPEN
                && mode != AppOperationUtil.MODE_GENCH_OPEN) {
            // 仅仅保存用户与应用的关系
            createUserApp(app);
            // MODE_NORMAL finishes here, copying components for the user when SetComponent is 1.
            // MODE_DEFAULT parses components locally and still continues to the download below.
            // Any other non-open mode finishes with success.
            if (mode == AppOperationUtil.MODE_NORMAL) {
                if (Urls.SetComponent == 1) {
                    createCurrentUserCom(app.getOrginAppId());
                }
                installListener.onInstallSuccess();
                return;
            } else if (mode == MODE_DEFAULT) {
                JSONObjectUtil.analysisAppCom(activity, app, null);
            } else {
                installListener.onInstallSuccess();
                return;
            }
        }

        // Same zip-only rule as doUpdateApp. A non-zip URL ends the install without a listener
        // callback.
        String downUrl = app.getDownloadUrl();

        String fileName = SettingManager.DIALOG_OTHER_APK_PATH
                + downUrl.substring(downUrl.lastIndexOf("/"));
        if (fileName.endsWith(".zip")) {
            final File f = new File(fileName);
            File parentFile = f.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            downloadZip(downUrl, f, app);
        }
    }

    /**
     * Gives the current user a non-fixed UserComponent for every component of the original app.
     * createOrUpdate leaves existing links replaced rather than duplicated.
     */
    private static void createCurrentUserCom(long orginAppId) {
        List<Component> components = queryAllComponent(orginAppId);
        Iterator<Component> it = components.iterator();
        while (it.hasNext()) {
            Component com = it.next();
            UserComponent user = new UserComponent(com);
            user.setFixed(0);
            createUserCom(user);
        }

    }

    /**
     * Inserts or updates one user-component link. A database error is only logged.
     */
    public static void createUserCom(UserComponent userCom) {
        try {
            getHelper().getUserComDao().createOrUpdate(userCom);
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * The relation id has the form "userId_orginAppId". For example, user 3 and app 9 give "3_9".
     * A missing row leaves everything unchanged.
     */
    public static void setUserAppIndex(long orginAppId, boolean isIndex) {

        try {
            userAppDao = getHelper().getUserMicroAppDao();
            UserMicroApp app = userAppDao.queryForId(SeuMobileUtil
                    .getCurrentUserId() + "_" + orginAppId);
            if (app == null)
                return;
            app.setIndex(isIndex);
            userAppDao.createOrUpdate(app);
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Returns the components stored for the original app id. On an SQL error it returns null, not
     * the empty list created first.
     */
    private static List<Component> queryAllComponent(long orginAppId) {
        List<Component> components = new ArrayList<Component>();
        try {
            components = getHelper().getComponentDao().queryBuilder().where()
                    .eq("appId", orginAppId).query();
            return components;

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return null;
    }

    /**
     * 下载zip文件 使用sudy-http
     *
     * @param url
     * @param f
     * @param app
     */
    private void downloadZip(String url, File f, final IportalApp app) {

        // Download handler for a fresh install. On success it clears and refills the app
        // directory, then finishes per app type, mostly through setAppComponent, which leads to
        // the success callback.
        SudyFileHttpResponseHandler handler = new SudyFileHttpResponseHandler(f) {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (progressDialog != null) {
                    // Progress is shown in whole kilobytes. For example, a total of 2048000 bytes
                    // sets max 2000, and 1536 bytes written shows 1.
                    progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                    progressDialog.setMax(totalSize / 1024);
                    progressDialog.setProgress(bytesWritten / 1024);
                }
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File f) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A missing file after a reported success ends the install with only a log line.
                // The listener is not told.
                if (!f.exists()) {
                    Log.e("app install download", "下载app未成功");
                    return;
                }
                // 解压文件
                String pathName = SettingManager.getSettingsManager(activity).getAppDirectory(app.getOrginAppId());
                File dirFile = new File(pathName);
                SeuUtil.clearFiles(dirFile);
                try {
                    //此时为本地应用解压处
                    ZipUtil.UnZipFolder(f, pathName);
                    appDao = getHelper().getMicroAppDao();
                    // Native apps finish three ways: Download mode opens each bundled APK,
                    // Register mode only checks that the package is installed, and External mode
                    // downloads a separate APK from externalUrl.
                    if (app.getType() == MicroApp.AppType_NativeApk) {//原生应用
                        if (app.getInstallMode() != null && app.getInstallMode().equals(MicroApp.Install_Mode_Download)) {
                            File file = new File(pathName);
                            if (file.exists() && file.isDirectory()) {
                                File[] files = file.listFiles();
                                // Each .apk or .APK file in the unpacked directory goes to
                                // openApk, which also calls setAppComponent. A zip with two APKs
                                // therefore runs the component step twice.
                                for (File apk : files) {
                                    if (apk.getName().endsWith(".apk")
                                            || apk.getName().endsWith(".APK")) {
                                        openApk(apk, app);
                                    }
                                }
                            }
                        } else if (app.getInstallMode() != null && app.getInstallMode().equals(MicroApp.Install_Mode_Register)) {
                            PackageInfo info = null;
                            try {
                                info = activity.getPackageManager().getPackageInfo(app.getInstallUrl(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            // A Register-mode app whose package is missing stops with a toast. The
                            // listener gets neither success nor failure.
                            if (info == null) {
                                ToastUtil.show("应用未找到！");
                            } else {
                                setAppComponent(app);
                            }
                        } else if (app.getInstallMode() != null && app.getInstallMode().equals(MicroApp.Install_Mode_External)) {
                            String downUrl = app.getExternalUrl();
                            String fileName = SettingManager.DIALOG_OTHER_APK_PATH + downUrl.substring(downUrl.lastIndexOf("/"));
                            final File apkFile = new File(fileName);
                            File parentFile = apkFile.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            downloadApk(downUrl, apkFile, app);
                        }
                    } else if (app.getType() == MicroApp.AppType_LocalHtml) {
                        if (app.getMainUrl().length() > 0
                                && !app.getMainUrl().startsWith("file:")) {
                            if (app.getMainUrl().startsWith("/")) {
                                app.setMainUrl("file:///" + pathName + "/www"
                                        + app.getMainUrl());
                                Log.e("text", "loaclUrl:" + app.getMainUrl());
                            } else {
                                app.setMainUrl("file:///" + pathName + "/www/"
                                        + app.getMainUrl());
                                Log.e("text", "loaclUrl:" + app.getMainUrl());
                            }
                        }
                        setAppComponent(app);
                    } else if (app.getType() == MicroApp.AppType_PreApk) {
                        // Built-in screen URIs become class names: id=1 articles, id=2 contacts
                        // (only when NanWaiTeacher is 0), and id=3 news. Any other value is kept
                        // as it is.
                        if (app.getMainUrl().equals("iportal://app?id=1")) {
                            // 发表文章
                            app.setMainUrl("com.minonix.iportal.app.publisharticle.ArticleSiteSelectActivity");
                        } else if (app.getMainUrl().equals("iportal://app?id=2")) {
                            // 联系人
                            if (Urls.NanWaiTeacher == 0) {
                                app.setMainUrl("com.minonix.iportal.app.contact.ContactActivity");
                            }
                        } else if (app.getMainUrl().equals("iportal://app?id=3")) {
                            // 新闻
                            app.setMainUrl("com.minonix.iportal.news.NewsSiteSelectActivity");
                        }
                        setAppComponent(app);
                    } else if (app.getType() == MicroApp.AppType_ReactNative) {
                        // The React Native entry becomes pathName plus mainUrl. This branch never
                        // calls setAppComponent, so no success callback follows.
                        if (app.getMainUrl().length() > 0) {
                            app.setMainUrl(pathName + app.getMainUrl());
                        }
                    } else {
                        setAppComponent(app);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File f) {
                super.onFailure(statusCode, headers, throwable, f);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The install listener must be set, because it is called here without a null
                // check.
                installListener.onInstallFailure();
            }

            @Override
            public void onCancel() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                installListener.onInstallFailure();
                super.onCancel();
            }
        };
        RequestParams params = new RequestParams();
        params.setOvertime(15000L);
        // A GET with a 15000 ms timeout. The handle is kept so the dialog's cancel action and
        // removeHandle can stop it.
        appInstallHandler = SeuHttpClient.getClient().get(url, params, handler);
        // The progress dialog appears only in MODE_NORMAL, MODE_OPEN or an unlisted mode.
        // Otherwise the shared dialog is set to null, so the progress callbacks skip it.
        if (mode != MODE_GENCH_OPEN && mode != MODE_DEFAULT && mode != MODE_GENCH_UPDATE)
            progressDialog = CommonProgressDialog.createDownloadProgressDialog(
                    activity, progressDialog, app.getAppName(),
                    appInstallHandler);
        else
            progressDialog = null;

    }

    /**
     * Update download for one original app. A second request for the same orginAppId is ignored
     * until the first finishes, fails or is cancelled.
     */
    private void downloadZip(String url, File f, final UpdateApp app) {
        if (handles.containsKey("" + app.getOrginAppId())) {
            return;//下载完成前一直都不去操作
        }
        SudyFileHttpResponseHandler handler = new SudyFileHttpResponseHandler(f) {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (progressDialog != null) {
                    progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                    progressDialog.setMax(totalSize / 1024);
                    progressDialog.setProgress(bytesWritten / 1024);
                }
                double res = bytesWritten;
                double tot = totalSize;
                // Percent of bytes received. For example, 512 of 2048 gives 25. With totalSize 0,
                // the double division gives NaN (cast to 0) or Infinity (cast to
                // Integer.MAX_VALUE).
                int percent = (int) (res / tot * 100);
                Iterator<FileDownMngr.ProgressChange> it = listeners.iterator();
                while (it.hasNext()) {
                    FileDownMngr.ProgressChange l = it.next();
                    l.onProgressChange("" + app.getOrginAppId(), percent);
                }
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File f) {
                // Observers hear of success before the file is checked, so they are told even when
                // the update then stops for a missing file.
                Iterator<FileDownMngr.ProgressChange> it = listeners.iterator();
                while (it.hasNext()) {
                    FileDownMngr.ProgressChange l = it.next();
                    l.onSuccess("" + app.getOrginAppId());
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!f.exists()) {
                    Log.e("更新安装app", "下载app未成功");
                    ToastUtil.show("更新文件未下载成功");
                    // Every early return removes the handle, so a later update for this app is not
                    // blocked.
                    handles.remove("" + app.getOrginAppId());
                    return;
                }
                // 解压文件
                String pathName = SettingManager.getSettingsManager(activity).getAppDirectory(app.getOrginAppId());
                File dirFile = new File(pathName);
                SeuUtil.clearFiles(dirFile);
                try {
                    ZipUtil.UnZipFolder(f, pathName);
                    appDao = getHelper().getMicroAppDao();
                    if (app.getType() == MicroApp.AppType_NativeApk) {
                        if (app.getInstallMode() != null
                                && app.getInstallMode().equals(
                                MicroApp.Install_Mode_Download)) {
                            File file = new File(pathName);
                            if (file.exists() && file.isDirectory()) {
                                File[] files = file.listFiles();
                                for (File apk : files) {
                                    if (apk.getName().endsWith(".apk")
                                            || apk.getName().endsWith(".APK")) {
                                        openApk(apk, app);
                                    }
                                }
                            }
                        } else if (app.getInstallMode() != null
                                && app.getInstallMode().equals(
                                MicroApp.Install_Mode_Register)) {
                            PackageInfo info = null;
                            try {
                                info = activity
                                        .getPackageManager()
                                        .getPackageInfo(app.getInstallUrl(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            // A Register-mode package that is installed falls through to
                            // updateFromApp. A missing package stops the update.
                            if (info == null) {
                                ToastUtil.show("应用未找到！");
                                handles.remove("" + app.getOrginAppId());
                                return;
                            }

                        } else if (app.getInstallMode() != null && app.getInstallMode().equals(MicroApp.Install_Mode_External)) {
                            String downUrl = app.getExternalUrl();
                            String fileName = SettingManager.DIALOG_OTHER_APK_PATH
                                    + downUrl.substring(downUrl
                                    .lastIndexOf("/"));
                            final File apkFile = new File(fileName);
                            File parentFile = apkFile.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            downloadApk(downUrl, apkFile, app);
                        }
                    } else if (app.getType() == MicroApp.AppType_LocalHtml) {
                        if (app.getMainUrl().length() > 0
                                && !app.getMainUrl().startsWith("file:")) {
                            if (app.getMainUrl().startsWith("/")) {
                                app.setMainUrl("file:///" + pathName + "/www"
                                        + app.getMainUrl());
                            } else {
                                app.setMainUrl("file:///" + pathName + "/www/"
                                        + app.getMainUrl());
                            }
                        }
                    } else if (app.getType() == MicroApp.AppType_PreApk) {
                        // Same URI mapping as for installs, except that the contacts URI is always
                        // rewritten. An unknown pre-apk URI stops the update with a toast.
                        if (app.getMainUrl().equals("iportal://app?id=1")) {
                            // 发表文章
                            app.setMainUrl("com.minonix.iportal.app.publisharticle.ArticleSiteSelectActivity");
                        } else if (app.getMainUrl().equals("iportal://app?id=2")) {
                            // 联系人
                            app.setMainUrl("com.minonix.iportal.app.contact.ContactActivity");
                        } else if (app.getMainUrl().equals("iportal://app?id=3")) {
                            // 新闻
                            app.setMainUrl("com.minonix.iportal.news.NewsSiteSelectActivity");
                        } else {
                            ToastUtil.show("功能正在完善");
                            handles.remove("" + app.getOrginAppId());
                            return;
                        }
                    } else if (app.getType() == MicroApp.AppType_ReactNative) {
                        if (app.getMainUrl().length() > 0) {
                            app.setMainUrl(pathName + app.getMainUrl());
                        }
                    }
                    // Rewrites the cache and micro-app rows to the new version. This is reached
                    // for every type that did not return early, including Download and External
                    // native modes.
                    updateFromApp(app);
                } catch (Exception e) {
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                }

                // The handle is removed after the update attempt even if unzipping threw, which
                // allows a retry.
                if (handles.containsKey("" + app.getOrginAppId())) {
                    handles.remove("" + app.getOrginAppId());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File f) {
                super.onFailure(statusCode, headers, throwable, f);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Failure is reported to the install listener first, and then to each progress
                // observer under the app's orginAppId key.
                installListener.onInstallFailure();
                Iterator<FileDownMngr.ProgressChange> it = listeners.iterator();
                while (it.hasNext()) {
                    FileDownMngr.ProgressChange l = it.next();
                    l.onFailure("" + app.getOrginAppId());
                }
                if (handles.containsKey("" + app.getOrginAppId())) {
                    handles.remove("" + app.getOrginAppId());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                installListener.onInstallFailure();
                handles.remove("" + app.getOrginAppId());
            }
        };
        RequestParams params = new RequestParams();
        params.setOvertime(15000L);
        appInstallHandler = SeuHttpClient.getClient().get(url, params, handler);
        if (mode != MODE_GENCH_OPEN && mode != MODE_DEFAULT && mode != MODE_GENCH_UPDATE)
            progressDialog = CommonProgressDialog.createDownloadProgressDialog(
                    activity, progressDialog, app.getName(), appInstallHandler);
        else
            progressDialog = null;
        // Registered after the request starts, under the same string key the callbacks later
        // remove.
        handles.put("" + app.getOrginAppId(), appInstallHandler);

    }

    /**
     * 取消app下载的handle
     */
    public static void removeHandle() {
        // Cancels only the most recent zip download. Update downloads tracked in handles remain in
        // that map.
        if (appInstallHandler != null) {
            appInstallHandler.cancel(true);
        }
    }

    /**
     * Changes the sort order of the current user's relation with id "userId_appId". Only
     * SQLException is caught, so the row must exist.
     */
    public static void setUserAppSort(long appId, long sort) {
        try {
            userAppDao = getHelper().getUserMicroAppDao();
            UserMicroApp app = userAppDao.queryForId(SeuMobileUtil
                    .getCurrentUserId() + "_" + appId);
            app.setSort(sort);
            userAppDao.createOrUpdate(app);
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Only the app and context reach the signer. The mainUrl argument is not used.
     */
    public static ParameterMap constructUrlParams(MicroApp app, String mainUrl,
                                                  Context context) {
        return SeuMobileUtil.buildSignUrlParam(context, app);
    }

    /**
     * Returns the highest sort value among the current user's home-page components by ordering
     * descending and taking the first. It returns 0 when there are none or the query fails.
     */
    public static int queryMaxSort() {
        try {
            QueryBuilder<UserComponent, String> queryBuilder = getHelper()
                    .getUserComDao().queryBuilder();
            queryBuilder.orderBy("sort", false);
            queryBuilder
                    .where()
                    .eq("userId", SeuMobileUtil.getCurrentUserId() + "")
                    .and()
                    .eq("isIndex", true);
            UserComponent user = queryBuilder.queryForFirst();
            if (user != null)
                return (int) user.getSort();
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return 0;
    }

    /**
     * Copies the unpacked APK into the shared APK folder and hands it to the system installer. A
     * failed copy is logged, and the install is still attempted.
     */
    private void openApk(File apk, UpdateApp app) {
        String apkPath = SettingManager.DIALOG_OTHER_APK_PATH + "/"
                + apk.getName();
        File apkFile = new File(apkPath);
        File parentFile = apkFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            // 复制到指定安装目录
            FileUtil.copyFile(apk, apkFile);
        } catch (IOException e) {

            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        FileUtil.openApk(activity, apkFile);
    }

    /**
     * Same copy-and-install as the UpdateApp variant, then setAppComponent continues the install
     * flow before the system installer has finished.
     */
    private void openApk(File apk, IportalApp app) {
        String apkPath = SettingManager.DIALOG_OTHER_APK_PATH + "/"
                + apk.getName();
        File apkFile = new File(apkPath);
        File parentFile = apkFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            // 复制到指定安装目录
            FileUtil.copyFile(apk, apkFile);
        } catch (IOException e) {

            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        FileUtil.openApk(activity, apkFile);
        setAppComponent(app);
    }

    /**
     * 安装完成后处理应用组件：默认安装模式下在本地解析组件并保存应用，其他模式从服务器获取组件
     *
     * @param app
     */
    private void setAppComponent(IportalApp app) {
        // Outside MODE_DEFAULT, the component list is fetched from the server and the flow
        // continues in getAppComponent. MODE_DEFAULT parses components from the app itself, saves
        // it, and reports success at once.
        if (mode != MODE_DEFAULT) {
            getAppComponent(app);
        } else {
            JSONObjectUtil.analysisAppCom(activity, app, null);
            insertMicroApp(app);
            installListener.onInstallSuccess();
        }
    }


    /*
     * 原生apk下载安装
     */
    private void downloadApk(String url, File f, final UpdateApp app) {
        // Separate APK download for an External-mode update. On success it only starts the system
        // installer; it never calls updateFromApp or a listener.
        if (mode != MODE_DEFAULT && mode != MODE_GENCH_OPEN
                && mode != MODE_GENCH_UPDATE)
            progressDialog = CommonProgressDialog.createDownloadProgressDialog(
                    activity, progressDialog, app.getName());
        else
            progressDialog = null;
        RequestParams params = new RequestParams();
        SeuHttpClient.getClient().get(url, params,
                new SudyFileHttpResponseHandler(f) {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        if (progressDialog != null) {
                            progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                            progressDialog.setMax(totalSize / 1024);
                            progressDialog.setProgress(bytesWritten / 1024);
                        }
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File f) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!f.exists()) {
                            return;
                        }
                        try {
                            if (app.getType() == MicroApp.AppType_NativeApk) {
                                if (app.getInstallMode() != null
                                        && app.getInstallMode().equals(
                                        MicroApp.Install_Mode_External)) {
                                    FileUtil.openApk(activity, f);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            SeuLogUtil.error(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File f) {
                        super.onFailure(statusCode, headers, throwable, f);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * External-mode install APK download. After starting the system installer it calls
     * setAppComponent, which drives the success callback. A failure here only closes the dialog.
     */
    private void downloadApk(String url, File f, final IportalApp app) {
        if (mode != MODE_DEFAULT && mode != MODE_GENCH_OPEN
                && mode != MODE_GENCH_UPDATE)
            progressDialog = CommonProgressDialog.createDownloadProgressDialog(
                    activity, progressDialog, app.getAppName());
        else
            progressDialog = null;
        RequestParams params = new RequestParams();
        SeuHttpClient.getClient().get(url, params,
                new SudyFileHttpResponseHandler(f) {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        if (progressDialog != null) {
                            progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
                            progressDialog.setMax(totalSize / 1024);
                            progressDialog.setProgress(bytesWritten / 1024);
                        }
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File f) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!f.exists()) {
                            return;
                        }
                        try {
                            if (app.getType() == MicroApp.AppType_NativeApk) {
                                if (app.getInstallMode() != null
                                        && app.getInstallMode().equals(
                                        MicroApp.Install_Mode_External)) {
                                    FileUtil.openApk(activity, f);
                                    setAppComponent(app);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            SeuLogUtil.error(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, File f) {
                        super.onFailure(statusCode, headers, throwable, f);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Removes the current user's relations whose appVersionId is appId. It relies on userAppDao
     * having been set by an earlier call.
     */
    public static void deleteUserMicroApp(long appId) {
        try {
            List<UserMicroApp> apps = userAppDao.queryBuilder().where().eq("appVersionId", appId).and()
                    .eq("userId", SeuMobileUtil.getCurrentUserId()).query();
            Iterator<UserMicroApp> it = apps.iterator();
            while (it.hasNext()) {
                UserMicroApp app = it.next();
                deleteUserApp(app);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * 后台更新 本地缓存对象 自动升级
     *
     * @param app
     */
    private void updateFromApp(UpdateApp app) {

        // Moves both local copies of an app to the new version. First the cache row for the
        // original app, then the installed row keyed by oldAppId, are rewritten and re-keyed to
        // the update's id.
        long oldAppId = app.getOldAppId();
        Log.e("gengxi", "gengxin卡片的appid" + oldAppId);
        try {
            cappDao = getHelper().getCacheAppDao();
            List<CacheApp> caches = new ArrayList<CacheApp>();

            // Rows with this original app id are ordered by sort, and the first one is updated. No
            // cached row means the update fails.
            caches.addAll(DBQueryUtil
                    .list("select a.* from t_m_cacheapp a where a.orginAppId=? order by a.sort ",
                            CacheApp.class, app.getOrginAppId() + ""));
            if (caches.size() <= 0) {
                installListener.onInstallFailure();
                return;
            }
            CacheApp cacheApp = caches.get(0);
            cacheApp.setUpdateTime(System.currentTimeMillis() + "");
            cacheApp.setAppName(app.getName());
            cacheApp.setOrginAppId(app.getOrginAppId());
            cacheApp.setInstallMode(app.getInstallMode());
            cacheApp.setIconUrl(app.getIconUrl());
            cacheApp.setMainUrl(app.getMainUrl());
            cacheApp.setPushShowUrl(app.getPushShowUrl());
            cacheApp.setPublishTime(app.getPublishTime());
            cacheApp.setDescription(app.getDescription());
            cacheApp.setScreenshots(app.getScreenshots());
            cacheApp.setDownloadUrl(app.getDownloadUrl());
            cacheApp.setInstallCount(app.getInstallCount());
            cacheApp.setClickCount(app.getClickCount());
            cacheApp.setAppCategoryId(app.getAppCategoryId());
            cacheApp.setAuthor(app.getAuthor());
            cacheApp.setAppSize(app.getAppSize());
            cacheApp.setDeveloper(app.getDeveloper());
            cacheApp.setCompatibility(app.getCompatibility());
            cacheApp.setRankAmount(app.getRankAmount());
            cacheApp.setRankCount(app.getRankCount());
            cacheApp.setVersion(app.getVersion());
            cacheApp.setNewFunction(app.getNewFunction());
            cacheApp.setDownload(true);
            cacheApp.setHideActionbar(app.getHideActionbar());
            cacheApp.setAuthType(app.getAuthType());
            cacheApp.setUrlExtra(app.getUrlExtra());
            cacheApp.setPermissions(app.getPermissions());
            cacheApp.setPackageName(app.getPackageName());
            cacheApp.setCertSHA1(app.getCertSHA1());
            cacheApp.setTransactionCountUrl(app.getTransactionCountUrl());
            cacheApp.setCategoryIds(app.getCategoryIds());
            cacheApp.setFixed(app.getFixed());
            cacheApp.setCanEnter(app.getCanEnter());
            // The row is deleted under its old key before its id changes. createOrUpdate then
            // writes it under the new key, so no stale copy remains.
            cappDao.delete(cacheApp);
            // 置主键
            cacheApp.setAppId(app.getId());

            cappDao.createOrUpdate(cacheApp);
            // A persistent flag set after the cache row is rewritten.
            PreferenceUtil.getInstance(activity).savePersistSys("isRefreshCollect", true);
            Log.e("dev", "cache表更新");
        } catch (SQLException e) {
            e.printStackTrace();
            ToastUtil.show("更新失败" + e.getMessage());
            installListener.onInstallFailure();
            SeuLogUtil.error(e);
        }

        // The second phase runs even if the cache phase hit an SQL error.
        try {
            appDao = getHelper().getMicroAppDao();
            updateAppDao = getHelper().getUpdateAppDao();
            // The installed row is found under the version being replaced. If it is missing, the
            // update fails with a toast.
            MicroApp microApp = appDao.queryForId(oldAppId);
            if (microApp == null) {
                ToastUtil.show("更新失败");
                installListener.onInstallFailure();
                return;
            }
            microApp.setUpdateTime(System.currentTimeMillis() + "");
            microApp.setAppName(app.getName());
            microApp.setOrginAppId(app.getOrginAppId());
            microApp.setInstallMode(app.getInstallMode());
            microApp.setIconUrl(app.getIconUrl());
            microApp.setMainUrl(app.getMainUrl());
            microApp.setPushShowUrl(app.getPushShowUrl());
            microApp.setPublishTime(app.getPublishTime());
            microApp.setDescription(app.getDescription());
            microApp.setScreenshots(app.getScreenshots());
            microApp.setDownloadUrl(app.getDownloadUrl());
            microApp.setInstallCount(app.getInstallCount());
            microApp.setClickCount(app.getClickCount());
            microApp.setAppCategoryId(app.getAppCategoryId());
            microApp.setAuthor(app.getAuthor());
            microApp.setAppSize(app.getAppSize());
            microApp.setDeveloper(app.getDeveloper());
            microApp.setCompatibility(app.getCompatibility());
            microApp.setRankAmount(app.getRankAmount());
            microApp.setRankCount(app.getRankCount());
            microApp.setVersion(app.getVersion());
            microApp.setNewFunction(app.getNewFunction());
            microApp.setDownload(true);
            microApp.setHideActionbar(app.getHideActionbar());
            microApp.setAuthType(app.getAuthType());
            microApp.setUrlExtra(app.getUrlExtra());
            microApp.setPermissions(app.getPermissions());
            microApp.setPackageName(app.getPackageName());
            microApp.setCertSHA1(app.getCertSHA1());
            microApp.setTransactionCountUrl(app.getTransactionCountUrl());
            microApp.setCategoryIds(app.getCategoryIds());
            microApp.setFixed(app.getFixed());
            microApp.setCanEnter(app.getCanEnter());
            // The old row is removed, and each user relation is re-created with appVersionId set
            // to the new id. The relation's primary key may change, so it is deleted first.
            appDao.delete(microApp);
            List<UserMicroApp> users = queryUserApp(microApp.getAppId());
            Iterator<UserMicroApp> it = users.iterator();
            while (it.hasNext()) {
                UserMicroApp userApp = it.next();
                AppOperationUtil.deleteUserApp(userApp);
                userApp.setAppVersionId(app.getId());
                AppOperationUtil.createUserApp(userApp);
            }
            // 置主键
            microApp.setAppId(app.getId());
            appDao.createOrUpdate(microApp);
            // The component fetch continues through installToNetOrNot and insertMicroApp to
            // onInstallSuccess. That is where an update reports success.
            getAppComponent(microApp);

            // The pending update row is dropped, so checkApp no longer takes the update branch for
            // this app.
            updateAppDao.delete(app);

            Log.e("gengxi", "gengxin卡片的app信息更新");


        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
            ToastUtil.show("更新失败" + e.getMessage());
            installListener.onInstallFailure();
        }

    }


    /**
     * 保存本地应用
     *
     * @param app
     */
    private void insertMicroApp(IportalApp app) {
        // Saves a finished install. Older versions of the same original app are removed after
        // their user relations are moved to this appId. Pending update rows and caches are reset.
        // A relation for the current user is added if missing.
        try {
            appDao = getHelper().getMicroAppDao();
            updateAppDao = getHelper().getUpdateAppDao();
            // 安装成功，将状态置新
            if (app instanceof CacheApp) {
                MicroApp microApp = copyCacheApp2MicroApp((CacheApp) app);
                microApp.setDownload(true);
                // Other versions are rows with the same orginAppId but a different appId. For
                // example, installing appId 20 of original 5 moves the users of appId 17 to 20 and
                // deletes row 17.
                List<MicroApp> items = appDao.queryBuilder().where()
                        .eq("orginAppId", app.getOrginAppId()).and()
                        .ne("appId", app.getAppId()).query();

                Iterator<MicroApp> it = items.iterator();
                while (it.hasNext()) {
                    MicroApp tmpApp = it.next();
                    // 查询该用户与该应用的关系
                    List<UserMicroApp> apps = AppOperationUtil
                            .queryUserApp(tmpApp.getAppId());
                    if (apps == null || apps.size() == 0) {
                        continue;
                    }
                    Iterator<UserMicroApp> itUser = apps.iterator();
                    while (itUser.hasNext()) {
                        UserMicroApp app2 = itUser.next();
                        AppOperationUtil.deleteUserApp(app2);

                        app2.setAppVersionId(app.getAppId());
                        AppOperationUtil.createUserApp(app2);
                    }
                }
                appDao.delete(items);

                // The UpdateApp row is found by the new appId and removed if present.
                UpdateApp updateApp = updateAppDao.queryForId(app.getAppId());
                if (updateApp != null) {
                    updateAppDao.delete(updateApp);
                }

                // When an older version was replaced, the saved update-list time goes back to 0
                // and the web view cache is cleared, so pages from the old version are not served.
                if (items != null && items.size() > 0) {
                    PreferenceUtil.getInstance(activity).saveCacheUser("Update_App_List", 0L);// 当完成对版本的更新后就重置跟新时间为0
                    SeuUtil.clearWebviewCache(activity);
                }
                microApp.setState(1);
                // When TargetType is 401, the new app goes to the top by taking one less than the
                // current minimum sort. For example, a minimum of 3 gives 2, and 0 gives -1.
                if (Urls.TargetType == 401) {
                    int sort = (int) queryMinSort() - 1;
                    app.setSort(sort);// 置顶
                    microApp.setSort(sort);
                }
                appDao.createOrUpdate(microApp);
            } else {
                List<MicroApp> items = appDao.queryBuilder().where()
                        .eq("orginAppId", app.getOrginAppId()).and()
                        .ne("appId", app.getAppId()).query();

                Iterator<MicroApp> it = items.iterator();
                while (it.hasNext()) {
                    MicroApp tmpApp = it.next();
                    // 查询该用户与该应用的关系
                    List<UserMicroApp> apps = AppOperationUtil
                            .queryUserApp(tmpApp.getAppId());
                    if (apps == null || apps.size() == 0) {
                        continue;
                    }

                    Iterator<UserMicroApp> itUser = apps.iterator();
                    while (itUser.hasNext()) {
                        UserMicroApp app2 = itUser.next();
                        AppOperationUtil.deleteUserApp(app2);

                        app2.setAppVersionId(app.getAppId());
                        AppOperationUtil.createUserApp(app2);
                    }
                }
                appDao.delete(items);

                UpdateApp updateApp = updateAppDao.queryForId(app.getAppId());
                if (updateApp != null) {
                    updateAppDao.delete(updateApp);
                }
                if (items != null && items.size() > 0) {
                    PreferenceUtil.getInstance(activity).saveCacheUser("Update_App_List", 0L);// 当完成对版本的更新后就重置跟新时间为0
                    SeuUtil.clearWebviewCache(activity);
                }

                app.setDownload(true);
                // Anything that is not a CacheApp is saved through a MicroApp cast, so callers
                // pass MicroApp instances here.
                appDao.createOrUpdate((MicroApp) app);
            }
            // The current user gets a relation only when none exists for this appId, so reinstalls
            // do not change the stored sort or index settings.
            List<UserMicroApp> userApps = AppOperationUtil
                    .queryCurrentUserApp(app.getAppId());
            if (userApps == null || userApps.size() == 0) {
                AppOperationUtil.createUserApp(app);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }

    }

    /**
     * Smallest sort in the micro-app table. It returns 0 when the query fails.
     */
    private long queryMinSort() {
        long sort = 0;
        try {
            appDao = getHelper().getMicroAppDao();
            sort = appDao.queryRawValue("select min(sort) from t_m_microapp");
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return sort;
    }

    /**
     * The given id is matched against appVersionId for the current user. The result is an empty
     * list when nothing matches and null if the query fails.
     */
    public static List<UserMicroApp> queryCurrentUserApp(long orginAppId) {
        List<UserMicroApp> apps = null;
        try {
            userAppDao = getHelper().getUserMicroAppDao();
            // 查询该用户与该应用的关系
            apps = userAppDao.queryBuilder().where()
                    .eq("appVersionId", orginAppId).and()
                    .eq("userId", SeuMobileUtil.getCurrentUserId()).query();
            if (apps == null)
                apps = new ArrayList<UserMicroApp>();
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return apps;
    }

    /**
     * Builds the relation from appId and orginAppId and copies the sort, index flag (isIndexApp 1
     * means true), index sort, package, fixed and canEnter values.
     */
    public static void createUserApp(IportalApp app) {

        UserMicroApp userApp = new UserMicroApp(app.getAppId(),
                app.getOrginAppId());
        userApp.setSort(app.getSort());
        userApp.setIndex(app.getIsIndexApp() == 1 ? true : false);
        userApp.setIndexSort(app.getIndexSort());
        userApp.setPackageName(app.getPackageName());
        userApp.setFixed(app.getFixed());
        userApp.setCanEnter(app.getCanEnter());
        AppOperationUtil.createUserApp(userApp);

    }

    /**
     * Matches the appId column, not appVersionId, for the current user. It relies on userAppDao
     * already being set.
     */
    public static void deleteUserApp(long orginAppId) {
        try {
            List<UserMicroApp> apps = userAppDao.queryBuilder().where().eq("appId", orginAppId).and()
                    .eq("userId", SeuMobileUtil.getCurrentUserId()).query();
            Iterator<UserMicroApp> it = apps.iterator();
            while (it.hasNext()) {
                UserMicroApp app = it.next();
                AppOperationUtil.deleteUserApp(app);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Lets SQL errors reach the caller, unlike most helpers here. A null relation is ignored.
     */
    public static void deleteUserApp(UserMicroApp userApp) throws SQLException {
        userAppDao = getHelper().getUserMicroAppDao();
        if (userApp != null)
            userAppDao.delete(userApp);
    }


    /**
     * Inserts or replaces one relation by its primary key. Errors are only logged.
     */
    public static void createUserApp(UserMicroApp userApp) {
        try {
            userAppDao = getHelper().getUserMicroAppDao();
            userAppDao.createOrUpdate(userApp);
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Finds the current user's relation by the appId column, then loads the installed version that
     * the relation's appVersionId points to. It returns null when there is no relation, no row, or
     * an error.
     */
    public static MicroApp load(long orginAppId) {
        MicroApp microApp = null;
        try {
            List<UserMicroApp> userApps = getHelper().getUserMicroAppDao()
                    .queryBuilder().where().eq("appId", orginAppId).and()
                    .eq("userId", SeuMobileUtil.getCurrentUserId()).query();
            if (userApps != null && userApps.size() > 0) {
                UserMicroApp userApp = userApps.get(0);
                microApp = getHelper().getMicroAppDao()
                        .queryForId(userApp.getAppVersionId());
                return microApp;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return microApp;
    }

    /**
     * Asks the server for the app's components. Only a result of "1" continues, parsing the data
     * and finishing the install. Any other reply or failure notifies no listener.
     */
    private void getAppComponent(final IportalApp app) {

        RequestParams params = new RequestParams();
        String url = Urls.Get_App_Component_URL;
        params.put("appId", app.getAppId());

        SeuHttpClient.getClient().post(url, params,
                new SudyJsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            if (response != null) {
                                if (response.getString("result").equals("1")) {
                                    JSONObject data = response
                                            .getJSONObject("data");
                                    JSONObjectUtil.analysisAppCom(activity,
                                            app, data);
                                    installToNetOrNot(app);
                                } else {
                                    SeuLogUtil.error(TAG,
                                            response.getString("reason"));
                                }
                            }
                        } catch (JSONException e) {
                            SeuLogUtil.error(e);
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
     * MODE_DEFAULT and MODE_OPEN save the app and report success at once. MODE_NORMAL and the two
     * forced modes first report the install to the server.
     */
    private void installToNetOrNot(IportalApp app) {
        if (mode != MODE_NORMAL && mode != AppOperationUtil.MODE_GENCH_UPDATE
                && mode != AppOperationUtil.MODE_GENCH_OPEN) {
            insertMicroApp(app);
            installListener.onInstallSuccess();
        } else {
            installToNet(app);
        }
    }

    /**
     * Reports an install to the server and, on result "1", saves the app and signals success. A
     * null app sends version "1.3.8" and appId 0 and stops after the reply, so it is only counted.
     */
    public void installToNet(final IportalApp app) {
        RequestParams params = new RequestParams();
        String url = Urls.Install_App_URL;
        params.put("mobileId",
                SeuMobileUtil.getUserSerialNoMd5(SeuMobileUtil.getContext()));
        params.put("mobileType", SeuMobileUtil.getPhoneModel());
        params.put("os", SeuMobileUtil.getPhoneRelease());
        params.put("clientType", "android");
        params.put("version",
                app == null ? "1.3.8" : app.getVersion());
        params.put("appId", app == null ? 0 : app.getAppId());

        SeuHttpClient.getClient().post(url, params,
                new SudyJsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            if (response != null) {
                                if (response.getString("result").equals("1")) {
                                    // app为null则不是流程安装 即仅仅请求安装次数
                                    if (app == null)
                                        return;
                                    insertMicroApp(app);
                                    installListener.onInstallSuccess();
                                } else {
                                    SeuLogUtil.error(TAG,
                                            response.getString("reason"));
                                }
                            }
                        } catch (JSONException e) {
                            SeuLogUtil.error(e);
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
     * 新增桌面，添加到微应用
     *
     * @param cacheApp
     */
    public static void addMirApp(CacheApp cacheApp) {

        // Saves a cache app as a not-downloaded installed row with state 1 and links it to the
        // current user, without any download.
        try {
            // 此处仅仅保存虚拟应用到app表
            MicroApp microApp = copyCacheApp2MicroApp(cacheApp);
            microApp.setDownload(false);
            microApp.setState(1);
            if (appDao == null) {
                appDao = getHelper().getMicroAppDao();
            }
            appDao.createOrUpdate(microApp);
            createUserApp(cacheApp);
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }

        return;
    }

    /**
     * Returns every user's relations whose appVersionId equals the given id. The list is empty
     * when nothing matches and null if the query fails.
     */
    public static List<UserMicroApp> queryUserApp(long orginAppId) {
        List<UserMicroApp> apps = null;
        try {
            userAppDao = getHelper().getUserMicroAppDao();
            // 查询该用户与该应用的关系
            apps = userAppDao.queryForEq("appVersionId", orginAppId);
            if (apps == null)
                apps = new ArrayList<UserMicroApp>();
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return apps;
    }

    /**
     * 卸载应用 1.删除app表中的应用 2.删除用户与应用、组件的关系 3.删除t_m_msgcomponent和t_m_updateapp中的数据
     * 4.清除应用目录并取消正在进行的下载
     *
     * @param app
     * @param context
     */
    public static void uninstallApp(MicroApp app, Context context) {
        // If more than one relation points to this version, only the current user's relation and
        // components are removed. The shared row and files stay.
        if (app == null)
            return;
        if (queryUserApp(app.getAppId()).size() > 1) {// 如果是共享的版本 就卸载计数
            deleteUserApp(app.getOrginAppId());
            deleteUserCom(app.getOrginAppId());

            return;
        }
        // For native apps still on the device, the system uninstall screen opens. If the package
        // is already gone, the toast reports success straight away.
        if (app.getType() == MicroApp.AppType_NativeApk) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(
                        app.getInstallUrl(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                SeuLogUtil.error(e1);
            }
            if (info == null)
                ToastUtil.show("卸载成功");
            else {
                Uri packageURI = Uri.parse("package:" + app.getInstallUrl());
                context.startActivity(new Intent(Intent.ACTION_DELETE,
                        packageURI));
            }
        }
        try {
            // Deletes the installed row, the current user's relations and components, message
            // components, and pending update rows, in that order. An SQL error stops the remaining
            // deletions.
            DBHelper.getInstance(context).getMicroAppDao().delete(app);
            deleteUserApp(app.getOrginAppId());
            deleteUserCom(app.getOrginAppId());
            DBHelper.getInstance(context)
                    .getMsgComponentDao()
                    .executeRaw(
                            "delete from t_m_msgcomponent where appId=?",
                            app.getOrginAppId() + "");
            DBHelper.getInstance(context)
                    .getUpdateAppDao()
                    .executeRaw(
                            "delete from t_m_updateapp where orginAppId=?",
                            app.getOrginAppId() + "");
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }

        // Clears the app's files, then cancels any running update download. The handle is removed
        // only when cancel reports success.
        String pathName = SettingManager.getSettingsManager(context).getAppDirectory(app.getOrginAppId());
        SeuUtil.clearFiles(new File(pathName));

        RequestHandle handle = handles.get("" + app.getOrginAppId());
        if (handle == null) {
            return;
        }
        if (handle.cancel(true)) {
            handles.remove("" + app.getOrginAppId());
        }
    }

    /**
     * Like deleteUserCom, it checks each of the current user's components for the app. It deletes
     * components that no one else uses but keeps the user relation rows.
     */
    public static void onlyDeleteUserCom(long appId) {
        // 准备用户与模块的关系
        try {
            List<UserComponent> list = getHelper()
                    .getUserComDao()
                    .queryBuilder()
                    .where()
                    .eq("appId", appId)
                    .and()
                    .eq("userId",
                            SeuMobileUtil.getCurrentUserId()).query();
            Iterator<UserComponent> it = list.iterator();
            while (it.hasNext()) {
                UserComponent userCom = it.next();
                onlyDeleteUserCom(userCom);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Counts relations to the component. Exactly one means the component is private, so it is
     * deleted. More than one keeps it. None deletes every component of the app.
     */
    private static void onlyDeleteUserCom(UserComponent userCom) {
        try {
            List<UserComponent> list = getHelper()
                    .getUserComDao()
                    .queryBuilder()
                    .where()
                    .eq("componentId", userCom.getComponentId()).query();

            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    // 删除私有化模块
                    getHelper().getComponentDao().executeRaw(
                            "delete from tbl_Component where comId=?",
                            userCom.getComponentId() + "");
                }
            } else {
                // 删除共有化模块
                getHelper().getComponentDao().executeRaw(
                        "delete from tbl_Component where appId=?",
                        userCom.getAppId() + "");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    public static void deleteUserCom(long appId) {
        // 准备用户与模块的关系
        try {
            List<UserComponent> list = getHelper()
                    .getUserComDao()
                    .queryBuilder()
                    .where()
                    .eq("appId", appId)
                    .and()
                    .eq("userId",
                            SeuMobileUtil.getCurrentUserId()).query();
            Iterator<UserComponent> it = list.iterator();
            while (it.hasNext()) {
                UserComponent userCom = it.next();
                deleteUserCom(userCom);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Same component rule as onlyDeleteUserCom. It also deletes the relation itself when at least
     * one relation exists.
     */
    private static void deleteUserCom(UserComponent userCom) {
        try {
            List<UserComponent> list = getHelper()
                    .getUserComDao()
                    .queryBuilder()
                    .where()
                    .eq("componentId", userCom.getComponentId()).query();

            if (list != null && list.size() > 0) {
                if (list.size() == 1) {
                    // 删除私有化模块
                    getHelper().getComponentDao().executeRaw(
                            "delete from tbl_Component where comId=?",
                            userCom.getComponentId() + "");
                }
                getHelper().getUserComDao().delete(userCom);
            } else {
                // 删除共有化模块
                getHelper().getComponentDao().executeRaw(
                        "delete from tbl_Component where appId=?",
                        userCom.getAppId() + "");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * 返回当前用户首页显示的组件列表
     *
     * @return
     */
    public static List<Component> queryIndex() {
        // The home-page components linked to the current user, sorted by the relation's sort
        // value.
        return DBQueryUtil.list(
                "select c.* from tbl_Component c, tbl_ComponentUser uc where uc.componentId=c.comId and uc.isIndex=? and uc.userId=? order by uc.sort",
                Component.class, "1", SeuMobileUtil.getCurrentUserId() + "");
    }

    /**
     * An empty order string and a null index flag give only the package filter, with no ordering.
     */
    public static List<MicroApp> listEqPackage(String packageName) {
        return listOrderBy("", packageName, null);
    }

    /**
     * Lists the current user's installed apps with optional filters. For example, orderBySort
     * "sort", package "p" and true give "... and ua.packageName = ? and ua.isIndex = 1 order by
     * ua.sort" with arguments [userId, "p"].
     */
    public static List<MicroApp> listOrderBy(String orderBySort,
                                             String packageName, Boolean isShowOnFirstPage) {

        List<MicroApp> items = new ArrayList<MicroApp>();

        String andCondition = "";
        if (packageName != null) {
            andCondition = " and ua.packageName = ?";
        }
        if (isShowOnFirstPage != null) {
            andCondition = andCondition
                    + " and ua.isIndex = "
                    + (isShowOnFirstPage == true ? 1 : 0);
        }
        // orderBySort is appended as a column name after "ua.". A null or empty value adds no
        // ORDER BY.
        String sql = "select a.* from t_m_microapp a, t_m_user_microapp ua where ua.appVersionId=a.appId  and ua.userId=? "
                + (orderBySort == null || orderBySort.length() <= 0 ? andCondition
                : (andCondition + " order by ua." + orderBySort));
        String userId = SeuMobileUtil.getCurrentUserId() + "";
        // 包名作为绑定参数传入，位于用户ID之后
        String[] args = packageName != null ? new String[]{userId, packageName} : new String[]{userId};
        items.addAll(DBQueryUtil.list(sql, MicroApp.class, args));

        return items;
    }

    /**
     * Components shown or hidden on the home page for the current user, excluding fixed ones and
     * sorted by relation sort.
     */
    public static List<Component> queryComponent(boolean isShowOnFirstPage) {
        String sql = "select c.* from tbl_Component c, tbl_ComponentUser uc where uc.componentId=c.comId and uc.isIndex=? and uc.userId=? ";
        sql += "and uc.fixed != 1";
        sql += " order by uc.sort";
        return DBQueryUtil.list(
                sql,
                Component.class, isShowOnFirstPage ? "1" : "0",
                SeuMobileUtil.getCurrentUserId() + "");
    }

    /**
     * Copies every field of the cache row into a new MicroApp, keeping the same appId, so the
     * installed row and the cache row share a primary key value.
     */
    public static MicroApp copyCacheApp2MicroApp(CacheApp cacheApp) {
        MicroApp microApp = new MicroApp();

        microApp.setAppCategoryId(cacheApp.getAppCategoryId());
        microApp.setAppSize(cacheApp.getAppSize());
        microApp.setAuthor(cacheApp.getAuthor());
        microApp.setAuthType(cacheApp.getAuthType());
        microApp.setClickCount(cacheApp.getClickCount());
        microApp.setCompatibility(cacheApp.getCompatibility());
        microApp.setDescription(cacheApp.getDescription());
        microApp.setDeveloper(cacheApp.getDeveloper());
        microApp.setDownload(cacheApp.isDownload());
        microApp.setDownloadUrl(cacheApp.getDownloadUrl());
        microApp.setExternalUrl(cacheApp.getExternalUrl());
        microApp.setFiveRank(cacheApp.getFiveRank());
        microApp.setFourRank(cacheApp.getFourRank());
        microApp.setHideActionbar(cacheApp.getHideActionbar());
        microApp.setIconUrl(cacheApp.getIconUrl());
        microApp.setAppId(cacheApp.getAppId());
        microApp.setInstallCount(cacheApp.getInstallCount());
        microApp.setInstallMode(cacheApp.getInstallMode());
        microApp.setInstallUrl(cacheApp.getInstallUrl());
        microApp.setIsIndexApp(cacheApp.getIsIndexApp());
        microApp.setJson(cacheApp.getJson());
        microApp.setJsPermission(cacheApp.getJsPermission());
        microApp.setKeywords(cacheApp.getKeywords());
        microApp.setLast(cacheApp.isLast());
        microApp.setMainUrl(cacheApp.getMainUrl());
        microApp.setAppName(cacheApp.getAppName());
        microApp.setNeedUpdate(cacheApp.isNeedUpdate());
        microApp.setNewFunction(cacheApp.getNewFunction());
        microApp.setNull(cacheApp.isNull());
        microApp.setOneRank(cacheApp.getOneRank());
        microApp.setOrginAppId(cacheApp.getOrginAppId());
        microApp.setPreLoginUrl(cacheApp.getPreLoginUrl());
        microApp.setProxyEncoding(cacheApp.getProxyEncoding());
        microApp.setProxyMothod(cacheApp.getProxyMothod());
        microApp.setProxyPassword(cacheApp.getProxyPassword());
        microApp.setProxyUrl(cacheApp.getProxyUrl());
        microApp.setProxyUserName(cacheApp.getProxyUserName());
        microApp.setPublishTime(cacheApp.getPublishTime());
        microApp.setPushShowUrl(cacheApp.getPushShowUrl());
        microApp.setRankAmount(cacheApp.getRankAmount());
        microApp.setRankCount(cacheApp.getRankCount());
        microApp.setRecommend(cacheApp.isRecommend());
        microApp.setScreenshots(cacheApp.getScreenshots());
        microApp.setShowBottomSpec(cacheApp.isShowBottomSpec());
        microApp.setShowLeftSpec(cacheApp.isShowLeftSpec());
        microApp.setShowNewFunction(cacheApp.isShowNewFunction());
        microApp.setShowRightSpec(cacheApp.isShowRightSpec());
        microApp.setShowTopSpec(cacheApp.isShowTopSpec());
        microApp.setState(cacheApp.getState());
        microApp.setThreeRank(cacheApp.getThreeRank());
        microApp.setTwoRank(cacheApp.getTwoRank());
        microApp.setType(cacheApp.getType());
        microApp.setUpdateTime(cacheApp.getUpdateTime());
        microApp.setUrlScope(cacheApp.getUrlScope());
        microApp.setVersion(cacheApp.getVersion());
        microApp.setUrlExtra(cacheApp.getUrlExtra());
        microApp.setPackageName(cacheApp.getPackageName());
        microApp.setPermissions(cacheApp.getPermissions());
        microApp.setTest(cacheApp.isTest());
        microApp.setCertSHA1(cacheApp.getCertSHA1());
        microApp.setTransactionCountUrl(cacheApp.getTransactionCountUrl());
        microApp.setIndexSort(cacheApp.getIndexSort());
        microApp.setSort(cacheApp.getSort());
        microApp.setCategoryIds(cacheApp.getCategoryIds());
        microApp.setFixed(cacheApp.getFixed());
        microApp.setCanEnter(cacheApp.getCanEnter());
        return microApp;
    }

    /**
     * True when the current user has at least one relation. It is false when there are none or the
     * query fails.
     */
    public static boolean hasUserApp() {
        try {
            userAppDao = getHelper().getUserMicroAppDao();

            List<UserMicroApp> userApps = userAppDao.queryForEq("userId",
                    SeuMobileUtil.getCurrentUserId());
            if (userApps == null || userApps.size() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return false;
    }

    /**
     * The current user's apps that have a non-empty mainUrl, sorted by the relation's sort.
     */
    public static List<MicroApp> listIndex() {
        List<MicroApp> items = new ArrayList<MicroApp>();

        items.addAll(DBQueryUtil
                .list("select a.* from t_m_microapp a, t_m_user_microapp ua where ua.appVersionId=a.appId and ua.userId=? and a.mainUrl <>'' order by ua.sort ",
                        MicroApp.class, SeuMobileUtil.getCurrentUserId() + ""));

        return items;
    }

    /**
     * The component argument is fixed at "1", so this returns only component 1 if the current user
     * is linked to it.
     */
    public static List<Component> queryIndexNews() {
        return DBQueryUtil.list(
                "select c.* from tbl_Component c, tbl_ComponentUser uc where uc.componentId=c.comId and uc.componentId=? and uc.userId=? order by uc.sort",
                Component.class, "1", SeuMobileUtil.getCurrentUserId() + "");
    }


    /**
     * True only when the current user's link to the component exists and its fixed value is 1.
     */
    public static boolean isComFixed(long componentId) {
        // 准备用户与模块的关系
        UserComponent item = queryUserCom(componentId);
        if (item != null) {
            return item.getFixed() == 1;
        }
        return false;
    }

    /**
     * 根据id 查询用户与组件的关系
     *
     * @param componentId
     */
    public static UserComponent queryUserCom(long componentId) {
        // The relation key is "userId_componentId". For example, user 3 and component 8 give
        // "3_8". It returns null if the lookup fails.
        try {
            String id = SeuMobileUtil.getCurrentUserId() + "_" + componentId;
            return getHelper().getUserComDao().queryForId(id);

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return null;
    }

    /**
     * All relations of the current user. It returns null, not an empty list, when the query fails.
     */
    public static List<UserMicroApp> queryUserMicroApp() {
        try {
            userAppDao = getHelper().getUserMicroAppDao();
            return userAppDao.queryForEq("userId",
                    SeuMobileUtil.getCurrentUserId());
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
            return null;
        }
    }
}
