/*
 * Returns string keys mapped to ICustomUpgrader objects, built for the given Context.
 */
package com.minonix.mobile.init.upgrader;

import android.content.Context;

import java.util.Map;

/**
 * 类名配置在R.string.customUpgraderRegister，需有公共无参构造
 */
public interface ICustomUpgraderRegister {
    Map<String, ICustomUpgrader> getCustomUpgraders(Context context);
}
