package com.minonix.iportal.util;

import android.content.Context;

import com.j256.ormlite.stmt.SelectArg;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.service.xmpp.Address;

import java.sql.SQLException;

/**
 * Queries on the locally stored chat conversations.
 */
public class ChatOperationUtil {

    /**
     * Number of the signed-in user's conversations that hold unread messages.
     */
    public static long localQueryConvCount(Context ctx) {
        try {
            return DBHelper.getInstance(ctx).getConversationDao().queryBuilder().where()
                    .eq("userId", new SelectArg(new Address("u", "" + SeuMobileUtil.getCurrentUserId()).toString()))
                    .and().gt("unreadCount", 0).countOf();
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return 0;
        }
    }
}
