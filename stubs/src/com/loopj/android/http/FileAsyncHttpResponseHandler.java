// Stand-in for the file response handler of the app's fork of android-async-http (not served by any
// registry): a successful answer's body is written to the file, with onProgress as it arrives.
package com.loopj.android.http;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    protected final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public void onSuccess(int statusCode, Header[] headers, File file) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    }

    @Override
    Object readBody(int statusCode, InputStream in, int totalSize, RequestHandle handle) throws IOException {
        if (statusCode >= 300 || in == null)
            return null;
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n, written = 0;
            while (!handle.cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                final int bytesWritten = written;
                post(() -> onProgress(bytesWritten, totalSize));
            }
        }
        return null;
    }

    @Override
    void deliver(int statusCode, Header[] headers, Object body, Throwable error) {
        if (error == null)
            onSuccess(statusCode, headers, file);
        else
            onFailure(statusCode, headers, error, file);
    }
}
