// Stand-in for RequestParams of the app's fork of android-async-http (not served by any registry):
// form values, whether the request needs the signed-in session, and a time-out.
package com.loopj.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> values = new LinkedHashMap<>();
    private boolean needLogin;
    private long overtime;

    public void put(String key, Object value) {
        if (key != null && value != null)
            values.put(key, String.valueOf(value));
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }

    public long getOvertime() {
        return overtime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
