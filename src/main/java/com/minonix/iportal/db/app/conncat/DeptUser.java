/*
 * Stores one link between a user and a department in t_m_dept_user, with the person's mtn, mtc and
 * sort position for that department.
 */
package com.minonix.iportal.db.app.conncat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部门与用户的关系 (t_m_dept_user)：mtn 职务名，mtc 职务代码，sort 部门内排序
 */
@DatabaseTable(tableName = "t_m_dept_user")
public class DeptUser {
    /**
     * The database assigns this key on insert, so the five-argument constructor leaves it unset,
     * and one user may have several rows, one for each department.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(index = true)
    private long userId;
    @DatabaseField(index = true)
    private long deptId;
    @DatabaseField
    private String mtn;
    @DatabaseField
    private String mtc;
    @DatabaseField
    private int sort;

    public DeptUser() {
    }

    public DeptUser(long userId, long deptId, String mtn, String mtc, int sort) {
        this.userId = userId;
        this.deptId = deptId;
        this.mtn = mtn;
        this.mtc = mtc;
        this.sort = sort;
    }
}
