/*
 * Menu handler that asks for log-off confirmation in a MaterialDialog with its progress indicator
 * hidden. The confirm button logs out through LogOffConfirmListener, and the cancel button closes
 * the dialog.
 */
package com.norralin.map;

import android.view.MenuItem;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class LogOffMenuListener implements MenuItem.OnMenuItemClickListener {

	final LoadingMapSourceActivity activity;

	LogOffMenuListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		MaterialDialog dialog = new MaterialDialog(activity);
		dialog.setTitle(activity.resources.getString(R.string.loadingMapSrcLogOffConfirm));
		dialog.setProgressVisibility(View.GONE);
		dialog.setPositiveButton(activity.resources.getString(R.string.dialogConfirm), new LogOffConfirmListener(this));
		dialog.setNegativeButton(activity.resources.getString(R.string.dialogCancel), new LogOffCancelListener(this, dialog));
		dialog.show();

		// Returning false leaves the click unconsumed, so Android may still apply its default
		// handling for the item.
		return false;
	}

}
