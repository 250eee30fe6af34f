/*
 * AbstractUpgrade subclass whose doUpdate only writes its own class name to the log at error
 * level.
 */
package com.minonix.mobile.init;

import android.content.Context;
import android.util.Log;

import com.minonix.mobile.init.upgrader.AbstractUpgrade;

public class Upgrade22_4 extends AbstractUpgrade {

	@Override
	protected void doUpdate(Context context) {
		Log.e("Upgrade22_4", "Upgrade22_4");
	}

}
