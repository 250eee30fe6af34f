/*
 * Upgrade step whose doUpdate only logs its class name at error level; AbstractUpgrade does the
 * chaining and version saving.
 */
package com.minonix.mobile.init;

import android.content.Context;
import android.util.Log;

import com.minonix.mobile.init.upgrader.AbstractUpgrade;

public class Upgrade26_3 extends AbstractUpgrade {

	@Override
	protected void doUpdate(Context context) {
		Log.e("Upgrade26_3", "Upgrade26_3");
	}

}
