package com.minonix.mobile.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.conncat.Department;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.mobile.init.upgrader.Upgrader;
import com.minonix.zxing.client.CaptureResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpgraderTest {
    private Activity activity;
    private Initializer initer;
    private Dao<Department, Long> depts;

    @Before
    public void setUp() throws Exception {
        Upgrader.initer = null;
        activity = Robolectric.buildActivity(CaptureResultActivity.class).setup().get();
        initer = new Initializer(activity);
        depts = DBHelper.getInstance(activity).getDeptDao();
        Department d = new Department();
        d.setId(1);
        d.setName("一年级");
        depts.createOrUpdate(d);
        PreferenceUtil.getInstance(activity).saveCacheUser("Get_Default_App_URL", "http://127.0.0.1/app");
    }

    @After
    public void tearDown() {
        Upgrader.initer = null;
        Urls.TargetType = 181;
    }

    private boolean ran(String step) {
        return !ShadowLog.getLogsForTag(step).isEmpty();
    }

    private String defaultAppUrl() {
        return PreferenceUtil.getInstance(activity).queryCacheUserString("Get_Default_App_URL");
    }

    @Test
    public void storedVersionRunsTheChainFromIt() {
        initer.saveVersion("27");
        assertTrue(Upgrader.init(activity));
        assertTrue(ran("Upgrade28") && ran("Upgrade29"));
        assertFalse(ran("Upgrade27"));
        assertEquals("29", initer.getOldVersion());
    }

    @Test
    public void freshInstallInitsAndCurrentVersionDoesNothing() throws Exception {
        initer.saveVersion("29");
        assertTrue(Upgrader.init(activity));
        assertEquals(1, depts.countOf());
        assertEquals("http://127.0.0.1/app", defaultAppUrl());

        initer.saveVersion("");
        assertTrue(Upgrader.init(activity));
        assertEquals(0, depts.countOf());
        assertEquals(null, defaultAppUrl());
        assertEquals("29", initer.getOldVersion());
        assertFalse(ran("Upgrade29"));
    }

    @Test
    public void unknownVersionAsksToClearDataAndConfirmInits() throws Exception {
        initer.saveVersion("20");
        assertFalse(Upgrader.init(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新需要清理数据，是否继续？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("20", initer.getOldVersion());
        assertEquals(1, depts.countOf());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, depts.countOf());
        assertEquals("29", initer.getOldVersion());
    }

    @Test
    public void upgrade29ResetsOnlyForItsTargetTypes() throws Exception {
        Urls.TargetType = 330;
        new Upgrade29().doUpdate(activity);
        assertEquals(1, depts.countOf());

        Urls.TargetType = 181;
        new Upgrade29().doUpdate(activity);
        assertEquals(0, depts.countOf());
        assertEquals("29", initer.getOldVersion());

        Urls.TargetType = 327;
        PreferenceUtil.getInstance(activity).saveCacheUser("Get_Default_App_URL", "http://127.0.0.1/app");
        new Upgrade29().doUpdate(activity);
        assertEquals(null, defaultAppUrl());
    }
}
