/*
 * An InfoActivity screen whose title is the fixed text 意见反馈.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class UserFeedBackActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }
}
