/*
 * Saves the one-way match switch: a preference change stores 1 for on or 0 for off through
 * MagneticKitApplication.setOneWayMatch.
 */
package com.norralin.nature.creator.magnetickit;

import android.preference.Preference;

class ConfigPreferenceListener implements Preference.OnPreferenceChangeListener
{
    final ConfigActivity activity;

    ConfigPreferenceListener(ConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // newValue must be a Boolean; any other type throws ClassCastException.
        boolean isSelect = ((Boolean)newValue).booleanValue();
        
        activity.app.setOneWayMatch(isSelect ? 1 : 0);
        return true;
    }
}
