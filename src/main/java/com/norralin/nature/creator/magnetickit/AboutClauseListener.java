/*
 * Opens the terms page: a click builds an intent carrying a localized title and
 * AppConfig.registerRuleUrl as extras, starts BrowserActivity with it, then finishes the about
 * screen.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

import com.norralin.nature.R;

/**
 * 显示条款页面
 */
class AboutClauseListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutClauseListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("title", activity.getResources().getString(R.string.aboutActivityClause));
        intent.putExtra("url", AppConfig.registerRuleUrl);
        intent.setClass(activity.getApplicationContext(), BrowserActivity.class);
        activity.startActivity(intent);
        // Finishing here means Back from the browser does not return to the about screen.
        activity.finish();
    }
}
