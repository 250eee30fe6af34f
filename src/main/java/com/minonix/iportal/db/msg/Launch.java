/*
 * Holds the name and the int logo of one launch-menu entry on the messages page; nothing persists
 * it.
 */
package com.minonix.iportal.db.msg;

/**
 * 消息页“发起”菜单的一项（不入库）
 */
public class Launch {
    private String name;
    private int logo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLogo() { return logo; }
    public void setLogo(int logo) { this.logo = logo; }
}
