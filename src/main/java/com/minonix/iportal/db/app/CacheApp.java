package com.minonix.iportal.db.app;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用商店中的应用(缓存)
 */
@DatabaseTable(tableName = "t_m_cacheapp")
public class CacheApp extends IportalApp {
}
