/*
 * Robolectric tests of the contact list and its network sync. A bare SudyActivity hosts
 * MsgContactFragment over rows seeded through DBHelper, and a bus listener records the msg of each
 * ContactInitCompleteEvent. The first test checks department and user order, view recycling,
 * reload on an ok event and a single retry dialog after repeated errors; the second drives
 * ContactUtilNew.initContactFromNet against TestPortal and an unreachable address and checks the
 * stored rows plus the static isIniting and isError flags.
 */
package com.minonix.iportal.msg;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.TestPortal;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.conncat.Department;
import com.minonix.iportal.db.app.conncat.DeptUser;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ContactInitCompleteEvent;
import com.minonix.iportal.util.ContactUtilNew;
import com.minonix.iportal.util.Urls;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Nothing listens on port 1 of loopback, so a sync sent here cannot reach a server and reports
     * error.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/mobile/getContacts.mo";
    private ActivityController<SudyActivity> host;
    private DBHelper helper;
    /**
     * msg of each ContactInitCompleteEvent in delivery order, compared as text like [ok, error].
     */
    private final List<String> events = new ArrayList<String>();
    private final Object listener = new Object() {
        // Otto finds this method through @Subscribe and its parameter type once the object is
        // registered.
        @Subscribe
        public void on(ContactInitCompleteEvent e) {
            events.add(e.msg);
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(SudyActivity.class).setup();
        helper = DBHelper.getInstance(host.get());
        BusProvider.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        // Unregistered because the bus is a shared instance; otherwise this listener would keep
        // collecting events in later tests.
        BusProvider.getInstance().unregister(listener);
        host.pause().stop().destroy();
        Urls.init();
    }

    @Test
    public void listShowsDepartmentsInSortOrderReloadsOnOkAndOffersRetryOnce() throws Exception {
        // Any sync the fragment triggers goes to an unreachable address, so the seeded rows are
        // what the list shows.
        Urls.Contact_URL = UNREACHABLE;
        // B组 has sort 2 and A组 sort 1, so A组 must be listed first although its id is higher.
        addDept(1, "B组", 2);
        addDept(2, "A组", 1);
        // Users sort within their department: in department 1, 李四 (sort 1) comes before 张三 (sort
        // 2).
        addUser(7, "张三", 1, 2);
        addUser(8, "李四", 1, 1);
        addUser(9, "王五", 2, 1);
        // Blanking user 9's mtn column leaves 王五 with an empty identity, which the recycling check
        // below relies on.
        helper.getDeptUserDao().updateRaw("update t_m_dept_user set mtn = ? where userId = ?", "", "9");
        MsgContactFragment fragment = MsgContactFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.contact_xlistview);
        // Each department renders as name, colon, its users joined by commas, then a bar: A组 holds
        // only 王五, B组 holds 李四 then 张三.
        assertEquals("A组:王五|B组:李四,张三|", shown(list));
        // a row recycled for a user with no identity keeps none of the previous user's
        View row = users(list, 1).getView(0, null, list);
        // Department index 1 is B组, and its first user 李四 shows the seeded identity 老师.
        assertEquals("老师", ((TextView) row.findViewById(R.id.contact_identity)).getText().toString());
        // Rebinding that same row to A组's 王五 must clear the identity rather than keep 老师.
        users(list, 0).getView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.contact_identity)).getText().toString());

        // 赵六 is added after the list was built and appears only after the ok event reloads it,
        // after 王五 because its sort is 2.
        addUser(10, "赵六", 2, 2);
        BusProvider.getInstance().post(new ContactInitCompleteEvent("ok"));
        assertEquals("A组:王五,赵六|B组:李四,张三|", shown(list));

        // Two error events in a row must still give only one retry dialog on this host.
        BusProvider.getInstance().post(new ContactInitCompleteEvent("error"));
        BusProvider.getInstance().post(new ContactInitCompleteEvent("error"));
        // Waits for isIniting to clear before counting dialogs.
        waitSync();
        int shownHere = 0;
        // Only dialogs whose base context is this host are counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) d.getContext()).getBaseContext() == host.get()) shownHere++;
        }
        assertEquals(1, shownHere);
    }

    @Test
    public void syncReplacesRowsAndRepeatsOnlyWhenForced() throws Exception {
        // A department missing from the server data, so its disappearance shows the sync replaces
        // rows rather than merging them.
        addDept(99, "旧部门", 1);
        // Starts a local PortalServer on a free port and points every Urls address at it.
        TestPortal portal = new TestPortal();
        try {
            ContactUtilNew.initContactFromNet(host.get(), true);
            waitSync();
        } finally {
            // stop also calls Urls.init, so the redirect is undone even if the sync fails.
            portal.stop();
        }
        // The forced sync produced exactly one event, ok.
        assertEquals("[ok]", events.toString());
        assertFalse(MsgContactFragment.isError);
        // Department 99 is gone after the sync.
        assertEquals(null, helper.getDeptDao().queryForId(99L));
        // The department with the lowest sort value now comes from the server data.
        assertEquals("初一年级组", helper.getDeptDao().queryBuilder().orderBy("sort", true).queryForFirst().getName());
        assertEquals(3, helper.getDeptUserDao().countOf());
        User user = helper.getUserDao().queryForId(1003L);
        // User 1003's photo and activation flags and its http icon address show the user fields
        // were stored from the response.
        assertTrue(user.isHasPhoto() && !user.isActivated() && user.getIconUrl().startsWith("http"));

        // With false, after a completed sync, nothing starts, so isIniting stays false at once.
        ContactUtilNew.initContactFromNet(host.get(), false);
        assertFalse(MsgContactFragment.isIniting);
        Urls.Contact_URL = UNREACHABLE;
        // A forced sync to an unreachable address appends an error event and sets isError.
        ContactUtilNew.initContactFromNet(host.get(), true);
        waitSync();
        assertEquals("[ok, error]", events.toString());
        assertTrue(MsgContactFragment.isError);
    }

    private static void waitSync() {
        // Pumps the main looper until MsgContactFragment.isIniting is false, failing after 10 s.
        TestPortal.waitFor(() -> !MsgContactFragment.isIniting);
    }

    private String shown(ListView list) {
        // Idles first so a reload posted to the main looper is reflected in the adapters.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        ListAdapter depts = list.getAdapter();
        for (int i = 0; i < depts.getCount(); i++) {
            // In the department row, album_date_view holds the department name.
            sb.append(((TextView) depts.getView(i, null, list).findViewById(R.id.album_date_view)).getText()).append(':');
            ListAdapter users = users(list, i);
            for (int j = 0; j < users.getCount(); j++) {
                View u = users.getView(j, null, list);
                sb.append(j > 0 ? "," : "").append(((TextView) u.findViewById(R.id.contact_name)).getText());
            }
            sb.append('|');
        }
        return sb.toString();
    }

    private static ListAdapter users(ListView list, int dept) {
        // Each department row contains its own nested ListView whose adapter lists that
        // department's users.
        View row = list.getAdapter().getView(dept, null, list);
        return ((ListView) row.findViewById(R.id.org_slistview)).getAdapter();
    }

    private void addDept(long id, String name, int sort) throws Exception {
        Department d = new Department();
        d.setId(id);
        d.setName(name);
        d.setSort(sort);
        helper.getDeptDao().create(d);
    }

    private void addUser(long id, String name, long deptId, int sort) throws Exception {
        User u = new User();
        u.setId(id);
        u.setUserName(name);
        helper.getUserDao().create(u);
        // Links the user to a department with identity 老师 and the given sort, which orders users
        // inside the department.
        helper.getDeptUserDao().create(new DeptUser(id, deptId, "老师", "", sort));
    }
}
