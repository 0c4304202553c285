/*
 * Static boolean accessors over the default SharedPreferences; each call fetches them anew from
 * the context, so nothing is cached here.
 */
package com.evdetor.brickclassicfallingblocks.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes flags in the app's default SharedPreferences.
 */
public class PrefHelper {

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply() writes asynchronously and reports no failure.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
