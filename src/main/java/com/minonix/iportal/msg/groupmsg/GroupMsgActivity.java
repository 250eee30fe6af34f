package com.minonix.iportal.msg.groupmsg;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 群消息页
 */
public class GroupMsgActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("群消息");
        setTitleBack(true, 0);
    }
}
