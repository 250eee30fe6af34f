package com.minonix.iportal.msg.groupmsg;

import android.widget.TextView;

import com.minonix.iportal.SudyActivity;

/**
 * 群消息页
 */
public class GroupMsgActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        isNeedToolbar = false;
        TextView view = new TextView(this);
        view.setText("群消息");
        setContentView(view);
    }
}
