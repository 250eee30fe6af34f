/*
 * Maps a contact-list department to the departments table, keyed by id, with its name and sort
 * order.
 */
package com.minonix.iportal.db.app.conncat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 通讯录部门 (departments)；list 为该部门的联系人，不入表
 */
@DatabaseTable(tableName = "departments")
public class Department {
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private int sort;
    /**
     * Not a column, so a department loaded by ORMLite has a null list until setList fills it, and
     * saving it stores no contacts.
     */
    private List<ContactItem> list;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSort(int sort) { this.sort = sort; }
    public List<ContactItem> getList() { return list; }
    public void setList(List<ContactItem> list) { this.list = list; }
}
