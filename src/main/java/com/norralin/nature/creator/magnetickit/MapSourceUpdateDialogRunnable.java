/*
 * Builds and shows the map-source update dialog from the activity held by a LoadCallback. The
 * positive button opens the update URL through MapSourceOpenUrlClickListener, and the negative
 * button goes to DismissFinishClickListener with the same versionControlled flag.
 */
package com.norralin.nature.creator.magnetickit;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

/**
 * Shows the update dialog. When versionControlled is set, the dialog cannot be cancelled, shows an
 * extra message, and Cancel finishes the activity.
 */
class MapSourceUpdateDialogRunnable implements Runnable {

    final LoadCallback parent;
    private final boolean versionControlled;
    private final String url;

    MapSourceUpdateDialogRunnable(LoadCallback parent, boolean versionControlled, String url) {
        this.parent = parent;
        this.versionControlled = versionControlled;
        this.url = url;
    }

    @Override
    public void run() {
        // run builds and shows a dialog, so it must execute on the UI thread.
        MaterialDialog dialog = new MaterialDialog(parent.activity);
        if (versionControlled) {
            dialog.setCancelable(false);
        }
        dialog.setTitle(parent.activity.resources.getString(R.string.configAlertUpdate));
        if (versionControlled) {
            dialog.showMessage(parent.activity.resources.getString(R.string.configAlertUpdateMessage));
        }
        // The listener gets this runnable rather than the activity and reaches it through
        // parent.activity.
        dialog.setPositiveButton(parent.activity.resources.getString(R.string.configAlertUpdatePositiveBtnMsg),
                new MapSourceOpenUrlClickListener(this, url));
        // The shown dialog is passed so the cancel handler can dismiss that instance, and the flag
        // lets it decide whether to finish the activity as well.
        dialog.setNegativeButton(parent.activity.resources.getString(R.string.dialogCancel),
                new DismissFinishClickListener(this, dialog, versionControlled));
        dialog.show();
    }
}
