/*
 * Tests AppOperationUtil's install, update, open and uninstall flows for micro apps under
 * Robolectric, with a TestPortal answering requests and a teacher logged in as user 1002. setUp
 * clears the class's static DAOs and instance so that each test uses its own DBHelper, then sets
 * Wi-Fi and mounted storage. Tests may switch the network, and the dialogs the util shows are
 * answered through click. Install and update results arrive through listener into result, which
 * the tests poll with waitFor before checking the database and the app directory.
 */
package com.minonix.iportal.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.minonix.iportal.MainActivity;
import com.minonix.iportal.TestPortal;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.service.LoginService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;

import static com.minonix.iportal.TestPortal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Micro-app operations against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppOperationUtilTest {
    private TestPortal portal;
    private ActivityController<MainActivity> host;
    private MainActivity activity;
    private DBHelper db;
    /**
     * One-element array so the listener and the login lambda can write to it; null means no answer
     * yet, and tests reset it before each new operation.
     */
    private final String[] result = new String[1];
    private final AppInstallListener listener = new AppInstallListener() {
        public void onInstallSuccess() { result[0] = "ok"; }
        public void onInstallFailure() { result[0] = "failed"; }
    };

    @Before
    public void setUp() throws Exception {
        // AppOperationUtil's statics would keep the previous test's database
        for (String f : new String[]{"dbHelper", "appDao", "userAppDao", "util"})
            ReflectionHelpers.setStaticField(AppOperationUtil.class, f, null);
        // isOpening is static, and the URL-app test expects it to be false after opening, so it
        // starts false here.
        AppCollectUtil.isOpening = false;
        // Mounted external storage and an active Wi-Fi connection are the defaults; the first test
        // swaps in a mobile network.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network("WIFI", ConnectivityManager.TYPE_WIFI);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        db = DBHelper.getInstance(activity);
        portal = new TestPortal();
        LoginService.getInstance().login("teacher1", "123456", ok -> result[0] = "login " + ok);
        waitFor(() -> result[0] != null);
        assertEquals("login true", result[0]);
        result[0] = null;
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        portal.stop();
    }

    private void network(String name, int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // The type name is written by reflection because newInstance takes only the numeric type.
        ReflectionHelpers.setField(info, "mTypeName", name);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Lets any late answer of the server arrive. */
    private static void settle() {
        // Polls until half a second of wall-clock time has passed; it waits on no particular
        // event.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Fills the fields every test app needs: app id and origin id are the same, the name is app
     * plus the id (id 901 gives app901), and the download URL is the portal's demo zip.
     */
    private static <T extends IportalApp> T app(T app, long id, int type, int authType, String mainUrl) {
        app.setAppId(id);
        app.setOrginAppId(id);
        app.setAppName("app" + id);
        app.setType(type);
        app.setAuthType(authType);
        app.setMainUrl(mainUrl);
        app.setDownloadUrl(Urls.SERVER + "/apps/demo.zip");
        return app;
    }

    /** Waits for the dialog showing message and presses its button. */
    private static void click(final String message, int button) {
        // Matches the newest dialog's message text exactly, so a different alert showing first
        // keeps the wait going.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the tasks the button queued on the main thread before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileNetworkAsksThenInstallsLocalHtmlAppAndUninstallRemovesIt() throws Exception {
        // A mobile network makes the install ask for confirmation before it downloads.
        network("MOBILE", ConnectivityManager.TYPE_MOBILE);
        CacheApp app = app(new CacheApp(), 901, MicroApp.AppType_LocalHtml, 1, "index.html");
        File dir = new File(SettingManager.getSettingsManager(activity).getAppDirectory(901));

        AppOperationUtil.getInstance(activity).setInstallListener(listener).installApp(app);
        click("您当前没有连接wifi，是否继续下载？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("failed", result[0]);
        assertFalse(dir.exists());

        result[0] = null;
        AppOperationUtil.getInstance(activity).setInstallListener(listener).installApp(app);
        click("您当前没有连接wifi，是否继续下载？", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> result[0] != null);
        // success is only reported once the portal has counted the install
        assertEquals("ok", result[0]);
        // The zip is unpacked into a www folder under the app directory.
        assertTrue(new File(dir, "www/index.html").isFile());
        MicroApp stored = db.getMicroAppDao().queryForId(901L);
        assertTrue(stored.isDownload());
        // After install, the stored main URL is changed from the relative index.html to a file URL
        // inside that folder.
        assertEquals("file:///" + dir + "/www/index.html", stored.getMainUrl());
        assertEquals(901, AppOperationUtil.queryCurrentUserApp(901).get(0).getAppVersionId());
        assertEquals(2, AppOperationUtil.queryIndex().size());

        AppOperationUtil.uninstallApp(stored, activity);
        assertNull(db.getMicroAppDao().queryForId(901L));
        assertEquals(0, AppOperationUtil.queryUserApp(901).size());
        // Uninstall also leaves no component rows of either kind.
        assertEquals(0, db.getComponentDao().countOf() + db.getUserComDao().countOf());
        assertFalse(dir.exists());
    }

    @Test
    public void urlAppWithAuthType3OpensWebAppOnceWithSignOnParameters() throws Exception {
        String url = Urls.SERVER + "/_web/msg/main.htm";
        MicroApp app = app(new MicroApp(), 905, MicroApp.AppType_URL, 3, url);
        app.setDownload(true);

        AppOperationUtil.getInstance(activity).openAppMethod(app);
        // Waits for the first started activity; settle then gives any second launch time to
        // appear, which the null check below rules out.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        settle();
        assertEquals(WebAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The sign-on code is cached in preferences under a key built from the app id, the word
        // code and the user id, and it must match the code in the URL.
        JSONObject code = new JSONObject(PreferenceUtil.getInstance(activity).queryCacheSysString("905_code_1002"));
        // The URL must start with the app's address followed by appId and userId; the message
        // argument prints the actual URL on failure.
        assertTrue(WebAppActivity.AppUrl, WebAppActivity.AppUrl.startsWith(url + "?appId=905&userId=1002&"));
        assertTrue(WebAppActivity.AppUrl.contains("&code=" + code.getString("code") + "&"));
        assertFalse(AppCollectUtil.isOpening);
    }

    @Test
    public void appRemovedByServerAlertsAndConfirmUninstalls() throws Exception {
        MicroApp app = app(new MicroApp(), 902, MicroApp.AppType_URL, 2, Urls.SERVER + "/_web/msg/main.htm");
        app.setDownload(true);
        // The app is stored and linked to the user first, so the removal has rows to delete.
        db.getMicroAppDao().create(app);
        AppOperationUtil.createUserApp(app);
        final boolean[] deleted = {false};

        AppOperationUtil.getInstance(activity).setOpenListener(new AppOpenListener() {
            public void onOpenFailure() { }
            public void onDelete() { deleted[0] = true; }
        }).openAppMethod(app);
        click("该应用已被管理员下架", DialogInterface.BUTTON_POSITIVE);
        assertTrue(deleted[0]);
        assertNull(db.getMicroAppDao().queryForId(902L));
        assertEquals(0, AppOperationUtil.queryUserApp(902).size());
        // No activity is started for an app the server has removed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateMovesUserRelationToNewAppIdAfterACancelledOrUnusableDownload() throws Exception {
        MicroApp old = app(new MicroApp(), 901, MicroApp.AppType_LocalHtml, 2, "file:///old/index.html");
        old.setDownload(true);
        db.getMicroAppDao().create(old);
        // A cached copy and a user relation for 901 exist alongside the old app, which update 911
        // is to replace.
        db.getCacheAppDao().create(app(new CacheApp(), 901, MicroApp.AppType_LocalHtml, 2, "index.html"));
        AppOperationUtil.createUserApp(old);
        UpdateApp update = new UpdateApp();
        update.setId(911);
        update.setOldAppId(901);
        update.setOrginAppId(901);
        update.setName("app901 v2");
        update.setType(MicroApp.AppType_LocalHtml);
        update.setAuthType(2);
        update.setMainUrl("index.html");
        update.setDownloadUrl(Urls.SERVER + "/apps/demo.zip");
        db.getUpdateAppDao().create(update);

        // the user cancels a download that does not come
        try (ServerSocket silent = new ServerSocket(0)) {
            update.setDownloadUrl("http://127.0.0.1:" + silent.getLocalPort() + "/apps/demo.zip");
            AppOperationUtil.getInstance(activity).setInstallListener(listener).doUpdateApp(update);
            ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> result[0] != null);
            assertEquals("failed", result[0]);
        }
        // a download this version cannot use
        result[0] = null;
        update.setDownloadUrl(Urls.SERVER + "/apps/demo.zip");
        // Switching to the PreApk type with an iportal scheme URL yields the toast waited for
        // below, and no listener is set for this run.
        update.setType(MicroApp.AppType_PreApk);
        update.setMainUrl("iportal://app?id=9");
        AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_UPDATE).doUpdateApp(update);
        waitFor(() -> "功能正在完善".equals(ShadowToast.getTextOfLatestToast()));

        update.setType(MicroApp.AppType_LocalHtml);
        update.setMainUrl("index.html");
        AppOperationUtil.getInstance(activity, AppOperationUtil.MODE_GENCH_UPDATE).setInstallListener(listener)
                .doUpdateApp(update);
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        // The user relation keeps its key of user id and old app id 901, but now points at version
        // 911.
        assertEquals(911, db.getUserMicroAppDao().queryForId("1002_901").getAppVersionId());
        assertNull(db.getMicroAppDao().queryForId(901L));
        assertEquals("app901 v2", db.getMicroAppDao().queryForId(911L).getAppName());
        // The pending update row is consumed once the update succeeds.
        assertEquals(0, db.getUpdateAppDao().countOf());
    }

    @Test
    public void getIntentPathSplitsNameAndParameters() {
        // The part before ? is the name, and each key=value pair after it becomes a parameter.
        IntentPath path = AppOperationUtil.getIntentPath("com.demo.MainActivity?a=1&b=2");
        assertEquals("com.demo.MainActivity", path.getName());
        assertEquals("1", path.getParams().get("a"));
        assertEquals("2", path.getParams().get("b"));
        // A trailing c without = does not break the parsing of the earlier pairs.
        path = AppOperationUtil.getIntentPath("com.demo.MainActivity?a=1&b=2&c");
        assertEquals("2", path.getParams().get("b"));
        path = AppOperationUtil.getIntentPath("com.demo.MainActivity");
        assertEquals("com.demo.MainActivity", path.getName());
        // With no ? at all, params is null rather than an empty map.
        assertNull(path.getParams());
    }
}
