/*
 * Cancel button of the log-off confirmation dialog built by LogOffMenuListener; it only dismisses
 * that dialog, so the user stays signed in.
 */
package com.norralin.map;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class LogOffCancelListener implements ButtonClickListener {

	final LogOffMenuListener menuListener;
	private final MaterialDialog dialog;

	LogOffCancelListener(LogOffMenuListener menuListener, MaterialDialog dialog) {
		this.menuListener = menuListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
