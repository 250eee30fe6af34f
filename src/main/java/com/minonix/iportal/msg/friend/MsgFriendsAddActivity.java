/*
 * An InfoActivity screen whose title is the fixed text 添加好友.
 */
package com.minonix.iportal.msg.friend;

import com.minonix.iportal.InfoActivity;

public class MsgFriendsAddActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "添加好友";
    }
}
