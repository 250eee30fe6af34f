// Stand-in for the response handler base of the app's fork of android-async-http (not served by any
// registry): every callback runs on the main looper.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.IOException;
import java.io.InputStream;

public abstract class AsyncHttpResponseHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    /** Reads the answer's body on the worker thread; totalSize is -1 when unknown. */
    abstract Object readBody(int statusCode, InputStream in, int totalSize, RequestHandle handle) throws IOException;

    /** Hands the answer to onSuccess, or to onFailure when error is set. */
    abstract void deliver(int statusCode, Header[] headers, Object body, Throwable error);

    void post(Runnable r) {
        mainHandler.post(r);
    }
}
