// Stand-in for RequestHandle of the app's fork of android-async-http (not served by any registry).
package com.loopj.android.http;

import java.util.concurrent.Future;

public class RequestHandle {
    private final AsyncHttpResponseHandler handler;
    volatile Future<?> future;
    volatile boolean finished, cancelled;

    RequestHandle(AsyncHttpResponseHandler handler) {
        this.handler = handler;
    }

    /** Stops the request unless its answer was already handed over; onCancel follows on the main looper. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (finished || cancelled)
            return false;
        cancelled = true;
        if (future != null)
            future.cancel(mayInterruptIfRunning);
        handler.post(handler::onCancel);
        return true;
    }
}
