package com.norralin.nature.creator.magnetickit;

import android.view.MenuItem;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

/**
 * Asks the user to confirm logging off through a MaterialDialog opened from the menu. Confirm goes
 * to LogOffConfirmListener. Cancel goes to a DialogDismissListener given this listener and the
 * dialog.
 */
class LogOffMenuListener implements MenuItem.OnMenuItemClickListener
{	
	LogOffMenuListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		final MaterialDialog dialog = new MaterialDialog(
				activity);
		dialog.setTitle(activity.resources.getString(
				R.string.loadingMapSrcLogOffConfirm));
		// Hides the dialog's progress indicator, so it shows as a plain yes/no prompt.
		dialog.setProgressVisibility(View.GONE);
		dialog.setPositiveButton(
				activity.resources.getString(
						R.string.dialogConfirm), new LogOffConfirmListener(
						this));
		dialog.setNegativeButton(
				activity.resources.getString(
						R.string.dialogCancel), new DialogDismissListener(
						this,
						dialog));
		dialog.show();
		// Returning false leaves the menu click unconsumed.
		return false;
	}
}
