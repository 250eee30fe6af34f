/*
 * Maps one component to tbl_Component, keyed by comId, with the app it belongs to, its name, url
 * and raw json text.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用的首页组件(卡片)：appId 为应用的 orginAppId，json 为组件的原始描述
 */
@DatabaseTable(tableName = "tbl_Component")
public class Component {
    @DatabaseField(id = true) private long comId;
    /**
     * Indexed so the rows of one app can be found without a full scan. UserComponent copies this
     * value into its own rows.
     */
    @DatabaseField(index = true) private long appId;
    @DatabaseField private String name;
    @DatabaseField private String url;
    @DatabaseField private String json;

    public long getComId() { return comId; }
    public void setComId(long comId) { this.comId = comId; }
    public long getAppId() { return appId; }
    public void setAppId(long appId) { this.appId = appId; }
    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
    public void setJson(String json) { this.json = json; }
}
