package com.minonix.iportal.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.minonix.iportal.util.SeuLogUtil;

import org.apache.http.Header;

import java.io.File;

/**
 * The app's download handler: the answer is written to the given file; failed downloads are logged.
 */
public class SudyFileHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public SudyFileHttpResponseHandler(File file) {
        super(file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        SeuLogUtil.error(throwable, "HTTP " + statusCode + " " + file);
    }
}
