/*
 * Turns the read-only RSSI text into an editable field. It copies the shown value across, swaps
 * visibility, selects all, opens the soft keyboard and shows the confirm button.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditTextShowClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		EditTextShowClickListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Appending an empty string turns the displayed CharSequence into a String.
			String rssi = activity.rssiText.getText() + "";
			activity.rssiText.setVisibility(View.GONE);
			activity.rssiEdit.setVisibility(View.VISIBLE);
			activity.rssiEdit.setText(rssi);
			activity.rssiEdit.requestFocus();
			// Selecting all lets the first keystroke replace the old value.
			activity.rssiEdit.selectAll();
			InputMethodManager inputManager = (InputMethodManager) activity.rssiEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(activity.rssiEdit, 0);
			activity.rssiConfirmButton.setVisibility(View.VISIBLE);
		}
		
}
