/*
 * Maps a chat conversation between two addresses to t_m_conversation and keeps its unread count.
 */
package com.minonix.iportal.db.msg;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 会话 (t_m_conversation)：userId 本人地址，targetId 对方地址，unreadCount 未读数
 */
@DatabaseTable(tableName = "t_m_conversation")
public class Conversation {
    @DatabaseField(id = true)
    private String id; // userId_targetId
    @DatabaseField(index = true)
    private String userId;
    @DatabaseField
    private String targetId;
    @DatabaseField
    private int unreadCount;

    public Conversation() {
    }

    /**
     * The key keeps the order of the arguments, so "u:1" with "u:2" gives "u:1_u:2", while the
     * reverse pair "u:2_u:1" is a separate row.
     */
    public Conversation(String userId, String targetId) {
        this.id = userId + "_" + targetId;
        this.userId = userId;
        this.targetId = targetId;
    }

    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}
