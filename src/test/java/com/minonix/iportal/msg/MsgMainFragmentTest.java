/*
 * Drives MainActivity under Robolectric and checks that the message screen's tab strip swaps
 * between the message and contact fragments by hiding one and showing the other. It also checks
 * that a ReloadConvFragmentEvent, or a ChangeFragmentEvent posted with busLoadType set to 1,
 * brings the same message fragment back with its tab selected. Clicks and bus events change
 * fragments only once queued tasks run, so the main looper is idled after each of them and before
 * any assertion.
 */
package com.minonix.iportal.msg;

import android.os.Looper;
import android.view.ViewGroup;

import com.minonix.iportal.R;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.TestPortal;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ChangeFragmentEvent;
import com.minonix.iportal.event.ReloadConvFragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgMainFragmentTest {

    @Test
    public void tabsSwitchFragmentsAndReloadEventOrForcedJumpReturnsToMessages() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Runs the fragment transactions queued during setup so that main_content holds the
            // MsgMainFragment.
            shadowOf(Looper.getMainLooper()).idle();
            MsgMainFragment main = (MsgMainFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
            SudyFragment msg = main.getCurrentFragment();
            assertTrue(msg instanceof MessageFragment && msg.isVisible());

            ViewGroup tabs = (ViewGroup) host.get().findViewById(R.id.tl_1);
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getCurrentFragment() instanceof MsgContactFragment);
            assertTrue(main.getCurrentFragment().isVisible() && msg.isHidden());
            TestPortal.waitFor(() -> !MsgContactFragment.isIniting); // its contact sync ends in this test

            BusProvider.getInstance().post(new ReloadConvFragmentEvent());
            shadowOf(Looper.getMainLooper()).idle();
            // This is an identity check: the reload must show the same MessageFragment instance
            // again, not a new one.
            assertTrue(main.getCurrentFragment() == msg && msg.isVisible());
            assertTrue(tabs.getChildAt(0).isSelected());
            assertFalse(tabs.getChildAt(1).isSelected());

            // a forced jump to messages, made while contacts was shown and the tab hidden
            tabs.getChildAt(1).performClick();
            // Clicking the mine tab hides the message screen while contacts is still its current
            // child, which is the state the forced jump has to undo.
            host.get().findViewById(R.id.main_tab_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MsgMainFragment.busLoadType = 1;
            BusProvider.getInstance().post(new ChangeFragmentEvent(2));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getCurrentFragment() == msg && msg.isVisible());
        } finally {
            // Destroys the activity even when an assertion fails, so the next test builds a fresh
            // one.
            host.pause().stop().destroy();
        }
    }
}
