/*
 * Supplies the stored and current client version strings to AbstractInitializer and implements
 * init(). init() empties every app table and the cache preferences, then records VERSION as the
 * stored version.
 */
package com.minonix.mobile.init;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.mobile.init.upgrader.AbstractInitializer;

public class Initializer extends AbstractInitializer {
	private static final String VERSION_KEY = "clientVersion";
	private static final String VERSION = "29";

	public Initializer(Context context) {
		super(context);
	}

	@Override
	public String getOldVersion() {
		// Reads "" when no version has been saved yet, for example on a fresh install.
		return PreferenceUtil.getInstance(context).queryPersistSysString(VERSION_KEY);
	}

	@Override
	public void saveVersion(String version) {
		PreferenceUtil.getInstance(context).savePersistSys(VERSION_KEY, version);
	}

	@Override
	public String getNewVersion() {
		return VERSION;
	}

	@Override
	public void init() {
		try {
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			// Lists only app tables; the name filters exclude internal tables such as
			// android_metadata and sqlite_sequence.
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null);
			while (c.moveToNext()) {
				// Deletes the rows but keeps each table's schema, so the tables stay usable
				// without being recreated.
				db.delete(c.getString(0), null, null);
			}
			c.close();
		} catch (Exception e) {
			// A database failure is only logged; the cache is still cleared and the version still
			// saved, so init() does not repeat on the next start.
			SeuLogUtil.error(e);
		}
		PreferenceUtil.getInstance(context).clearCache();
		saveVersion(VERSION);
	}
}
