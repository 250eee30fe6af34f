/*
 * Keeps the user's collected apps as a comma-joined list of origin app ids in the per-user
 * preference cache. save appends an id only once. listCollect maps the stored ids, in saved order,
 * to cached store records in the database.
 */
package com.minonix.iportal.util;

import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.IportalApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 当前用户收藏的应用(按 orginAppId 记录在用户缓存中)，以及正在打开应用的标记
 */
public class AppCollectUtil {
    private static final String KEY = "App_Collect_Ids";
    public static boolean isOpening = false;

    private static List<String> ids() {
        String s = PreferenceUtil.getInstance(SeuMobileUtil.getContext()).queryCacheUserString(KEY);
        // A missing or empty value gives an empty list. The ids are copied into an ArrayList
        // because save needs to add to it, and the fixed-size list from Arrays.asList does not
        // allow that.
        return s == null || s.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
    }

    /** 收藏的应用(应用商店缓存中的记录)，按收藏顺序 */
    public static List<CacheApp> listCollect() {
        List<CacheApp> apps = new ArrayList<CacheApp>();
        try {
            for (String id : ids()) {
                List<CacheApp> found = DBHelper.getInstance(SeuMobileUtil.getContext()).getCacheAppDao()
                        .queryForEq("orginAppId", Long.parseLong(id));
                // Ids with no matching cached record are skipped, and when several records match
                // only the first is used.
                if (found.size() > 0)
                    apps.add(found.get(0));
            }
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
        return apps;
    }

    public static void save(IportalApp app) {
        List<String> ids = ids();
        String id = String.valueOf(app.getOrginAppId());
        // An id that is already collected writes nothing, so each id appears at most once in the
        // stored list.
        if (ids.contains(id))
            return;
        ids.add(id);
        PreferenceUtil.getInstance(SeuMobileUtil.getContext()).saveCacheUser(KEY, android.text.TextUtils.join(",", ids));
    }
}
