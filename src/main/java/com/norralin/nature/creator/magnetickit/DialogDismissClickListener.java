/*
 * Dismisses a MaterialDialog when the dialog button it is attached to is clicked.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class DialogDismissClickListener implements ButtonClickListener
{
	DialogDismissClickListener(
			LoadingMapSourceActivity activity,
			MaterialDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Stored but not read by onClick.
	 */
	final LoadingMapSourceActivity activity;
	
	private final MaterialDialog dialog;
	
	@Override
	public void onClick(View view)
	{
		// Only the dialog given at construction is closed. The activity stays open.
		dialog.dismiss();
	}

}
