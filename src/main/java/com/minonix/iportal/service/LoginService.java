/*
 * Signs the user in against the portal and keeps the session's auth in memory. login posts the
 * credentials, and when result is "1", saveUser stores the user row, the current user id and the
 * token, then sets auth. checkAuth posts the stored token and either adopts it as auth or signs
 * out through logout. The outcome reaches the caller through LoginHandler.loginBack.
 */
package com.minonix.iportal.service;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sign-in against the portal. The portal's token is stored with the signed-in user; the session
 * uses it (getToken) only after sign-in or after checkAuth found it still valid.
 */
public class LoginService {
    public static final String AUTH_TOKEN = "auth_token";
    private static final LoginService INSTANCE = new LoginService();
    private String auth;

    public interface LoginHandler {
        void loginBack(boolean success);
    }

    public static LoginService getInstance() {
        return INSTANCE;
    }

    /** The auth of this session for requests that need the signed-in user, or null. */
    public String getToken() {
        return auth;
    }

    public void clearAuth() {
        auth = null;
    }

    /**
     * loginBack(true) comes only when result is "1" and saveUser finishes. Any other result, a
     * JSON parse error, or a failed request with a JSON error body gives false.
     */
    public void login(String userName, String password, final LoginHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", password);
        SeuHttpClient.getClient().post(Urls.Login_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                boolean ok = false;
                try {
                    if ("1".equals(response.getString("result"))) {
                        saveUser(response.getJSONObject("data"));
                        ok = true;
                    } else {
                        SeuLogUtil.error("LoginService", response.optString("reason"));
                    }
                } catch (Exception e) {
                    SeuLogUtil.error(e);
                }
                // Sits after the try, so a saveUser that throws part way still reports false to
                // the caller.
                handler.loginBack(ok);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.loginBack(false);
            }
        });
    }

    /**
     * Only id and token use getLong or getString, which throw when the field is missing. The other
     * fields use optString, so an absent field becomes an empty string. hasPhoto and isActivated
     * are true only when their string form is "1", so 1 or "1" gives true and "0" gives false.
     */
    private void saveUser(JSONObject data) throws Exception {
        User user = new User();
        user.setId(data.getLong("id"));
        user.setLoginName(data.optString("loginName"));
        user.setUserName(data.optString("userName"));
        user.setUxid(data.optString("uxid"));
        user.setUserType(data.optString("userType"));
        user.setSex(data.optString("sex"));
        user.setMobilePhone(data.optString("mobilePhone"));
        user.setEmail(data.optString("email"));
        user.setIconUrl(data.optString("iconUrl"));
        user.setHasPhoto("1".equals(data.optString("hasPhoto")));
        user.setActivated("1".equals(data.optString("isActivated")));
        // The user row and the current user id are written before the token is read. An answer
        // without a token therefore leaves them saved, while auth stays unset and login reports
        // false.
        DBHelper.getInstance(SeuMobileUtil.getContext()).getUserDao().createOrUpdate(user);
        PreferenceUtil pref = PreferenceUtil.getInstance(SeuMobileUtil.getContext());
        pref.savePersistSys(SeuMobileUtil.CURRENT_USER_ID, user.getId());
        pref.savePersistSys(AUTH_TOKEN, data.getString("token"));
        auth = data.getString("token");
    }

    /** Asks the portal whether the stored auth is still valid; when it is not, the user is signed out. */
    public void checkAuth(final LoginHandler handler) {
        // Reads the persisted token rather than auth, so the check works right after a cold start,
        // when auth is still null. After logout the stored value is the empty string.
        final String token = PreferenceUtil.getInstance(SeuMobileUtil.getContext()).queryPersistSysString(AUTH_TOKEN);
        RequestParams params = new RequestParams();
        params.put("token", token);
        SeuHttpClient.getClient().post(Urls.Check_Auth_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only a result of "1" counts as valid. Any other value, including a missing one,
                // signs the user out, whereas a failed request leaves the stored user and token as
                // they were.
                boolean ok = "1".equals(response.optString("result"));
                if (ok) {
                    auth = token;
                } else {
                    logout();
                }
                if (handler != null) {
                    handler.loginBack(ok);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (handler != null) {
                    handler.loginBack(false);
                }
            }
        });
    }

    /** Drops the signed-in user, its auth and its chat connection. */
    private void logout() {
        // disconnect only queues the close on the chat worker, so the preferences below are
        // cleared without waiting for the connection to close.
        XMPPManager.getInstance().disconnect();
        PreferenceUtil pref = PreferenceUtil.getInstance(SeuMobileUtil.getContext());
        pref.savePersistSys(SeuMobileUtil.CURRENT_USER_ID, 0L);
        pref.savePersistSys(AUTH_TOKEN, "");
        auth = null;
    }
}
