/*
 * Wraps a User as one contact-list entry, passing its id, user name and mtn through, and
 * convert2User hands back that same User.
 */
package com.minonix.iportal.db.app.conncat;

import com.minonix.iportal.db.user.User;

/**
 * 通讯录列表中的一个联系人
 */
public class ContactItem {
    private User user;

    public ContactItem(User user) {
        this.user = user;
    }

    public long getId() {
        return user.getId();
    }

    public String getName() {
        return user.getUserName();
    }

    public String getMtn() {
        return user.getMtn();
    }

    public User convert2User() {
        return user;
    }
}
