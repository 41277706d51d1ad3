/*
 * Button handler for a MaterialDialog on the map source screen: a click only dismisses the dialog
 * passed in at construction.
 */
package com.norralin.map;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class DialogDismissListener implements ButtonClickListener {

	final LoadingMapSourceActivity activity;
	private final MaterialDialog dialog;

	DialogDismissListener(LoadingMapSourceActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
