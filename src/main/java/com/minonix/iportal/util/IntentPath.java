/*
 * Holds a component name and its query parameters as parsed from a string shaped like
 * name?k=v&k2=v2; this class does no parsing itself.
 */
package com.minonix.iportal.util;

import java.util.Map;

/**
 * 由 "组件名?k=v&k2=v2" 解析出的组件名与参数
 */
public class IntentPath {
    private String name;
    private Map<String, String> params;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
}
