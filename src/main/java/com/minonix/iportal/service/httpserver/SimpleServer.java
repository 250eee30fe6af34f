package com.minonix.iportal.service.httpserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local HTTP server on 127.0.0.1 serving the files under one folder (the micro-apps).
 */
public class SimpleServer extends NanoHTTPD {
    public static final int PORT = 8765;
    private static SimpleServer server;
    private final File root;

    private SimpleServer(File root) {
        super("127.0.0.1", PORT);
        this.root = root;
    }

    public static synchronized void startServer(File root) throws IOException {
        if (server == null) {
            SimpleServer s = new SimpleServer(root);
            // The second argument, false, makes NanoHTTPD's listener thread non-daemon.
            s.start(SOCKET_READ_TIMEOUT, false);
            // Assigned only after start returns, so a failed bind throws, leaves server null, and
            // lets a later call try again.
            server = s;
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            // A request for /app/ resolves to root/app/index.html. A path that is not a file, or
            // whose canonical path lies outside root (one using .., for example), gets 404.
            File f = new File(root, session.getUri());
            if (f.isDirectory()) {
                f = new File(f, "index.html");
            }
            if (!f.isFile() || !f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()),
                    new FileInputStream(f), f.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
