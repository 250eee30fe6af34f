/*
 * Info screen with a fixed search-contacts title and an empty info line.
 */
package com.minonix.iportal.app.contact;

import com.minonix.iportal.InfoActivity;

public class SearchContactActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "搜索联系人";
    }
}
