/*
 * An InfoActivity screen whose only override is the fixed title 群消息.
 */
package com.minonix.iportal.msg.groupmsg;

import com.minonix.iportal.InfoActivity;

/**
 * 群消息页
 */
public class GroupMsgActivity extends InfoActivity {

    @Override
    protected String getTitleText() {
        return "群消息";
    }
}
