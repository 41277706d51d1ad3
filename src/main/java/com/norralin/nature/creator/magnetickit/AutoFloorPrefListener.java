/*
 * Saves the auto-floor switch to the app's own preference file when its settings entry changes.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

class AutoFloorPrefListener
		implements Preference.OnPreferenceChangeListener
{
	AutoFloorPrefListener(ConfigActivity activity)
	{
		this.activity = activity;
	}

	final ConfigActivity activity;
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		
		// The value goes to the private "magpre" file under key "auto_floor", apart from the
		// preference's default store. A non-Boolean newValue makes the cast throw
		// ClassCastException. commit() writes synchronously before returning.
		SharedPreferences settings = activity.getSharedPreferences("magpre", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("auto_floor", (Boolean)newValue);
		editor.commit();
		
		// Returning true lets the Preference also keep the new value.
		return true;
	}

}
