/*
 * Static helpers built around one stored Context. setContext should run first, because
 * getProcessName, regApns and getCurrentUser read that field. The signed-in user's id lives in the
 * persist preferences under CURRENT_USER_ID, and getCurrentUser looks that id up in the user table
 * through DBHelper. buildSignUrlParam turns an app's saved code JSON from SettingManager into
 * parameters, and buildSignIntent copies those parameters into Intent extras.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.xmpp.ParameterMap;

import java.security.MessageDigest;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * App-wide helpers: the application context, the process, the device and the signed-in user.
 */
public class SeuMobileUtil {
    public static final String NEED_PRIVACY_TAG = "need_privacy_tag";
    public static final String isImageToolbar = "is_image_toolbar";
    public static final String CURRENT_USER_ID = "current_user_id";
    public static final int REQUEST_LOGIN = 1001;

    /**
     * Held statically for the life of the process; getCurrentUserId treats a null value as no
     * signed-in user.
     */
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
        // FileUtil.init runs with the same context on every call.
        FileUtil.init(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static String getProcessName() {
        // From Android P the framework reports the process name directly; older versions search
        // the running processes for this pid and return null when none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean shouldInit() {
        // True only in the process whose name equals the package name; a process such as
        // "package:remote" or a null name gives false.
        return context.getPackageName().equals(getProcessName());
    }

    public static CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    public static void toRegisterPush(Context ctx) {
        SeuMobileApplication.startJPush(ctx);
    }

    /** Sends the push alias of this device for the signed-in user to the portal. */
    public static void regApns() {
        RequestParams params = new RequestParams();
        // Marks the request so that SeuHttpClient.prepare adds the login token to it.
        params.setNeedLogin(true);
        params.put("userId", getCurrentUserId());
        // The alias is the device hash from getUserSerialNoMd5, so it does not depend on which
        // user is signed in.
        params.put("alias", getUserSerialNoMd5(context));
        params.put("mobileType", "android");
        SeuHttpClient.getClient().post(Urls.Reg_Apns_URL, params, new SudyJsonHttpResponseHandler());
    }

    public static String getUserSerialNoMd5(Context ctx) {
        // ANDROID_ID can be null; String.valueOf then hashes the text "null".
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"))) {
                // Each byte becomes two lower-case hex digits, giving a 32-character string for
                // the 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            SeuLogUtil.error(e);
            // On failure the caller gets an empty alias instead of an exception.
            return "";
        }
    }

    public static String getScreenSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 display gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneRelease() {
        return Build.VERSION.RELEASE;
    }

    public static long getCurrentUserId() {
        // 0 means nobody is signed in; it is also returned when setContext has not run yet.
        return context == null ? 0 : PreferenceUtil.getInstance(context).queryPersistSysLong(CURRENT_USER_ID);
    }

    /** The signed-in user (stored by LoginService in the user table), or null. */
    public static User getCurrentUser() {
        long id = getCurrentUserId();
        // Id 0 stands for no user, so the database is skipped.
        if (id == 0) {
            return null;
        }
        try {
            // A failure in the DAO is logged and reported as null, the same as no user.
            return DBHelper.getInstance(context).getUserDao().queryForId(id);
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void startLoginActivityForResult(Fragment fragment) {
        // The fragment gets the outcome in onActivityResult with request code REQUEST_LOGIN, which
        // is 1001.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), REQUEST_LOGIN);
    }

    /** 单点登录参数：打开应用时服务器给出并保存的认证码中的各项 */
    public static ParameterMap buildSignUrlParam(Context ctx, IportalApp app) {
        ParameterMap params = new ParameterMap();
        try {
            // An empty code leaves the map empty; a parse failure is logged and leaves only the
            // keys copied before it.
            String code = SettingManager.getCode(ctx, app);
            if (code.length() > 0) {
                // Example: {"uid":"42","sign":"ab"} yields uid=42 and sign=ab.
                JSONObject o = new JSONObject(code);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, o.getString(key));
                }
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
        return params;
    }

    /** 打开原生应用的 Intent，带上单点登录参数 */
    public static Intent buildSignIntent(Activity activity, IportalApp app) {
        Intent intent = new Intent();
        // No component or action is set here, so the caller supplies the target before starting
        // the intent.
        for (java.util.Map.Entry<String, String> e : buildSignUrlParam(activity, app).entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return intent;
    }
}
