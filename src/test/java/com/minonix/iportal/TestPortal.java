package com.minonix.iportal;

import android.os.Looper;

import com.minonix.iportal.util.Urls;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For tests: the portal stand-in on a free port with Urls pointed at it, and a bounded wait. */
public class TestPortal {
    private final int port;
    private PortalServer server;

    public TestPortal() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        restart();
        pointUrlsAt("http://127.0.0.1:" + port);
    }

    /** Points every Urls address at server instead of the configured one; Urls.init() undoes it. */
    public static void pointUrlsAt(String server) {
        Urls.init();
        String configured = Urls.SERVER;
        try {
            for (Field f : Urls.class.getFields())
                if (f.getType() == String.class && f.get(null) != null)
                    f.set(null, ((String) f.get(null)).replace(configured, server));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** A restarted portal has forgotten its sign-in tokens. */
    public void restart() throws Exception {
        if (server != null) server.stop();
        server = PortalServer.start(port);
    }

    public void stop() {
        server.stop();
        Urls.init();
    }

    /** Runs the main looper until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        for (shadowOf(Looper.getMainLooper()).idle(); !done.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
        }
    }
}
