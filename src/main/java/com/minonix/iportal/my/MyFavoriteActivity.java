/*
 * An InfoActivity screen whose title is the fixed text 我的收藏.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.InfoActivity;

public class MyFavoriteActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "我的收藏";
    }
}
