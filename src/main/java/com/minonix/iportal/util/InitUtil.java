/*
 * Runs the welcome screen's start-up once the upgrader allows it. It fetches the client config
 * from the portal, stores every config entry as a persistent setting and posts
 * InitClientConfigEvent. It then loads the user config and replaces the welcome screen with the
 * main screen. upgradeAdvert separately fetches the advert list and stores it as JSON text under
 * ADVERT.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitClientConfigEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.mobile.init.upgrader.Upgrader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Start-up work of the welcome screen: upgrade, client config and adverts from the portal, then
 * the main screen.
 */
public class InitUtil {
    // 底部导航已进入过的标记
    public static final String enter_bottom_tag = "Enter_Bottom_Tag";
    /**
     * Preference key that holds the advert array as its JSON string.
     */
    public static final String ADVERT = "advert";

    /**
     * The welcome activity, used for preferences and for starting the main screen, and then
     * finished.
     */
    private Activity activity;

    public InitUtil(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // 升级失败时 Upgrader 在本页弹出清理数据的对话框，停在这里
        if (!Upgrader.init(activity)) {
            return;
        }
        // The config is fetched only after the upgrade step has passed.
        SeuHttpClient.getClient().get(Urls.Client_Config_URL, new RequestParams(), new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When the data object is missing, the response is logged and nothing is stored;
                // onFinish still runs, so start-up continues with the earlier config.
                JSONObject data = response == null ? null : response.optJSONObject("data");
                if (data == null) {
                    SeuLogUtil.error("InitUtil", "client config: " + response);
                    return;
                }
                // 每个配置项按键保存，如 appOpenType
                PreferenceUtil pref = PreferenceUtil.getInstance(activity);
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is stored as a string under the server's own key; nested objects
                    // are stored as their JSON text.
                    pref.savePersistSys(key, data.optString(key));
                }
                BusProvider.getInstance().post(new InitClientConfigEvent());
            }

            // onFinish runs after both success and failure, so the main screen opens even when the
            // config could not be loaded.
            @Override
            public void onFinish() {
                // The user config is loaded before MainActivity starts, so the new screen sees it.
                SeuMobileApplication.loadUserConfig(activity);
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing removes the welcome screen, so pressing back on the main screen does
                // not return to it.
                activity.finish();
            }
        });
    }

    /**
     * Fetches the advert list and keeps it under ADVERT.
     */
    public void upgradeAdvert() {
        SeuHttpClient.getClient().get(Urls.Advert_URL, new RequestParams(), new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only an array under data replaces the stored list; anything else keeps the last
                // list saved, and failed requests are ignored.
                JSONArray data = response == null ? null : response.optJSONArray("data");
                if (data != null) {
                    PreferenceUtil.getInstance(activity).savePersistSys(ADVERT, data.toString());
                }
            }
        });
    }
}
