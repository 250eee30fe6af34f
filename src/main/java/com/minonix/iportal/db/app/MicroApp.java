/*
 * Local micro-app row: the shared app columns in its own table, plus constants for the values
 * stored in type and installMode.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地已安装(或虚拟安装)的微应用
 */
@DatabaseTable(tableName = "t_m_microapp")
public class MicroApp extends IportalApp {
    /**
     * Values of the inherited type column.
     */
    public static final int AppType_URL = 1;
    public static final int AppType_LocalHtml = 2;
    public static final int AppType_NativeApk = 3;
    public static final int AppType_ReactNative = 4;
    public static final int AppType_PreApk = 5; // 预置/待原生化的应用
    /**
     * Values of the inherited installMode column.
     */
    public static final String Install_Mode_Download = "download"; // zip 内带 apk
    public static final String Install_Mode_Register = "register"; // 已安装的 apk，仅登记
    public static final String Install_Mode_External = "external"; // 从 externalUrl 下载 apk
}
