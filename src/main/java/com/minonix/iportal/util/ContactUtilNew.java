/*
 * Downloads the contact directory from the portal and rebuilds the local department, user and
 * department-member tables from it. initContactFromNet marks the contact fragment as loading and
 * sends the request. Every outcome ends in complete, which clears that mark, records whether the
 * download failed and posts ContactInitCompleteEvent with "ok" or "error". save does all its work
 * in one database transaction, so a malformed response rolls back and leaves the old data in
 * place. hasInit is process-wide, so after a success, later calls without force skip the download.
 */
package com.minonix.iportal.util;

import android.app.Activity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.conncat.Department;
import com.minonix.iportal.db.app.conncat.DeptUser;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ContactInitCompleteEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.msg.MsgContactFragment;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * 从服务器下载通讯录（部门、用户、部门成员）并替换本地数据，结束时发出 ContactInitCompleteEvent
 */
public class ContactUtilNew {
    /**
     * Set only after a successful save; a failed download leaves it false, so the next call tries
     * again.
     */
    private static boolean hasInit = false;

    /**
     * force 为 false 时，本进程中已成功下载过就不再下载
     */
    public static void initContactFromNet(final Activity activity, boolean force) {
        if (hasInit && !force) {
            return;
        }
        // Both flags are reset before the request, so the fragment shows loading rather than a
        // stale error.
        MsgContactFragment.isIniting = true;
        MsgContactFragment.isError = false;
        SeuHttpClient.getClient().get(Urls.Contact_URL, new RequestParams(), new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A result other than "1" is turned into an exception carrying the server's
                    // reason. It then takes the same error path as a parse failure.
                    if (!"1".equals(response.getString("result"))) {
                        throw new JSONException(response.optString("reason"));
                    }
                    save(DBHelper.getInstance(activity), response.getJSONObject("data"));
                    // Set only once save has returned, so a rolled-back transaction never marks
                    // the contacts as loaded.
                    hasInit = true;
                    complete("ok");
                } catch (Exception e) {
                    SeuLogUtil.error(e);
                    complete("error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A network or HTTP failure still posts the event, so subscribers are told even
                // when no data arrived.
                complete("error");
            }
        });
    }

    private static void complete(String msg) {
        MsgContactFragment.isIniting = false;
        // Any message other than "error" counts as success.
        MsgContactFragment.isError = "error".equals(msg);
        BusProvider.getInstance().post(new ContactInitCompleteEvent(msg));
    }

    /**
     * 一个事务内替换；当前登录用户的记录保留
     */
    private static void save(final DBHelper helper, final JSONObject data) throws Exception {
        // Every delete and insert runs in one transaction; an exception from any JSON lookup or
        // insert rolls all of them back.
        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                long myId = SeuMobileUtil.getCurrentUserId();
                // Departments and memberships are wiped completely, while users are deleted except
                // the signed-in one, whose row stays as it is.
                TableUtils.clearTable(helper.getConnectionSource(), Department.class);
                TableUtils.clearTable(helper.getConnectionSource(), DeptUser.class);
                Dao<User, Long> userDao = helper.getUserDao();
                DeleteBuilder<User, Long> delete = userDao.deleteBuilder();
                delete.where().ne("id", new SelectArg(myId));
                delete.delete();

                // A missing departments, users or deptUsers array throws here and undoes the whole
                // replacement.
                JSONArray depts = data.getJSONArray("departments");
                for (int i = 0; i < depts.length(); i++) {
                    JSONObject o = depts.getJSONObject(i);
                    Department dept = new Department();
                    dept.setId(o.getLong("id"));
                    dept.setName(o.getString("name"));
                    dept.setSort(o.optInt("sort"));
                    helper.getDeptDao().create(dept);
                }
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject o = users.getJSONObject(i);
                    User u = new User();
                    u.setId(o.getLong("id"));
                    // The signed-in user's row was kept, so inserting it again would duplicate
                    // that id; it is skipped even when the server sends it.
                    if (u.getId() == myId) {
                        continue;
                    }
                    // Optional fields default to empty strings through optString, and the two
                    // flags are true only for the exact string "1".
                    u.setLoginName(o.optString("loginName"));
                    u.setUserName(o.optString("userName"));
                    u.setUxid(o.optString("uxid"));
                    u.setIconUrl(o.optString("iconUrl"));
                    u.setHasPhoto("1".equals(o.optString("hasPhoto")));
                    u.setSex(o.optString("sex"));
                    u.setMobilePhone(o.optString("mobilePhone"));
                    u.setEmail(o.optString("email"));
                    u.setActivated("1".equals(o.optString("isActivated")));
                    userDao.create(u);
                }
                JSONArray deptUsers = data.getJSONArray("deptUsers");
                for (int i = 0; i < deptUsers.length(); i++) {
                    JSONObject o = deptUsers.getJSONObject(i);
                    // Membership rows keep the user and department ids and the extra fields as
                    // given; memberships of the signed-in user are stored too.
                    helper.getDeptUserDao().create(new DeptUser(o.getLong("userId"), o.getLong("deptId"),
                            o.optString("mtn"), o.optString("mtc"), o.optInt("sort")));
                }
                return null;
            }
        });
    }
}
