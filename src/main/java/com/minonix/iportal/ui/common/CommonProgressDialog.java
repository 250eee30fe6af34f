/*
 * Builds and shows a horizontal download progress dialog, first dismissing the earlier one if it
 * is still showing. Cancelling the dialog, by its button or the back key, also cancels the linked
 * HTTP request when one is given.
 */
package com.minonix.iportal.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.loopj.android.http.RequestHandle;

/**
 * 下载进度对话框，取消时取消对应的下载请求
 */
public class CommonProgressDialog {

    public static ProgressDialog createDownloadProgressDialog(Activity activity, ProgressDialog old, String name) {
        return createDownloadProgressDialog(activity, old, name, null);
    }

    public static ProgressDialog createDownloadProgressDialog(Activity activity, ProgressDialog old, String name,
                                                              final RequestHandle handle) {
        // The caller passes back the dialog it received last time, so only one download dialog is
        // on screen at once.
        if (old != null && old.isShowing())
            old.dismiss();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(name);
        dialog.setMessage("正在下载...");
        // Touching outside does not close it; only the button or the back key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Calling cancel rather than dismiss makes the cancel listener below run, which
                // stops the request.
                d.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // With the three-argument overload the handle is null, so cancelling only closes
                // the dialog; true allows a running request to be interrupted.
                if (handle != null)
                    handle.cancel(true);
            }
        });
        dialog.show();
        return dialog;
    }
}
