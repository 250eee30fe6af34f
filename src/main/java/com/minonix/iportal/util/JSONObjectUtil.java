/*
 * Parses an app's widget list. Each widget is stored as a component, and a UserComponent built
 * from it is stored marked for the home index.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.UserComponent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 解析
 */
public class JSONObjectUtil {

    /**
     * 解析应用的组件 {"widget":[{"id","name","url",...}]} 并保存组件及当前用户与组件的关系；
     * data 为 null 时解析应用自带的 json
     */
    public static void analysisAppCom(Context ctx, IportalApp app, JSONObject data) {
        try {
            // When no data is passed, the app's own JSON is parsed instead; a null or empty JSON
            // means there is nothing to store.
            if (data == null) {
                if (app.getJson() == null || app.getJson().length() == 0)
                    return;
                data = new JSONObject(app.getJson());
            }
            JSONArray widgets = data.optJSONArray("widget");
            // No widget array means nothing is stored.
            if (widgets == null)
                return;
            DBHelper helper = DBHelper.getInstance(ctx);
            for (int i = 0; i < widgets.length(); i++) {
                JSONObject w = widgets.getJSONObject(i);
                Component com = new Component();
                // id is required. A widget without it throws and ends the loop, and the components
                // already saved stay because there is no transaction.
                com.setComId(w.getLong("id"));
                com.setAppId(app.getOrginAppId());
                com.setName(w.optString("name"));
                com.setUrl(w.optString("url"));
                com.setJson(w.toString());
                // createOrUpdate overwrites an existing row with the same id rather than adding
                // another.
                helper.getComponentDao().createOrUpdate(com);
                UserComponent userCom = new UserComponent(com);
                // Each link is marked for the index, with the widget's sort (0 when absent) and
                // the app's fixed setting.
                userCom.setIndex(true);
                userCom.setSort(w.optLong("sort"));
                userCom.setFixed(app.getFixed());
                helper.getUserComDao().createOrUpdate(userCom);
            }
        } catch (Exception e) {
            // Any parse or database error is only logged; the caller is not told.
            SeuLogUtil.error(e);
        }
    }
}
