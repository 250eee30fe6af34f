package com.minonix.iportal.msg.friend;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

public class MsgFriendsAddActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_contact_info);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("添加好友");
        setTitleBack(true, 0);
    }
}
