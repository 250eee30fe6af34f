package com.minonix.iportal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minonix.iportal.util.SeuMobileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private PortalServer server;
    private Boolean result;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start(8787);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private final LoginService.LoginHandler handler = new LoginService.LoginHandler() {
        @Override
        public void loginBack(boolean success) {
            result = success;
        }
    };

    private boolean await() throws InterruptedException {
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

        server.stop();
        server = PortalServer.start(8787); // a restarted portal has forgotten the token
        service.clearAuth();
        service.checkAuth(handler);
        assertEquals(false, await());
        assertNull(SeuMobileUtil.getCurrentUser());
        assertNull(service.getToken());
    }
}
