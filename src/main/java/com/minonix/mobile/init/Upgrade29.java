/*
 * Upgrade step that, when Urls.TargetType is 327 or 181, reruns Initializer.init() on the given
 * context and, for 327 only, also removes the user-keyed preference Get_Default_App_URL; other
 * target types only log.
 */
package com.minonix.mobile.init;

import android.content.Context;
import android.util.Log;

import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.mobile.init.upgrader.AbstractUpgrade;
import com.minonix.mobile.init.upgrader.IUpgrader;

public class Upgrade29 extends AbstractUpgrade implements IUpgrader {

	@Override
	protected void doUpdate(Context context) {
		try {
			if (Urls.TargetType == 327
					|| Urls.TargetType == 181) {
				Initializer init = new Initializer(context);
				init.init();
				Log.e("Upgrade29", "Upgrade29 clean");
			}
			
			if (Urls.TargetType == 327) { 
				PreferenceUtil.getInstance(context).clearValueByUserKey("Get_Default_App_URL");
				Log.e("Upgrade29", "Upgrade29 clear "+ "Get_Default_App_URL");
			}
			Log.e("Upgrade29", "Upgrade29");
		} catch (Exception e) {
			SeuLogUtil.error(e);
			Log.e("Upgrade29", "Upgrade29" + e.getMessage());
		}
	}

}
