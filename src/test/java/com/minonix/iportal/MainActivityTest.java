/*
 * Robolectric test of MainActivity's tab switching and bus events: the message fragment starts
 * visible, tapping the mine tab hides it and shows MineFragment, a ChangeFragmentEvent with index
 * 2 switches back, and an InitHtmlViewEvent starts WebAppActivity. The helper find looks fragments
 * up by type among the support fragment manager's fragments.
 */
package com.minonix.iportal;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ChangeFragmentEvent;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.my.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchByHideShowAndEventsShowMessagesOrOpenWebApp() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        try {
            Fragment msg = find(main, MsgMainFragment.class);
            assertTrue(msg.isVisible());

            main.findViewById(R.id.main_tab_mine).performClick();
            // Idling the main looper runs the posted fragment transaction before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(msg.isHidden());
            assertTrue(find(main, MineFragment.class).isVisible());

            // Index 2 selects the message tab, as the following assertions show.
            BusProvider.getInstance().post(new ChangeFragmentEvent(2));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(msg.isVisible());
            assertTrue(find(main, MineFragment.class).isHidden());

            BusProvider.getInstance().post(new InitHtmlViewEvent("1"));
            // No looper idle is needed here: the activity start is recorded by the time post
            // returns.
            assertEquals(WebAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Torn down in finally so a failing assertion still destroys the activity.
            c.pause().stop().destroy();
        }
    }

    private static Fragment find(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // fail throws, so the return below is never reached and only satisfies the compiler.
        fail("no " + type.getSimpleName());
        return null;
    }
}
