package com.norralin.nature.creator.magnetickit;

import android.preference.Preference;
import android.widget.Toast;

/**
 * Shows a preference's proposed value as a long toast.
 */
class PrefChangeToastListener
		implements Preference.OnPreferenceChangeListener
{
	PrefChangeToastListener(ConfigActivity activity)
	{
		this.activity = activity;
	}

	final ConfigActivity activity;
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Toast.makeText(
				activity,
				newValue.toString(),
				Toast.LENGTH_LONG).show();
		
		// Returning false rejects the change, so the preference keeps its old value.
		return false;
		
	}

}
