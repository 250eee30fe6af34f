/*
 * A JSON response handler whose failure path logs the status code, the exception and any error
 * body. LoginService overrides onFailure and calls super first, so this log still happens there.
 */
package com.minonix.iportal.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.minonix.iportal.util.SeuLogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The app's JSON answer handler: failed requests are logged.
 */
public class SudyJsonHttpResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        SeuLogUtil.error(throwable, "HTTP " + statusCode + " " + errorResponse);
    }
}
