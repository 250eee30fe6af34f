/*
 * Owns the signed-in user's XMPP connection. init must run first to store the context and parse
 * host, port and domain. start builds the connection from the stored login name and portal token
 * and queues connect and login on the worker. disconnect queues the close there too, so a later
 * start's login runs after the earlier close. start and disconnect share the connection field
 * under the instance lock.
 */
package com.minonix.iportal.service.xmpp;

import android.content.Context;

import com.minonix.iportal.R;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.service.LoginService;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The chat connection (XMPP) of the signed-in user. Network work runs on one worker thread, in
 * the order asked; failures are logged.
 */
public class XMPPManager {
    private static final XMPPManager instance = new XMPPManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xmpp");
            t.setDaemon(true);
            return t;
        }
    });
    private Context ctx;
    private String host;
    private int port;
    private String domain;
    private XMPPTCPConnection connection;

    public static XMPPManager getInstance() {
        return instance;
    }

    /**
     * Keeps the context and the chat server of R.string.chat_server, "host:port/domain".
     */
    public void init(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        String server = ctx.getString(R.string.chat_server);
        int colon = server.indexOf(':');
        int slash = server.indexOf('/');
        // Parsing expects ':' before '/'. "h:5222/d" gives host h, port 5222 and domain d, while a
        // value lacking either sign makes substring or parseInt throw.
        host = server.substring(0, colon);
        port = Integer.parseInt(server.substring(colon + 1, slash));
        domain = server.substring(slash + 1);
    }

    /**
     * Connects and logs in as the signed-in user with the portal token stored at sign-in; nothing
     * when no user is stored or already started.
     */
    public synchronized void start() {
        // A null ctx means init has not run, and start then does nothing.
        User user = ctx == null ? null : SeuMobileUtil.getCurrentUser();
        if (user == null || connection != null) {
            return;
        }
        try {
            final XMPPTCPConnection conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(user.getLoginName(),
                            PreferenceUtil.getInstance(ctx).queryPersistSysString(LoginService.AUTH_TOKEN))
                    .setXmppDomain(domain)
                    .setHost(host)
                    .setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .build());
            // Set before the login finishes, so a second start returns at once, and getConnection
            // may return a connection that has not logged in yet or whose login failed.
            connection = conn;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After a failed login the connection field stays set, so start does
                        // nothing until disconnect clears it.
                        conn.connect().login();
                    } catch (Exception e) {
                        SeuLogUtil.error(e, "xmpp login " + host + ":" + port);
                    }
                }
            });
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    public synchronized void disconnect() {
        final XMPPTCPConnection conn = connection;
        // Cleared at once under the lock, so start can build a new connection while the old one's
        // close still waits on the worker.
        connection = null;
        if (conn != null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            });
        }
    }

    /**
     * The connection of the running session, null when not started.
     */
    public XMPPTCPConnection getConnection() {
        return connection;
    }
}
