/*
 * Gives static access to a private SharedPreferences file named PREF. initPrefs must run before
 * any put or get, because every other method dereferences the shared prefs field. Each put commits
 * synchronously, so it blocks until the value is written.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPrefs
{
	 static SharedPreferences  prefs;
	 
	 public static void initPrefs(Context cxt)
	{
		// A repeated call keeps the first instance and ignores the new Context, though the log
		// line still runs.
		if (prefs==null)prefs=cxt.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		Log.i("pref", "pref init");
	}
	public static void putInt(String key,int value)
	{
		SharedPreferences.Editor ed =prefs.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	public static void putLong(String key,long value)
	{
		SharedPreferences.Editor ed =prefs.edit();
		ed.putLong(key, value);
		ed.commit();
	}
	public static void putString(String key,String value)
	{
		SharedPreferences.Editor ed =prefs.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static int getInt(String key,int defValue)
	{
		return prefs.getInt(key, defValue);
	}
	public static long getLong(String key,long defValue)
	{
		return prefs.getLong(key, defValue);
	}
	public static String getString(String key,String defString)
	{
		return prefs.getString(key, defString);
	}

	
	
	
}
