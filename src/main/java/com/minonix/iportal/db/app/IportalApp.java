/*
 * Declares the columns shared by the local micro-app table and the store-cache table. This class
 * has no @DatabaseTable of its own, so CacheApp and MicroApp each get a table holding all of these
 * columns under their own table name. Fields are protected and annotated directly, so OrmLite
 * reads and writes them by reflection. Every column takes its field's name except nullApp, and raw
 * queries through DBQueryUtil map result columns back onto these fields by those names.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;

/**
 * 微应用的公共字段，MicroApp(本地应用) 与 CacheApp(应用商店缓存) 共用；appId 为版本 id，orginAppId 为应用 id
 */
public abstract class IportalApp {
    /**
     * Primary key supplied by the caller rather than generated, so two objects with the same appId
     * denote one row, and the table holds one row per app version.
     */
    @DatabaseField(id = true) protected long appId;
    /**
     * Indexed but not unique: several version rows can share one orginAppId, and queries filtering
     * on it can use the index.
     */
    @DatabaseField(index = true) protected long orginAppId;
    @DatabaseField protected String appName;
    @DatabaseField protected int type;
    @DatabaseField protected int authType;
    /**
     * The URL fields are plain nullable strings, with no format check here.
     */
    @DatabaseField protected String mainUrl;
    @DatabaseField protected String installUrl;
    @DatabaseField protected String installMode;
    @DatabaseField protected String downloadUrl;
    @DatabaseField protected String externalUrl;
    @DatabaseField protected String iconUrl;
    @DatabaseField protected String pushShowUrl;
    @DatabaseField protected String preLoginUrl;
    @DatabaseField protected String proxyUrl;
    @DatabaseField protected String proxyEncoding;
    /**
     * The column is spelled proxyMothod, like the field, and raw SQL must use that spelling.
     */
    @DatabaseField protected String proxyMothod;
    @DatabaseField protected String proxyUserName;
    @DatabaseField protected String proxyPassword;
    @DatabaseField protected String urlScope;
    @DatabaseField protected String urlExtra;
    /**
     * The flags come in two storage types. download, needUpdate, recommend, test, last, nullApp,
     * building and the four show…Spec columns are booleans, while isIndexApp, fixed, canEnter,
     * hideActionbar, hideStatusBar and hideBackButton are ints.
     */
    @DatabaseField protected boolean download;
    @DatabaseField protected int state;
    /**
     * Times are text columns, so any ordering done on them in SQL compares strings.
     */
    @DatabaseField protected String updateTime;
    @DatabaseField protected String publishTime;
    @DatabaseField protected String description;
    @DatabaseField protected String screenshots;
    /**
     * installCount and clickCount are plain stored numbers; nothing in this class increments them.
     */
    @DatabaseField protected int installCount;
    @DatabaseField protected int clickCount;
    @DatabaseField protected long appCategoryId;
    @DatabaseField protected String categoryIds;
    @DatabaseField protected String author;
    @DatabaseField protected String appSize;
    @DatabaseField protected String developer;
    @DatabaseField protected String compatibility;
    /**
     * rankAmount, rankCount and the five per-level counters are independent columns; nothing here
     * derives one from the others or keeps them in step.
     */
    @DatabaseField protected int rankAmount;
    @DatabaseField protected int rankCount;
    @DatabaseField protected int oneRank;
    @DatabaseField protected int twoRank;
    @DatabaseField protected int threeRank;
    @DatabaseField protected int fourRank;
    @DatabaseField protected int fiveRank;
    @DatabaseField protected String version;
    @DatabaseField protected String newFunction;
    @DatabaseField protected boolean showNewFunction;
    @DatabaseField protected boolean needUpdate;
    @DatabaseField protected boolean recommend;
    @DatabaseField protected boolean test;
    @DatabaseField protected boolean last;
    /**
     * The column is isNull, not the field name, so raw SQL and the select-star mapping in
     * DBQueryUtil must use isNull; the accessors isNull and setNull follow the column name.
     */
    @DatabaseField(columnName = "isNull") protected boolean nullApp;
    @DatabaseField protected String keywords;
    /**
     * json holds text as given; nothing here parses it.
     */
    @DatabaseField protected String json;
    @DatabaseField protected String jsPermission;
    @DatabaseField protected String permissions;
    @DatabaseField protected String permNames;
    @DatabaseField protected String permDisplayNames;
    /**
     * packageName and certSHA1 are stored as given, with no checks here.
     */
    @DatabaseField protected String packageName;
    @DatabaseField protected String certSHA1;
    @DatabaseField protected String transactionCountUrl;
    @DatabaseField protected int isIndexApp;
    /**
     * sort and indexSort are plain long columns; ordering by them is up to the queries that read
     * the table.
     */
    @DatabaseField protected long sort;
    @DatabaseField protected long indexSort;
    @DatabaseField protected int fixed;
    @DatabaseField protected int canEnter;
    @DatabaseField protected boolean building;
    @DatabaseField protected String forenotice;
    @DatabaseField protected int hideActionbar;
    @DatabaseField protected int hideStatusBar;
    @DatabaseField protected int hideBackButton;
    /**
     * hideCloseButton through navBarColor are strings, unlike the int hide flags just above.
     */
    @DatabaseField protected String hideCloseButton;
    @DatabaseField protected String orientation;
    @DatabaseField protected String title;
    @DatabaseField protected String rightButtonType;
    @DatabaseField protected String navBarColor;
    @DatabaseField protected boolean showTopSpec;
    @DatabaseField protected boolean showBottomSpec;
    @DatabaseField protected boolean showLeftSpec;
    @DatabaseField protected boolean showRightSpec;

