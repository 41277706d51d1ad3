/*
 * Handles the browser's exit menu item: destroys the WebView, opens MagneticCollectActivity and
 * finishes the browser.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.MenuItem;

class BrowserExitListener implements MenuItem.OnMenuItemClickListener
{
    final BrowserActivity activity;

    BrowserExitListener(BrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        activity.webView.destroy();
        
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), MagneticCollectActivity.class);
        activity.startActivity(intent);
        
        activity.finish();
        // Returning false does not consume the click, so normal menu handling still runs.
        return false;
    }
}
