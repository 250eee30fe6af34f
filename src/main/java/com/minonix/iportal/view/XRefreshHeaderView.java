package com.minonix.iportal.view;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The app's pull-to-refresh header, made by the default header creator set in SeuMobileApplication.
 */
public class XRefreshHeaderView extends View implements RefreshHeader {

    public XRefreshHeaderView(Context context) {
        super(context);
    }
}
