/*
 * Maps a portal user to t_m_user, keyed by the portal's numeric id. LoginService fills it from the
 * sign-in answer and saves it with createOrUpdate. ContactItem reads its id, user name and mtn for
 * the contact list. Only the fields marked @DatabaseField are columns.
 */
package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户 (t_m_user)；mtn/mtc 来自 t_m_dept_user，不入此表
 */
@DatabaseTable(tableName = "t_m_user")
public class User {
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String loginName;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String uxid;
    @DatabaseField
    private String iconUrl;
    @DatabaseField
    private boolean hasPhoto;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String mobilePhone;
    @DatabaseField
    private String email;
    /**
     * The column is named isActivated while the Java field is activated, so SQL written against
     * the table has to use isActivated.
     */
    @DatabaseField(columnName = "isActivated")
    private boolean activated;
    // 身份 teacher/student/graduate/parents/other
    @DatabaseField
    private String userType;
    private String mtn;
    private String mtc;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUxid() { return uxid; }
    public void setUxid(String uxid) { this.uxid = uxid; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public boolean isHasPhoto() { return hasPhoto; }
    public void setHasPhoto(boolean hasPhoto) { this.hasPhoto = hasPhoto; }
    public void setSex(String sex) { this.sex = sex; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
    public void setEmail(String email) { this.email = email; }
    public boolean isActivated() { return activated; }
    public void setActivated(boolean activated) { this.activated = activated; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getMtn() { return mtn; }
    public void setMtn(String mtn) { this.mtn = mtn; }
    public void setMtc(String mtc) { this.mtc = mtc; }
}
