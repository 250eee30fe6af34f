/*
 * Custom upgrader register that only accepts running inside the package named by NFLS_PARENTS,
 * throwing a RuntimeException otherwise, and then returns a new empty map, so it adds no custom
 * upgraders.
 */
package com.minonix.mobile.init.custom.nflsp;

import android.content.Context;

import com.minonix.mobile.init.upgrader.ICustomUpgrader;
import com.minonix.mobile.init.upgrader.ICustomUpgraderRegister;

import java.util.HashMap;
import java.util.Map;

public class CustomUpgraderRegsiter implements ICustomUpgraderRegister{

	protected static final String NFLS_PARENTS = "com.minonix.jxt.nfls.parents";

	@Override
	public Map<String, ICustomUpgrader> getCustomUpgraders(Context context) {

		if (context.getPackageName().equals(NFLS_PARENTS)) {
			// Nothing to do
		}
		else{
			// This exception is not caught by Upgrader.initCustomUpgraders, whose try only covers
			// loading the class.
			throw new RuntimeException("现场版本不是com.minonix.jxt.nfls.parents");
		}
		/**
		 * 添加新的CustomUpgrader
		 */
		Map<String, ICustomUpgrader> upgrades = new HashMap<String, ICustomUpgrader>();
		return upgrades;
	}

}
