package com.minonix.iportal;

import android.app.Application;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.msg.Conversation;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.service.httpserver.HttpService;
import com.minonix.iportal.service.httpserver.SimpleServer;
import com.minonix.iportal.service.xmpp.MNotification;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.util.BadgeUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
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
                DBHelper.getInstance(this).getUserDao().createOrUpdate(user);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            PreferenceUtil.getInstance(this).savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 12L);
            PreferenceUtil.getInstance(this).savePersistSys(SeuMobileUtil.NEED_PRIVACY_TAG, true);
            // static state an earlier test in this JVM may have left
            JPushInterface.setAlias(this, null, null);
            mFinalCount = 0;
            XMPPManager.getInstance().disconnect();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SignedInApp.class)
    public void startRegistersPushStartsHttpServiceAndChatOnFirstActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SeuMobileUtil.getUserSerialNoMd5(app), JPushInterface.getAlias());
        assertEquals(HttpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(XMPPManager.getInstance().getConnection());

        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("parent1", XMPPManager.getInstance().getConnection().getConfiguration().getUsername().toString());
        c.pause().stop().destroy();
    }

    @Test
    @Config(application = SignedInApp.class)
    public void lastActivityStopDisconnectsChatAndSetsUnreadBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dao<Conversation, String> dao = DBHelper.getInstance(app).getConversationDao();
        saveConv(dao, "u:12", "u:1", 3);
        saveConv(dao, "u:12", "u:2", 0);
        saveConv(dao, "u:99", "u:1", 5);
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<WelcomeActivity> second = Robolectric.buildActivity(WelcomeActivity.class).setup();

        second.pause().stop();
        assertNotNull(XMPPManager.getInstance().getConnection());
        assertTrue(badges(app).isEmpty());

        first.pause().stop();
        assertNull(XMPPManager.getInstance().getConnection());
        List<Intent> badges = badges(app);
        assertEquals(1, badges.size());
        assertEquals(1, badges.get(0).getIntExtra("badge_count", -1));
        assertEquals(WelcomeActivity.class.getName(), badges.get(0).getStringExtra("badge_count_class_name"));
    }

    @Test
    public void uncaughtExceptionIsWrittenToCrashFile() throws Exception {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        t.join();
        File[] files = new File(FileUtil.PERSONAL_PATH + "/crash/").listFiles();
        assertEquals(1, files.length);
        assertTrue(FileUtil.read(files[0]).contains("IllegalStateException: boom"));
    }

    @Test
    public void httpServiceServesMicroAppFolderInForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(SettingManager.getSettingsManager(app).getAppDirectory(901), "www/index.html");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<h1>demo</h1>".getBytes("UTF-8"));
        }
        URL url = new URL("http://127.0.0.1:" + SimpleServer.PORT + "/901/www/index.html");
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class).create();
        try {
            assertEquals(MNotification.CHANNEL_ID, shadowOf(service.get()).getLastForegroundNotification().getChannelId());
            try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
                assertEquals("<h1>demo</h1>", in.useDelimiter("\\A").next());
            }
        } finally {
            service.destroy();
        }
        try {
            url.openStream().close();
            fail("server still running");
        } catch (IOException expected) {
        }
    }

    private static void saveConv(Dao<Conversation, String> dao, String user, String target, int unread) throws Exception {
        Conversation c = new Conversation(user, target);
        c.setUnreadCount(unread);
        dao.createOrUpdate(c);
    }

    private static List<Intent> badges(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> BadgeUtil.ACTION_BADGE.equals(i.getAction())).collect(Collectors.toList());
    }
}
