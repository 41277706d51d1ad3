/*
 * Settings screen built from the _setting preference XML. onCreate reads the current account's
 * location type from the LOC preferences and shows it as a summary, and it hides that entry when
 * AuthManager.isSu is false. The choice dialog's three buttons hand this activity to their own
 * listeners, and editor and locTypePref are package-visible. onPreferenceTreeClick routes a tap on
 * each keyed entry to another screen, the update check or the dialog.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Menu;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.solvefen.UpdateChecker;
import com.solvefen.util.AndroidVersion;

/**
 * 设置界面
 */
public class SettingActivity extends PreferenceActivity
{
    private MagneticKitApplication app;
    private MaterialDialog dialog;

    SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    Preference locTypePref;
    private String locTypeSummary;
    String email;
    /**
     * One Intent is reused for every entry, so extras put for one tap stay on it: after the
     * introduce entry, the url extra also travels to AboutActivity or FeedBackActivity.
     */
    private Intent intent = new Intent();

    private final String magneticLabel = "地磁定位";
    private final String wifiLabel = "Wifi定位";
    private final String mixedLabel = "混合定位";

    private void setupLocTypeDialog()
    {
        dialog = new MaterialDialog(this);
        dialog.setTitle("请选择");

        // Positive, neutral and negative buttons map to mixed, magnetic and Wifi location.
        dialog.setPositiveButton(mixedLabel, new MixedLocationClickListener(this));

        dialog.setNeutralButton(magneticLabel, new MagneticLocationClickListener(this));

        dialog.setNegativeButton(wifiLabel, new WifiLocationClickListener(this));
    }

    /**
     * Always returns false. The outcome arrives through SettingUpdateCheckCallback.
     */
    private boolean checkUpdate()
    {
        final UpdateChecker updateChecker = new UpdateChecker(AppConfig.shareUrl, this);
        updateChecker.setUpdateListener(new SettingUpdateCheckCallback(this));
        updateChecker.checkUpdate();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        app = (MagneticKitApplication) getApplication();
        // The email becomes part of the preference key, so each account keeps its own location
        // type.
        email = app.getUserInfo().getEmail();

        Log.d("locType", "setting:email:" + email);
        prefs = getSharedPreferences("LOC", MODE_PRIVATE);
        editor = prefs.edit();
        // Defaults to 2, mixed, when this account has no stored value.
        final int locType = prefs.getInt("LOC_KEY" + email, 2);
        Log.d("Creator", "locTypeS:" + locType);

        // getActionBar exists from API level 11.
        if (AndroidVersion.getSdkVersion() >= 11)
        {
            ActionBar actionBar = getActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBarColor)));
            actionBar.setTitle("设置");
        }

        addPreferencesFromResource(R.xml._setting);

        Preference preference = findPreference("check_update");
        // The summary is the configCurrentVersion string followed by the installed version name.
        preference.setSummary(getResources().getString(R.string.configCurrentVersion)
                + AndroidVersion.getVersionName(getApplicationContext()));

        locTypePref = findPreference("loctype");
        locTypeSummary = "";
        // 1 maps to magnetic, 2 to mixed and 3 to Wifi; any other value leaves the summary empty.
        if (locType == 1)
        {
            locTypeSummary = magneticLabel;
        }
        else if (locType == 3)
        {
            locTypeSummary = wifiLabel;
        }
        else if (locType == 2)
        {
            locTypeSummary = mixedLabel;
        }
        locTypePref.setSummary(locTypeSummary);

        // The entry is removed from the preferenceBase group, so non-su users cannot see or tap
        // it; the dialog is still built below.
        if (!AuthManager.isSu())
        {
            PreferenceGroup group = (PreferenceGroup) findPreference("preferenceBase");
            group.removePreference(locTypePref);
        }

        setupLocTypeDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Deprecated
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        if ("feed_back".equals(preference.getKey()))
        {
            intent.setClass(getApplicationContext(), FeedBackActivity.class);
            startActivity(intent);
        }
        if ("introduce".equals(preference.getKey()))
        {
            intent.setClass(getApplicationContext(), BrowserActivity.class);
            intent.putExtra("url", AppConfig.introduceUrl);
            startActivity(intent);
        }
        if ("check_update".equals(preference.getKey()))
        {
            checkUpdate();
        }
        if ("about".equals(preference.getKey()))
        {
            intent.setClass(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
        if ("media".equals(preference.getKey()))
        {
            // Sets jump to true, which MediaPlayerActivity reads into its jump field; the extra
            // also stays on the shared intent.
            intent.putExtra("jump", true);
            intent.setClass(getApplicationContext(), MediaPlayerActivity.class);
            startActivity(intent);
        }
        if ("loctype".equals(preference.getKey()))
        {
            dialog.show();
        }
        // The checks are separate ifs, but the keys are distinct, so at most one branch runs per
        // tap.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
