/*
 * Action callback for AddBuildingActivity that writes a label string followed by the activity's
 * latitude and longitude, joined by a comma, into its location text, then shows a short success
 * toast.
 */
package com.norralin.map;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class AddBuildingLocationCallback implements ActionCallback {

	final AddBuildingActivity activity;

	AddBuildingLocationCallback(AddBuildingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.locationText.setText(activity.resources.getString(R.string.addMallMyLatLng) +
			activity.latitude + "," + activity.longitude);
		ToastManager.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.addMallLocSuccess), Toast.LENGTH_SHORT).show();
	}

}
