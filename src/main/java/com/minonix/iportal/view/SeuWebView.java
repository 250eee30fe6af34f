/*
 * A WebView with JavaScript turned on, link loading kept inside the view, an optional ProgressBar
 * driven by load progress, and an optional callback that gets the URL of a long-pressed image. The
 * progress bar and the callback are set after construction; until they are set, the related events
 * are ignored.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class SeuWebView extends WebView {
    private ProgressBar progressBar;
    private LongClickCallBack mCallBack;

    public SeuWebView(Context context) {
        this(context, null);
    }

    public SeuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient makes links load in this view instead of handing the URL to
        // another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides at 100 and shows again when a new load reports less.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what lies under the last touch.
                HitTestResult result = getHitTestResult();
                if (mCallBack == null || result == null) {
                    return false;
                }
                int type = result.getType();
                // Only plain images and images inside links count; other targets return false so
                // the default long-press handling can still run.
                if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    mCallBack.onLongClickCallBack(result.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setmCallBack(LongClickCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface LongClickCallBack {
        void onLongClickCallBack(String url);
    }
}
