/*
 * Holds client flags and endpoint strings as mutable statics. The static block runs init() once
 * when the class is first used, and init() reads the server address through SeuMobileUtil's stored
 * context. If the class loads before SeuMobileUtil.setContext, SERVER stays null and every URL
 * starts with "null", so init() must be called again after the context is set.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.R;

/**
 * The client's flags and the portal endpoints. Every URL is built by init() from the one server
 * address setting, R.string.portal_server.
 */
public class Urls {
    /**
     * Flag defaults; they are public and not final, so other code can change them while the app
     * runs.
     */
    public static int TargetType = 181;
    public static int NanWaiTeacher = 0;
    public static int AppBadge = 1;
    public static int IndexCardType = 0;
    public static int HasInitBar = 0;
    public static int AppStyle = 0;
    public static int InCollect = 0;
    public static int SetComponent = 0;

    public static String SERVER;
    public static String URL_APP_STORE;
    public static String URL_UCP_SERVER;
    public static String Save_Visit_Statistic_URL;
    public static String SaveErrorLog_URL;
    public static String Install_App_URL;
    public static String Open_App_Method_Url;
    public static String Get_App_Component_URL;
    public static String APP_ABOUT_US_URL;
    public static String APP_HELP_URL;
    public static String Login_URL;
    public static String Check_Auth_URL;
    public static String Reg_Apns_URL;
    public static String Client_Config_URL;
    public static String Advert_URL;
    public static String Contact_URL;

    static {
        init();
    }

    public static void init() {
        Context ctx = SeuMobileUtil.getContext();
        // Without a context, SERVER keeps its previous value, so a later call rebuilds the URLs
        // from the last known server.
        if (ctx != null) {
            SERVER = ctx.getString(R.string.portal_server);
        }
        // The app store and UCP server use the portal root itself, with no path added.
        URL_APP_STORE = SERVER;
        URL_UCP_SERVER = SERVER;
        // Each endpoint appends a fixed path to SERVER; a server value S gives S +
        // "/mobile/saveVisitStatistic.mo" here.
        Save_Visit_Statistic_URL = SERVER + "/mobile/saveVisitStatistic.mo";
        SaveErrorLog_URL = SERVER + "/mobile/saveErrorLog.mo";
        Install_App_URL = SERVER + "/mobile/installApp.mo";
        Open_App_Method_Url = SERVER + "/mobile/openApp.mo";
        Get_App_Component_URL = SERVER + "/mobile/getAppComponent.mo";
        APP_ABOUT_US_URL = SERVER + "/_web/about.html";
        APP_HELP_URL = SERVER + "/_web/main.htm";
        Login_URL = SERVER + "/_ids_mobile/login";
        Check_Auth_URL = SERVER + "/_ids_mobile/checkAuth";
        Reg_Apns_URL = SERVER + "/mobile/regApns.mo";
        Client_Config_URL = SERVER + "/mobile/getClientConfig.mo";
        Advert_URL = SERVER + "/mobile/getAdvert.mo";
        Contact_URL = SERVER + "/mobile/getContacts.mo";
    }
}
