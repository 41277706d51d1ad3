/*
 * Download button of the update dialog: it opens the given URL with a VIEW intent, then finishes
 * the activity behind the dialog. If no app can handle the URL, startActivity throws
 * ActivityNotFoundException before finish runs.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    final SettingUpdateDialogRunnable owner;
    
    private final String url;
    
    UpdateDownloadClickListener(SettingUpdateDialogRunnable owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(
                "android.intent.action.VIEW",
                uri);
        owner.owner.activity.startActivity(it);
        owner.owner.activity.finish();
    }
    
}
