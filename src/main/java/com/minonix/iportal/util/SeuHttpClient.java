package com.minonix.iportal.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.service.LoginService;

/**
 * The app's shared HTTP client; a request that needs login carries the signed-in session's token.
 */
public class SeuHttpClient extends AsyncHttpClient {
    private static final SeuHttpClient client = new SeuHttpClient();

    public static SeuHttpClient getClient() {
        return client;
    }

    @Override
    protected void prepare(RequestParams params) {
        if (params.isNeedLogin()) {
            String token = LoginService.getInstance().getToken();
            if (token != null && !token.isEmpty())
                params.put("token", token);
        }
    }
}
