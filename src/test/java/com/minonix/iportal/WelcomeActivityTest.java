/*
 * Robolectric tests of WelcomeActivity's start-up flow: the privacy consent dialog on a fresh
 * install, agreeing and declining, the permission-denied alert that sends the user to app settings
 * and rechecks on return, crash-log upload and deletion, and when the advert is fetched. Portal is
 * an embedded NanoHTTPD server on a free port that records every request and answers config,
 * advert and crash-log calls; setUp points the three matching Urls fields at it. Every screen
 * opened through open is kept in screens so tearDown can destroy it before stopping the server and
 * resetting Urls.
 */
package com.minonix.iportal;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.minonix.iportal.util.CrashHandler;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.InitUtil;
import com.minonix.iportal.util.PermissionsUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.mobile.init.upgrader.Upgrader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

import static com.minonix.iportal.TestPortal.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The permission set the screen asks for; granting all of it lets the flow go on to
     * MainActivity.
     */
    private static final String[] PERMS = PermissionsUtil.DANGEROUS_PERMISSIONS;
    /**
     * Every controller created by open, destroyed in tearDown; assertAdvert removes its own first
     * so none is destroyed twice.
     */
    private final List<ActivityController<WelcomeActivity>> screens = new ArrayList<>();
    private Application app;
    private PreferenceUtil pref;
    private Portal portal;

    /** A tiny portal answer: client config, advert, and crash-log uploads with a set result. */
    static class Portal extends NanoHTTPD {
        /**
         * A concurrent list because NanoHTTPD serves on its own threads while the test thread
         * reads hits; each entry is the path followed by the request parameters.
         */
        final List<String> hits = new CopyOnWriteArrayList<>();
        /**
         * volatile so a change made on the test thread is seen by the server threads; "1" makes
         * the app delete an uploaded crash file, "0" makes it keep it.
         */
        volatile String errorLogResult = "1";

        Portal() {
            // Port 0 lets the system choose a free port, read back later with getListeningPort.
            super("127.0.0.1", 0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                // Parsing the body puts POST form fields into getParms, so uploaded crash text
                // appears in hits; parse failures are ignored and the request is still answered.
                session.parseBody(new HashMap<String, String>());
            } catch (Exception ignored) {
            }
            String uri = session.getUri();
            hits.add(uri + " " + session.getParms());
            // Answers by path: /config returns appOpenType 1, /advert one item titled t, and every
            // other path the crash-log answer carrying errorLogResult.
            return newFixedLengthResponse(Response.Status.OK, "application/json", uri.equals("/config")
                    ? "{'result':'1','data':{'appOpenType':'1'}}" : uri.equals("/advert")
                    ? "{'result':'1','data':[{'title':'t'}]}" : "{'result':'" + errorLogResult + "','reason':'busy'}");
        }
    }

    @Before
    public void setUp() throws Exception {
        Upgrader.initer = null; // else it keeps an earlier test's context
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceUtil.getInstance(app);
        portal = new Portal();
        // Server threads are daemons, so a server left running cannot keep the test JVM alive.
        portal.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String base = "http://127.0.0.1:" + portal.getListeningPort();
        // Only these three endpoints are redirected; Urls.init in tearDown restores them.
        Urls.Client_Config_URL = base + "/config";
        Urls.Advert_URL = base + "/advert";
        Urls.SaveErrorLog_URL = base + "/errorLog";
    }

    @After
    public void tearDown() {
        for (ActivityController<WelcomeActivity> c : screens) {
            c.pause().stop().destroy();
        }
        portal.stop();
        // HasInitBar is set by assertAdvert, so it is reset here explicitly besides the Urls.init
        // call.
        Urls.HasInitBar = 0;
        Urls.init();
    }

    @Test
    public void freshInstallShowsConsentDialog() {
        open();
        // The consent dialog is the latest dialog shown once setup returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Prints the dialog text and button labels to the test output; only the agreement wording
        // is asserted.
        System.out.println(text + "\n[" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        assertTrue(text.contains("服务协议"));
    }

    @Test
    public void agreeWithPermissionsGrantedReachesMainActivity() {
        // Granted up front so agreeing leads straight to MainActivity without a permission prompt.
        shadowOf(app).grantPermissions(PERMS);
        ActivityController<WelcomeActivity> c = open();
        click(DialogInterface.BUTTON_POSITIVE);
        // The looper is pumped until the screen finishes, since it waits on the /config answer
        // from the server.
        waitFor(() -> c.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores the privacy flag, and appOpenType 1 is the value the Portal /config
        // answer carries.
        assertTrue(pref.queryPersistSysBoolean(SeuMobileUtil.NEED_PRIVACY_TAG));
        assertEquals("1", pref.queryPersistSysString("appOpenType"));
    }

    @Test
    public void decliningFinishes() {
        ActivityController<WelcomeActivity> c = open();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(c.get().isFinishing());
        // Declining leaves the privacy flag unset, so the dialog would show again on the next
        // start.
        assertFalse(pref.queryPersistSysBoolean(SeuMobileUtil.NEED_PRIVACY_TAG));
    }

    @Test
    public void deniedPermissionShowsSettingsAlertAndRechecksOnReturn() {
        // Already agreed but no permissions granted, so setup goes straight to requesting them.
        pref.savePersistSys(SeuMobileUtil.NEED_PRIVACY_TAG, true);
        ActivityController<WelcomeActivity> c = open();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        assertEquals(PermissionsUtil.REQUEST_DANGEROUS_PERMISSIONS, shadowOf(c.get()).getLastRequestedPermission().requestCode);
        // The system's answer is simulated by calling the callback directly with every permission
        // denied.
        c.get().onRequestPermissionsResult(PermissionsUtil.REQUEST_DANGEROUS_PERMISSIONS, PERMS, denied);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's message mentions the phone-state permission (读取手机状态).
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("读取手机状态"));

        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this app's details page in system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(c.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(PERMS);
        // Pausing and resuming mimics coming back from settings; with permissions now granted the
        // recheck moves on to MainActivity.
        c.pause().resume();
        waitFor(() -> c.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashFilesSentAndDeletedOnResultOneKeptOtherwise() {
        // Agreed and granted, so opening the screen goes straight to its network work.
        agreed();
        File dir = new File(FileUtil.PERSONAL_PATH + "/crash/");
        // Writes a crash file that the next WelcomeActivity uploads.
        CrashHandler.getInstance().saveLog(new IllegalStateException("first crash"));
        open();
        // With result 1 the sent file is deleted, and the upload body carried the crash text.
        waitFor(() -> dir.listFiles().length == 0);
        assertTrue(portal.hits.toString().contains("first crash"));

        // With result 0 the upload is refused and the file must stay.
        portal.errorLogResult = "0";
        CrashHandler.getInstance().saveLog(new IllegalStateException("second crash"));
        open();
        // Waits until a line is logged under tag TAG, which this test takes as the signal that the
        // refused upload's answer was handled.
        waitFor(() -> !ShadowLog.getLogsForTag("TAG").isEmpty());
        // One file left: the first crash file was deleted and the second kept.
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void clientConfigEventRefreshesAdvertOnlyAsFlagsSay() throws Exception {
        agreed();
        // HasInitBar, Enter_App_Tag, enter_bottom_tag -> advert fetched
        assertAdvert(0, false, true, true);
        // Same HasInitBar but both tags flipped: no advert request.
        assertAdvert(0, true, false, false);
        // HasInitBar 1 with the bottom tag false: fetched.
        assertAdvert(1, true, false, true);
        // HasInitBar 1 with both tags true: not fetched.
        assertAdvert(1, true, true, false);
    }

    private void assertAdvert(int initBar, boolean appTag, boolean bottomTag, boolean fetched) throws Exception {
        Urls.HasInitBar = initBar;
        pref.savePersistSys("Enter_App_Tag", appTag);
        pref.savePersistSys(InitUtil.enter_bottom_tag, bottomTag);
        // Cleared so a fetch shows up as the stored advert gaining the title.
        pref.savePersistSys(InitUtil.ADVERT, "");
        // Counted before opening so each case compares only its own /advert requests.
        int before = adverts();
        ActivityController<WelcomeActivity> c = open();
        waitFor(() -> c.get().isFinishing());
        if (fetched) {
            waitFor(() -> pref.queryPersistSysString(InitUtil.ADVERT).contains("title"));
        } else {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(fetched ? before + 1 : before, adverts());
        // Removed from screens before destroying so tearDown does not destroy it again.
        screens.remove(c);
        c.pause().stop().destroy();
    }

    private int adverts() {
        // Each hits entry starts with the path, so a prefix match counts /advert calls.
        return (int) portal.hits.stream().filter(h -> h.startsWith("/advert")).count();
    }

    private void agreed() {
        pref.savePersistSys(SeuMobileUtil.NEED_PRIVACY_TAG, true);
        shadowOf(app).grantPermissions(PERMS);
    }

    private ActivityController<WelcomeActivity> open() {
        // setup drives the activity through create, start, resume and visible before returning.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        screens.add(c);
        return c;
    }

    /**
     * Clicks a button on the most recent dialog, then idles the main looper so work posted by the
     * click runs before the caller asserts.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
