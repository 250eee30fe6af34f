/*
 * Pending upgrade kept in its own table and not derived from IportalApp. It repeats a subset of
 * the app columns, some under other names, and refers to the installed version only through
 * oldAppId. Because the two classes share no type, a column added to one does not appear in the
 * other.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待升级的应用版本：id 为新版本 id，oldAppId 为本地旧版本 id
 */
@DatabaseTable(tableName = "t_m_updateapp")
public class UpdateApp {
    /**
     * Caller-supplied primary key, so the table holds at most one row per new version id.
     */
    @DatabaseField(id = true) private long id;
    /**
     * Plain column with no foreign key or index. The link to the local version is by value only,
     * so removing that row leaves this one in place.
     */
    @DatabaseField private long oldAppId;
    /**
     * Not indexed here, unlike the column of the same name in IportalApp.
     */
    @DatabaseField private long orginAppId;
    /**
     * Named name here where IportalApp uses appName, so the column names differ between the two
     * tables.
     */
    @DatabaseField private String name;
    @DatabaseField private int type;
    @DatabaseField private int authType;
    @DatabaseField private String installMode;
    @DatabaseField private String installUrl;
    @DatabaseField private String externalUrl;
    @DatabaseField private String mainUrl;
    @DatabaseField private String downloadUrl;
    @DatabaseField private String iconUrl;
    @DatabaseField private String pushShowUrl;
    @DatabaseField private String publishTime;
    @DatabaseField private String description;
    @DatabaseField private String screenshots;
    @DatabaseField private int installCount;
    @DatabaseField private int clickCount;
    @DatabaseField private long appCategoryId;
    @DatabaseField private String categoryIds;
    @DatabaseField private String author;
    @DatabaseField private String appSize;
    @DatabaseField private String developer;
    @DatabaseField private String compatibility;
    @DatabaseField private int rankAmount;
    @DatabaseField private int rankCount;
    @DatabaseField private String version;
    @DatabaseField private String newFunction;
    /**
     * hideActionbar is the only display setting repeated here; the other hide and layout columns
     * of IportalApp have no counterpart.
     */
    @DatabaseField private int hideActionbar;
    @DatabaseField private String urlExtra;
    @DatabaseField private String permissions;
    @DatabaseField private String packageName;
    @DatabaseField private String certSHA1;
    @DatabaseField private String transactionCountUrl;
    @DatabaseField private int fixed;
    @DatabaseField private int canEnter;

    /**
     * Accessors are plain pass-throughs. Setters exist only for id, oldAppId, orginAppId, name,
     * type, authType, mainUrl and downloadUrl. Every other field is private with no setter, so
     * only OrmLite, when it reads a row, or this class itself can fill it.
     */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getOldAppId() { return oldAppId; }
    public void setOldAppId(long oldAppId) { this.oldAppId = oldAppId; }
    public long getOrginAppId() { return orginAppId; }
    public void setOrginAppId(long orginAppId) { this.orginAppId = orginAppId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAuthType() { return authType; }
    public void setAuthType(int authType) { this.authType = authType; }
    public String getInstallMode() { return installMode; }
    public String getInstallUrl() { return installUrl; }
    public String getExternalUrl() { return externalUrl; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getPushShowUrl() { return pushShowUrl; }
    public String getPublishTime() { return publishTime; }
    public String getDescription() { return description; }
    public String getScreenshots() { return screenshots; }
    public int getInstallCount() { return installCount; }
    public int getClickCount() { return clickCount; }
    public long getAppCategoryId() { return appCategoryId; }
    public String getCategoryIds() { return categoryIds; }
    public String getAuthor() { return author; }
    public String getAppSize() { return appSize; }
    public String getDeveloper() { return developer; }
    public String getCompatibility() { return compatibility; }
    public int getRankAmount() { return rankAmount; }
    public int getRankCount() { return rankCount; }
    public String getVersion() { return version; }
    public String getNewFunction() { return newFunction; }
    public int getHideActionbar() { return hideActionbar; }
    public String getUrlExtra() { return urlExtra; }
    public String getPermissions() { return permissions; }
    public String getPackageName() { return packageName; }
    public String getCertSHA1() { return certSHA1; }
    public String getTransactionCountUrl() { return transactionCountUrl; }
    public int getFixed() { return fixed; }
    public int getCanEnter() { return canEnter; }
}
