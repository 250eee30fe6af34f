/*
 * Tests MineFragment inside MainActivity. Before login, the fragment shows the not-logged row, and
 * a feedback tap opens LoginActivity only once even on a double tap. After a login through
 * LoginActivity, it shows the user's name and children. Each test starts a TestPortal, builds the
 * activity, switches to the mine tab and keeps the fragment's root view in mine. tearDown destroys
 * the activity before stopping the portal. click advances the Robolectric clock by one second
 * before each tap so that NoFastClickUtil lets the tap through.
 */
package com.minonix.iportal.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.TestPortal;
import com.minonix.iportal.util.NoFastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private TestPortal portal;
    private ActivityController<MainActivity> controller;
    private View mine;

    @Before
    public void setUp() throws Exception {
        // the guard's last click time is static and outlives the test's clock
        ReflectionHelpers.setStaticField(NoFastClickUtil.class, "lastClickTime", -1000L);
        portal = new TestPortal();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment by type among all of the manager's fragments rather than by container
        // id.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        portal.stop();
    }

    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        mine.findViewById(id).performClick();
    }

    @Test
    public void notLoggedRowShowsAndFeedbackOpensLoginOnce() {
        assertEquals(View.VISIBLE, mine.findViewById(R.id.notLogged_ll).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.userName_tv).getVisibility());
        click(R.id.feedback_rl);
        mine.findViewById(R.id.feedback_rl).performClick(); // a double tap opens it once
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Nothing else was started, so the immediate second tap was dropped.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void loginShowsNameAndChildren() {
        click(R.id.login_ll);
        // Login is started for a result, and the same intent is reused below when the result is
        // delivered.
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText name = (EditText) login.findViewById(R.id.login_name_et);
        name.setText("parent1");
        login.findViewById(R.id.login_btn).performClick();
        // Only the name is filled in, so the activity shows a toast and stays open.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Finishing shows that the login call has returned; the result code is checked next.
        TestPortal.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The login activity's result is not routed back on its own, so the test hands RESULT_OK
        // to the main activity and cycles pause and resume before reading the views.
        shadowOf(controller.get()).receiveResult(intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        TextView userName = (TextView) mine.findViewById(R.id.userName_tv);
        assertEquals(View.VISIBLE, userName.getVisibility());
        assertEquals("王芳", userName.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.notLogged_ll).getVisibility());
        TextView children = (TextView) mine.findViewById(R.id.content_detail_mychild);
        // The children arrive after the name, so the test waits for the text to be filled.
        TestPortal.waitFor(() -> children.getText().length() > 0);
        assertEquals("王小明,王小红", children.getText().toString());
    }
}
