/*
 * Owns the app's single SQLite database through OrmLite: on first open, every class in TABLES gets
 * a table. The typed getters return OrmLite DAOs over this helper's connection. getInstance keeps
 * one helper per application context and builds a new one when that context changes. Because the
 * constructor is private, DBQueryUtil and other callers reach the database only through
 * getInstance.
 */
package com.minonix.iportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.db.app.conncat.Department;
import com.minonix.iportal.db.app.conncat.DeptUser;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.MsgComponent;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.db.msg.Conversation;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.util.SeuLogUtil;

import java.sql.SQLException;

/**
 * 全应用唯一的数据库帮助类
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "iportal.db";
    /**
     * Raising this makes onUpgrade run on existing databases, and it creates only the tables not
     * yet present.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Every entity that needs a table must be listed here; onCreate creates exactly these, in this
     * order.
     */
    private static final Class<?>[] TABLES = {User.class, Department.class, DeptUser.class,
            MicroApp.class, CacheApp.class, UpdateApp.class, UserMicroApp.class, Component.class,
            UserComponent.class, MsgComponent.class, Conversation.class};

    private static DBHelper helper;
    private final Context ctx;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept so getInstance can compare it with the caller's application context.
        ctx = context;
    }

    /** 每个 Application 一个帮助类(测试宿主每次新建 Application) */
    public static synchronized DBHelper getInstance(Context ctx) {
        // Comparing application contexts means any activity or service context of the same app
        // maps to the same helper.
        if (helper == null || helper.ctx != ctx.getApplicationContext()) {
            // Drops OrmLite's global DAO cache so DAOs are created afresh for the new helper.
            DaoManager.clearCache();
            helper = new DBHelper(ctx.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // createTableIfNotExists lets onUpgrade reuse this loop without failing on tables that
            // already exist.
            for (Class<?> c : TABLES)
                TableUtils.createTableIfNotExists(cs, c);
        } catch (SQLException e) {
            // A failure is logged and the remaining tables are skipped; the open itself is not
            // aborted.
            SeuLogUtil.error(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        onCreate(db, cs);
    }

    public Dao<User, Long> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<Department, Long> getDeptDao() throws SQLException {
        return getDao(Department.class);
    }

    public Dao<DeptUser, Long> getDeptUserDao() throws SQLException {
        return getDao(DeptUser.class);
    }

    public Dao<MicroApp, Long> getMicroAppDao() throws SQLException {
        return getDao(MicroApp.class);
    }

    public Dao<CacheApp, Long> getCacheAppDao() throws SQLException {
        return getDao(CacheApp.class);
    }

    public Dao<UpdateApp, Long> getUpdateAppDao() throws SQLException {
        return getDao(UpdateApp.class);
    }

    /**
     * UserMicroApp, UserComponent and Conversation are keyed by String ids, the rest by long.
     */
    public Dao<UserMicroApp, String> getUserMicroAppDao() throws SQLException {
        return getDao(UserMicroApp.class);
    }

    public Dao<Component, Long> getComponentDao() throws SQLException {
        return getDao(Component.class);
    }

    public Dao<UserComponent, String> getUserComDao() throws SQLException {
        return getDao(UserComponent.class);
    }

    public Dao<MsgComponent, Long> getMsgComponentDao() throws SQLException {
        return getDao(MsgComponent.class);
    }

    public Dao<Conversation, String> getConversationDao() throws SQLException {
        return getDao(Conversation.class);
    }
}
