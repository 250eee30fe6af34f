/*
 * Stores the current user's link to one Component in tbl_ComponentUser. The row records whether
 * the component shows on the index page, its sort position and its fixed flag.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.minonix.iportal.util.SeuMobileUtil;

/**
 * 当前用户与组件的关系，id 为 "userId_componentId"
 */
@DatabaseTable(tableName = "tbl_ComponentUser")
public class UserComponent {
    @DatabaseField(id = true) private String id;
    @DatabaseField(index = true) private long userId;
    @DatabaseField private long componentId;
    @DatabaseField private long appId;
    @DatabaseField private boolean isIndex;
    @DatabaseField private long sort;
    @DatabaseField private int fixed;

    public UserComponent() {
    }

    /**
     * Copies comId and appId from the component and builds the key from the user id and the
     * component id. User 7 with component 30 gives "7_30". Because id is the primary key, one user
     * can have only one row per component.
     */
    public UserComponent(Component com) {
        this.userId = SeuMobileUtil.getCurrentUserId();
        this.componentId = com.getComId();
        this.appId = com.getAppId();
        this.id = userId + "_" + componentId;
    }

    public long getComponentId() { return componentId; }
    public long getAppId() { return appId; }
    public void setIndex(boolean isIndex) { this.isIndex = isIndex; }
    public long getSort() { return sort; }
    public void setSort(long sort) { this.sort = sort; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
}
