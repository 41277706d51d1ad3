/*
 * A settings screen whose items are inflated from XML and stored in the shared preferences file
 * "setting". The device ID and app version are shown as item summaries. Two checkboxes are seeded
 * from state kept outside that file. One-way matching comes from the application object, where 1
 * means checked. Automatic floor switching comes from the "auto_floor" flag in the "magpre" file.
 * Changes to these and to the "value1" text item go to separate listener objects, and tapping
 * "check_update" starts an update check.
 */
package com.norralin.nature.creator.magnetickit;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;

import com.solvefen.UpdateChecker;
import com.norralin.nature.R;

public class ConfigActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private CheckBoxPreference onewayMatchPreference = null;
	private CheckBoxPreference autoSwitchFloorPreference = null;
	MagneticKitApplication app;
	Resources resources;
	private EditTextPreference value1Preference = null;

	/**
	 * Builds an update checker from the share address and this activity, attaches a callback
	 * object, and starts the check; the method returns false whatever the outcome.
	 */
	private boolean checkUpdate() {
		UpdateChecker checker = new UpdateChecker(AppConfig.shareUrl, this);
		checker.setUpdateListener(new UpdateCheckCallback(this));
		checker.checkUpdate();
		return false;
	}

	/**
	 * Reads the telephony device identifier, which becomes the summary of the "loc_did" item.
	 */
	private String readDeviceId(Context context) {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Looks up this app's own package and returns its versionName; if the lookup throws
	 * NameNotFoundException, the trace is printed and "" is returned. The result is appended to
	 * the current-version text.
	 */
	public String getVersionName(Context context) {
		String versionName;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionName = info.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		app = (MagneticKitApplication)getApplication();
		// The file name must be set before addPreferencesFromResource, so the inflated items read
		// and write "setting" instead of the default preferences file.
		getPreferenceManager().setSharedPreferencesName("setting");
		addPreferencesFromResource(R.xml.preferences_setting);
		findPreference("loc_did").setSummary(
				readDeviceId(getApplicationContext()));
		findPreference("check_update").setSummary(
				resources.getString(R.string.configCurrentVersion)
						+ getVersionName(getApplicationContext()));
		onewayMatchPreference = (CheckBoxPreference) findPreference("onewaymatch");
		// Any value other than 1, such as 0 or 2, leaves the box unchecked.
		if (app.getOneWayMatch() == 1) {
			onewayMatchPreference.setChecked(true);
		} else {
			onewayMatchPreference.setChecked(false);
		}
		onewayMatchPreference
				.setOnPreferenceChangeListener(new ConfigPreferenceListener(this));
		autoSwitchFloorPreference = (CheckBoxPreference) findPreference("autoSwitchFloor");
		SharedPreferences prefs = getSharedPreferences("magpre", Context.MODE_PRIVATE);
		// A missing "auto_floor" key counts as enabled, so the box starts checked on a fresh
		// install.
		if (prefs.getBoolean("auto_floor", true)) {
			autoSwitchFloorPreference.setChecked(true);
		} else {
			autoSwitchFloorPreference.setChecked(false);
		}
		autoSwitchFloorPreference
				.setOnPreferenceChangeListener(new AutoFloorPrefListener(this));
		value1Preference = (EditTextPreference) findPreference("value1");
		value1Preference.setOnPreferenceChangeListener(new PrefChangeToastListener(this));
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setSummary(String.valueOf(newValue));
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Only the "check_update" key starts a check; every click still goes to the superclass so
		// its default handling runs.
		if ("check_update".equals(preference.getKey())) {
			checkUpdate();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Styling is redone in each onResume, not in onCreate, and only from API level 11, where
		// the action bar exists.
		if (Build.VERSION.SDK_INT >= 11) {
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.actionBarColor)));
			bar.show();
		}
	}

}
