/*
 * Returns one entity per result row, built by that entity's OrmLite DAO, and never returns null: a
 * query with no rows or a mapping error still gives a list, possibly empty.
 */
package com.minonix.iportal.db;

import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseResults;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 原生 SQL 查询：按列名把结果(实体表的 "a.*")映射到实体的字段上
 */
public class DBQueryUtil {

    public static <T> List<T> list(String sql, Class<T> clazz, String... args) {
        List<T> items = new ArrayList<T>();
        DBHelper helper = DBHelper.getInstance(SeuMobileUtil.getContext());
        // args fill the ? placeholders in order and are bound as strings.
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            Dao<T, ?> dao = helper.getDao(clazz);
            DatabaseResults results = new AndroidDatabaseResults(cursor, null);
            // An SQLException stops the mapping; the rows mapped so far are returned and the error
            // is logged.
            while (cursor.moveToNext())
                items.add(dao.mapSelectStarRow(results));
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        } finally {
            cursor.close();
        }
        return items;
    }
}
