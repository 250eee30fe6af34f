/*
 * Base dialog that shows a window without a title, using the layout given at construction.
 * onCreate calls initViews after setContentView, so subclasses can look up their views there.
 */
package com.minonix.iportal.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

public abstract class CustomDialog extends Dialog {
    private final int layoutRes;

    public CustomDialog(Activity activity, int layoutRes) {
        super(activity);
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the window rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        initViews();
    }

    public abstract void initViews();

    public void closeDialog() {
        dismiss();
    }
}
