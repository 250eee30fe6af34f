/*
 * Tests the LoginService singleton against a TestPortal. A login fills in the current user, and
 * checkAuth after clearAuth gets a new token while the portal's session is still valid. After
 * portal.restart, checkAuth signs the user out. Callbacks land in result through handler; await
 * waits for one, returns it and clears it for the next call.
 */
package com.minonix.iportal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minonix.iportal.TestPortal;
import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private TestPortal portal;
    /**
     * Boxed so that null can mean no answer has arrived yet.
     */
    private Boolean result;
    private final LoginService.LoginHandler handler = success -> result = success;

    @Before
    public void setUp() throws Exception {
        portal = new TestPortal();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    private boolean await() {
        TestPortal.waitFor(() -> result != null);
        boolean r = result;
        result = null;
        return r;
    }

    @Test
    public void checkAuthRenewsAValidSessionAndSignsOutAStaleOne() throws Exception {
        LoginService service = LoginService.getInstance();
        service.login("parent1", "123456", handler);
        assertTrue(await());
        assertEquals("王芳", SeuMobileUtil.getCurrentUser().getUserName());

        service.clearAuth();
        assertNull(service.getToken());
        service.checkAuth(handler);
        assertTrue(await());
        assertEquals(1001, SeuMobileUtil.getCurrentUserId());
        assertTrue(service.getToken() != null);

        portal.restart();
        service.clearAuth();
        service.checkAuth(handler);
        // After the restart the portal no longer accepts the old session, so checkAuth reports
        // false and clears both the user and the token.
        assertEquals(false, await());
        assertNull(SeuMobileUtil.getCurrentUser());
        assertNull(service.getToken());
    }
}
