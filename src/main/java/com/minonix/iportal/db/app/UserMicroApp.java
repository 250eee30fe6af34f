/*
 * Stores one row in t_m_user_microapp for each pair of current user and micro-app. The row records
 * the app version in use and how the app is ordered and shown. The two-argument constructor fills
 * the user, the app, the version and the key. The setters fill the display fields before the row
 * is saved.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.minonix.iportal.util.SeuMobileUtil;

/**
 * 当前用户与应用的关系：id 为 "userId_appId"(appId 为 orginAppId)，appVersionId 为所用版本
 */
@DatabaseTable(tableName = "t_m_user_microapp")
public class UserMicroApp {
    @DatabaseField(id = true) private String id;
    @DatabaseField(index = true) private long userId;
    @DatabaseField private long appId;
    @DatabaseField private long appVersionId;
    @DatabaseField private long sort;
    @DatabaseField private boolean isIndex;
    @DatabaseField private long indexSort;
    @DatabaseField private String packageName;
    @DatabaseField private int fixed;
    @DatabaseField private int canEnter;

    public UserMicroApp() {
    }

    /**
     * The user comes from SeuMobileUtil.getCurrentUserId, so the key belongs to whoever is signed
     * in when this runs. For user 7 and app 12 the key is "7_12", and every save for that pair
     * addresses the same row.
     */
    public UserMicroApp(long appVersionId, long orginAppId) {
        this.userId = SeuMobileUtil.getCurrentUserId();
        this.appId = orginAppId;
        this.appVersionId = appVersionId;
        // Reads the userId assigned above, so it has to stay after that assignment or the key
        // would start with 0.
        this.id = userId + "_" + orginAppId;
    }

    public long getUserId() { return userId; }
    public long getAppVersionId() { return appVersionId; }
    public void setAppVersionId(long appVersionId) { this.appVersionId = appVersionId; }
    public void setSort(long sort) { this.sort = sort; }
    public void setIndex(boolean isIndex) { this.isIndex = isIndex; }
    public void setIndexSort(long indexSort) { this.indexSort = indexSort; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setFixed(int fixed) { this.fixed = fixed; }
    public void setCanEnter(int canEnter) { this.canEnter = canEnter; }
}
