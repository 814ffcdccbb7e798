/*
 * Thin typed wrapper around the app's private SharedPreferences file "myPrefs". Each put opens an
 * editor, writes one key and commits it synchronously before returning; each get returns the
 * stored value or the given default.
 */
package com.seldetra.proxyserver;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore
{
	SharedPreferences prefs;

	public SettingsStore(Context paramContext)
	{
		prefs = paramContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	public final void putInt(String paramString, int paramInt)
	{
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt(paramString, paramInt);
		localEditor.commit();
	}

	public final void putString(String paramString1, String paramString2)
	{
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(paramString1, paramString2);
		localEditor.commit();
	}

	public final void putBoolean(String paramString, boolean paramBoolean)
	{
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean(paramString, paramBoolean);
		localEditor.commit();
	}

	public final int getInt(String paramString, int paramInt)
	{
		return prefs.getInt(paramString, paramInt);
	}

	public final String getString(String paramString1, String paramString2)
	{
		// String.valueOf turns a null result into the text "null", so a missing key with a null
		// default never returns null.
		return String.valueOf(prefs.getString(paramString1, paramString2));
	}

	public final boolean getBoolean(String paramString, boolean paramBoolean)
	{
		// As with getInt, a key stored with a different type makes the preferences call throw
		// ClassCastException.
		return prefs.getBoolean(paramString, paramBoolean);
	}
}