    /**
     * The accessors below copy nothing and check nothing: a setter changes only this object, and
     * the stored row changes only when the object is saved through its DAO.
     */
    public long getAppId() { return appId; }
    public void setAppId(long appId) { this.appId = appId; }
    public long getOrginAppId() { return orginAppId; }
    public void setOrginAppId(long orginAppId) { this.orginAppId = orginAppId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAuthType() { return authType; }
    public void setAuthType(int authType) { this.authType = authType; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getInstallUrl() { return installUrl; }
    public void setInstallUrl(String installUrl) { this.installUrl = installUrl; }
    public String getInstallMode() { return installMode; }
    public void setInstallMode(String installMode) { this.installMode = installMode; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getExternalUrl() { return externalUrl; }
    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getPushShowUrl() { return pushShowUrl; }
    public void setPushShowUrl(String pushShowUrl) { this.pushShowUrl = pushShowUrl; }
    public String getPreLoginUrl() { return preLoginUrl; }
    public void setPreLoginUrl(String preLoginUrl) { this.preLoginUrl = preLoginUrl; }
    public String getProxyUrl() { return proxyUrl; }
    public void setProxyUrl(String proxyUrl) { this.proxyUrl = proxyUrl; }
    public String getProxyEncoding() { return proxyEncoding; }
    public void setProxyEncoding(String proxyEncoding) { this.proxyEncoding = proxyEncoding; }
    public String getProxyMothod() { return proxyMothod; }
    public void setProxyMothod(String proxyMothod) { this.proxyMothod = proxyMothod; }
    public String getProxyUserName() { return proxyUserName; }
    public void setProxyUserName(String proxyUserName) { this.proxyUserName = proxyUserName; }
    public String getProxyPassword() { return proxyPassword; }
    public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
    public String getUrlScope() { return urlScope; }
    public void setUrlScope(String urlScope) { this.urlScope = urlScope; }
    public String getUrlExtra() { return urlExtra; }
    public void setUrlExtra(String urlExtra) { this.urlExtra = urlExtra; }
    public boolean isDownload() { return download; }
    public void setDownload(boolean download) { this.download = download; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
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
    public int getOneRank() { return oneRank; }
    public void setOneRank(int oneRank) { this.oneRank = oneRank; }
    public int getTwoRank() { return twoRank; }
    public void setTwoRank(int twoRank) { this.twoRank = twoRank; }
    public int getThreeRank() { return threeRank; }
    public void setThreeRank(int threeRank) { this.threeRank = threeRank; }
    public int getFourRank() { return fourRank; }
    public void setFourRank(int fourRank) { this.fourRank = fourRank; }
    public int getFiveRank() { return fiveRank; }
    public void setFiveRank(int fiveRank) { this.fiveRank = fiveRank; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getNewFunction() { return newFunction; }
    public void setNewFunction(String newFunction) { this.newFunction = newFunction; }
    public boolean isShowNewFunction() { return showNewFunction; }
    public void setShowNewFunction(boolean showNewFunction) { this.showNewFunction = showNewFunction; }
    public boolean isNeedUpdate() { return needUpdate; }
    public void setNeedUpdate(boolean needUpdate) { this.needUpdate = needUpdate; }
    public boolean isRecommend() { return recommend; }
    public void setRecommend(boolean recommend) { this.recommend = recommend; }
    public boolean isTest() { return test; }
    public void setTest(boolean test) { this.test = test; }
    public boolean isLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
    /**
     * isNull and setNull work on nullApp, the field behind the isNull column.
     */
    public boolean isNull() { return nullApp; }
    public void setNull(boolean nullApp) { this.nullApp = nullApp; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
    public String getJsPermission() { return jsPermission; }
    public void setJsPermission(String jsPermission) { this.jsPermission = jsPermission; }
    public String getPermissions() { return permissions; }
    public void setPermissions(String permissions) { this.permissions = permissions; }
    /**
     * permNames and permDisplayNames have no setters. Apart from OrmLite loading, which writes
     * fields directly, only this class, its subclasses or code in its package can change them.
     */
    public String getPermNames() { return permNames; }
    public String getPermDisplayNames() { return permDisplayNames; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getCertSHA1() { return certSHA1; }
    public void setCertSHA1(String certSHA1) { this.certSHA1 = certSHA1; }
    public String getTransactionCountUrl() { return transactionCountUrl; }
    public void setTransactionCountUrl(String transactionCountUrl) { this.transactionCountUrl = transactionCountUrl; }
    public int getIsIndexApp() { return isIndexApp; }
    public void setIsIndexApp(int isIndexApp) { this.isIndexApp = isIndexApp; }
    public long getSort() { return sort; }
    public void setSort(long sort) { this.sort = sort; }
    public long getIndexSort() { return indexSort; }
    public void setIndexSort(long indexSort) { this.indexSort = indexSort; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
    public int getCanEnter() { return canEnter; }
    public void setCanEnter(int canEnter) { this.canEnter = canEnter; }
    /**
     * building and forenotice are likewise read-only through the accessors.
     */
    public boolean isBuilding() { return building; }
    public String getForenotice() { return forenotice; }
    public int getHideActionbar() { return hideActionbar; }
    public void setHideActionbar(int hideActionbar) { this.hideActionbar = hideActionbar; }
    /**
     * hideStatusBar through navBarColor also have only getters, so their values come from the row
     * OrmLite loaded unless package or subclass code sets the fields directly.
     */
    public int getHideStatusBar() { return hideStatusBar; }
    public int getHideBackButton() { return hideBackButton; }
    public String getHideCloseButton() { return hideCloseButton; }
    public String getOrientation() { return orientation; }
    public String getTitle() { return title; }
    public String getRightButtonType() { return rightButtonType; }
    public String getNavBarColor() { return navBarColor; }
    public boolean isShowTopSpec() { return showTopSpec; }
    public void setShowTopSpec(boolean showTopSpec) { this.showTopSpec = showTopSpec; }
    public boolean isShowBottomSpec() { return showBottomSpec; }
    public void setShowBottomSpec(boolean showBottomSpec) { this.showBottomSpec = showBottomSpec; }
    public boolean isShowLeftSpec() { return showLeftSpec; }
    public void setShowLeftSpec(boolean showLeftSpec) { this.showLeftSpec = showLeftSpec; }
    public boolean isShowRightSpec() { return showRightSpec; }
    public void setShowRightSpec(boolean showRightSpec) { this.showRightSpec = showRightSpec; }
}
