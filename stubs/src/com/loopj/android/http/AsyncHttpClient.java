// Stand-in for the client of the app's fork of android-async-http (not served by any registry): real HTTP
// with HttpURLConnection on worker threads, form-encoded parameters, callbacks on the main looper.
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {
    private static final int DEFAULT_TIMEOUT = 10000;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncHttpClient");
        t.setDaemon(true);
        return t;
    });

    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return send("GET", url, params, handler);
    }

    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return send("POST", url, params, handler);
    }

    public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return send("POST", url, params, handler);
    }

    /** Called before the request is sent, e.g. to add parameters. */
    protected void prepare(RequestParams params) {
    }

    private RequestHandle send(String method, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        final RequestParams p = params == null ? new RequestParams() : params;
        prepare(p);
        final RequestHandle handle = new RequestHandle(handler);
        handle.future = pool.submit(() -> run(method, url, p, handler, handle));
        return handle;
    }

    private void run(String method, String url, RequestParams params, AsyncHttpResponseHandler handler,
                     RequestHandle handle) {
        int status = 0;
        Header[] headers = null;
        Object body = null;
        Throwable error = null;
        HttpURLConnection conn = null;
        try {
            String query = params.toString();
            boolean isGet = "GET".equals(method);
            URL u = new URL(isGet && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url);
            conn = (HttpURLConnection) u.openConnection();
            int timeout = params.getOvertime() > 0 ? (int) params.getOvertime() : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            status = conn.getResponseCode();
            List<Header> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
                if (e.getKey() != null)
                    for (String v : e.getValue())
                        list.add(new BasicHeader(e.getKey(), v));
            headers = list.toArray(new Header[0]);
            body = handler.readBody(status, status < 400 ? conn.getInputStream() : conn.getErrorStream(),
                    conn.getContentLength(), handle);
            if (status >= 300)
                error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
        } catch (Exception e) {
            error = e;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        final int s = status;
        final Header[] h = headers;
        final Object b = body;
        final Throwable err = error;
        handler.post(() -> {
            if (handle.cancelled)
                return;
            handle.finished = true;
            handler.deliver(s, h, b, err);
            handler.onFinish();
        });
    }
}
