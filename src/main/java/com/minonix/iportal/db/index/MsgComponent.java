/*
 * Maps a message-page component to t_m_msgcomponent, with a database-generated id and an indexed
 * appId.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用在消息页的组件 (t_m_msgcomponent)，随应用卸载删除
 */
@DatabaseTable(tableName = "t_m_msgcomponent")
public class MsgComponent {
    @DatabaseField(generatedId = true) private long id;
    @DatabaseField(index = true) private long appId;
}
