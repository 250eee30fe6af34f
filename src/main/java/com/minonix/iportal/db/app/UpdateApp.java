package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待升级的应用版本：id 为新版本 id，oldAppId 为本地旧版本 id
 */
@DatabaseTable(tableName = "t_m_updateapp")
public class UpdateApp {
    @DatabaseField(id = true) private long id;
    @DatabaseField private long oldAppId;
    @DatabaseField private long orginAppId;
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
    @DatabaseField private int hideActionbar;
    @DatabaseField private String urlExtra;
    @DatabaseField private String permissions;
    @DatabaseField private String packageName;
    @DatabaseField private String certSHA1;
    @DatabaseField private String transactionCountUrl;
    @DatabaseField private int fixed;
    @DatabaseField private int canEnter;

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
    public void setInstallMode(String installMode) { this.installMode = installMode; }
    public String getInstallUrl() { return installUrl; }
    public void setInstallUrl(String installUrl) { this.installUrl = installUrl; }
    public String getExternalUrl() { return externalUrl; }
    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getPushShowUrl() { return pushShowUrl; }
    public void setPushShowUrl(String pushShowUrl) { this.pushShowUrl = pushShowUrl; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getScreenshots() { return screenshots; }
    public void setScreenshots(String screenshots) { this.screenshots = screenshots; }
    public int getInstallCount() { return installCount; }
    public void setInstallCount(int installCount) { this.installCount = installCount; }
    public int getClickCount() { return clickCount; }
    public void setClickCount(int clickCount) { this.clickCount = clickCount; }
    public long getAppCategoryId() { return appCategoryId; }
    public void setAppCategoryId(long appCategoryId) { this.appCategoryId = appCategoryId; }
    public String getCategoryIds() { return categoryIds; }
    public void setCategoryIds(String categoryIds) { this.categoryIds = categoryIds; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAppSize() { return appSize; }
    public void setAppSize(String appSize) { this.appSize = appSize; }
    public String getDeveloper() { return developer; }
    public void setDeveloper(String developer) { this.developer = developer; }
    public String getCompatibility() { return compatibility; }
    public void setCompatibility(String compatibility) { this.compatibility = compatibility; }
    public int getRankAmount() { return rankAmount; }
    public void setRankAmount(int rankAmount) { this.rankAmount = rankAmount; }
    public int getRankCount() { return rankCount; }
    public void setRankCount(int rankCount) { this.rankCount = rankCount; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getNewFunction() { return newFunction; }
    public void setNewFunction(String newFunction) { this.newFunction = newFunction; }
    public int getHideActionbar() { return hideActionbar; }
    public void setHideActionbar(int hideActionbar) { this.hideActionbar = hideActionbar; }
    public String getUrlExtra() { return urlExtra; }
    public void setUrlExtra(String urlExtra) { this.urlExtra = urlExtra; }
    public String getPermissions() { return permissions; }
    public void setPermissions(String permissions) { this.permissions = permissions; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getCertSHA1() { return certSHA1; }
    public void setCertSHA1(String certSHA1) { this.certSHA1 = certSHA1; }
    public String getTransactionCountUrl() { return transactionCountUrl; }
    public void setTransactionCountUrl(String transactionCountUrl) { this.transactionCountUrl = transactionCountUrl; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
    public int getCanEnter() { return canEnter; }
    public void setCanEnter(int canEnter) { this.canEnter = canEnter; }
}
