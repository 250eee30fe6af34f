/*
 * Robolectric tests of SeuMobileApplication's start-up and activity lifecycle hooks. SignedInApp
 * seeds the database and preferences with a signed-in user 12 and clears shared static state
 * before the real onCreate runs; the tests then check the push alias, the HttpService start, chat
 * connecting when the first activity is set up, chat disconnecting plus an unread badge when the
 * last one stops, crash files, and which profile fields are editable per configuration. tearDown
 * calls Urls.init to undo the address rewrite SignedInApp applies.
 */
package com.minonix.iportal;

import android.app.Application;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.msg.Conversation;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.service.httpserver.HttpService;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.util.BadgeUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.mobile.init.upgrader.Upgrader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeuMobileApplicationTest {

    /** The app as installed with privacy agreed and user 12 signed in, when the host starts it. */
    public static class SignedInApp extends SeuMobileApplication {
        @Override
        public void onCreate() {
            try {
                User user = new User();
                user.setId(12);
                user.setLoginName("parent1");
                // Seeded before super.onCreate so the application starts as for user 12, signed
                // in, who has already agreed to the privacy terms.
                DBHelper.getInstance(this).getUserDao().createOrUpdate(user);
            } catch (Exception e) {
                // Rethrown unchecked because onCreate cannot declare checked exceptions.
                throw new RuntimeException(e);
            }
            PreferenceUtil.getInstance(this).savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 12L);
            PreferenceUtil.getInstance(this).savePersistSys(SeuMobileUtil.NEED_PRIVACY_TAG, true);
            // static state an earlier test in this JVM may have left
            JPushInterface.setAlias(this, null, null);
            mFinalCount = 0;
            Upgrader.initer = null;
            XMPPManager.getInstance().disconnect();
            // The real start-up runs only after all seeding and resets, so everything it reads is
            // already in place.
            super.onCreate();
            // no portal answers, so its sign-in check leaves the user signed in
            TestPortal.pointUrlsAt("http://127.0.0.1:1");
        }
    }

    @After
    public void tearDown() {
        // Restores the configured addresses so the next test does not inherit the unreachable
        // server.
        Urls.init();
    }

    @Test
    @Config(application = SignedInApp.class)
    public void startRegistersPushStartsHttpServiceAndChatOnFirstActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The push alias must equal what getUserSerialNoMd5 returns for the seeded user.
        assertEquals(SeuMobileUtil.getUserSerialNoMd5(app), JPushInterface.getAlias());
        // Start-up has already asked for HttpService by the time the test body runs.
        assertEquals(HttpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Chat stays disconnected until the first activity is set up below.
        assertNull(XMPPManager.getInstance().getConnection());

        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Setting up the first activity connects chat under the seeded login name.
        assertEquals("parent1", XMPPManager.getInstance().getConnection().getConfiguration().getUsername().toString());
        c.pause().stop().destroy();
    }

    @Test
    @Config(application = SignedInApp.class)
    public void lastActivityStopDisconnectsChatAndSetsUnreadBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dao<Conversation, String> dao = DBHelper.getInstance(app).getConversationDao();
        // Two conversations for user 12, one with 3 unread and one with none, plus one with 5
        // unread belonging to another user.
        saveConv(dao, "u:12", "u:1", 3);
        saveConv(dao, "u:12", "u:2", 0);
        saveConv(dao, "u:99", "u:1", 5);
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<WelcomeActivity> second = Robolectric.buildActivity(WelcomeActivity.class).setup();

        // Stopping one of two started activities keeps chat connected and sends no badge.
        second.pause().stop();
        assertNotNull(XMPPManager.getInstance().getConnection());
        assertTrue(badges(app).isEmpty());

        // Once the last started activity stops, chat disconnects and exactly one badge broadcast
        // goes out.
        first.pause().stop();
        assertNull(XMPPManager.getInstance().getConnection());
        List<Intent> badges = badges(app);
        assertEquals(1, badges.size());
        // The badge is 1, not 3 or 8: of user 12's conversations only u:1 has unread messages, and
        // u:99's conversation is not counted.
        assertEquals(1, badges.get(0).getIntExtra("badge_count", -1));
        // The broadcast names WelcomeActivity as the class the badge belongs to.
        assertEquals(WelcomeActivity.class.getName(), badges.get(0).getStringExtra("badge_count_class_name"));
    }

    @Test
    public void uncaughtExceptionIsWrittenToCrashFile() throws Exception {
        // A thread ending with an uncaught exception goes to the default handler, which must write
        // exactly one file under the crash folder.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // The handler runs on the dying thread before it terminates, so after join the file
        // already exists.
        t.join();
        File[] files = new File(FileUtil.PERSONAL_PATH + "/crash/").listFiles();
        assertEquals(1, files.length);
        assertTrue(FileUtil.read(files[0]).contains("IllegalStateException: boom"));
    }

    @Test
    public void userConfigSetsEditableFieldsByIndexCardTypeAndNanWaiTeacher() throws Exception {
        try {
            // teacher mobilePhone | teacher ContactTel | student dormitoryTel | student dormitory; * = with a tip
            assertEquals("0*|0*|null|0*", userConfig(0, 0));
            // Card type 1: the first three fields have canEdit 1 without tips and the student
            // dormitory field is absent.
            assertEquals("1|1|1|null", userConfig(1, 0));
            // Card type 2 with NanWaiTeacher 1: teacher mobilePhone and student dormitory have
            // canEdit 0, the other two 1, and none has a tip.
            assertEquals("0|1|1|0", userConfig(2, 1));
        } finally {
            // The static flags are put back to 0 even when an assertion fails, so later tests
            // start from that state.
            Urls.IndexCardType = 0;
            Urls.NanWaiTeacher = 0;
        }
    }

    private static String userConfig(int indexCardType, int nanWaiTeacher) throws Exception {
        // Sets the static flags, reloads the config into the systemConfig preference, then renders
        // four fields as canEdit plus * when the tip is non-empty, or null when absent, joined by
        // a bar.
        Urls.IndexCardType = indexCardType;
        Urls.NanWaiTeacher = nanWaiTeacher;
        Application app = RuntimeEnvironment.getApplication();
        SeuMobileApplication.loadUserConfig(app);
        JSONObject config = new JSONObject(PreferenceUtil.getInstance(app).queryPersistSysString("systemConfig"));
        StringBuilder shown = new StringBuilder();
        for (String field : new String[]{"teacher mobilePhone", "teacher ContactTel", "student dormitoryTel", "student dormitory"}) {
            // The word before the space picks the array and the word after must match
            // propertyName, e.g. "teacher ContactTel" searches the teacher array for ContactTel.
            JSONArray fields = config.getJSONArray(field.split(" ")[0]);
            String value = null;
            for (int i = 0; i < fields.length(); i++) {
                JSONObject f = fields.getJSONObject(i);
                // Each match overwrites value, so when a property appears twice the last entry
                // wins.
                if (field.endsWith(" " + f.getString("propertyName")))
                    value = f.getString("canEdit") + (f.getString("tip").isEmpty() ? "" : "*");
            }
            // A bar goes before every field but the first; an absent field appends the text null.
            shown.append(shown.length() > 0 ? "|" : "").append(value);
        }
        return shown.toString();
    }

    /**
     * Stores a conversation of user with target that carries the given unread count.
     */
    private static void saveConv(Dao<Conversation, String> dao, String user, String target, int unread) throws Exception {
        Conversation c = new Conversation(user, target);
        c.setUnreadCount(unread);
        dao.createOrUpdate(c);
    }

    /**
     * Only broadcasts with the badge action are kept; anything else the app broadcasts is filtered
     * out.
     */
    private static List<Intent> badges(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BadgeUtil.ACTION_BADGE.equals(i.getAction())).collect(Collectors.toList());
    }
}
