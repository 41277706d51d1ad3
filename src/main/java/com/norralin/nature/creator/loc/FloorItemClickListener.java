/*
 * Handles taps in the horizontal floor list: the position becomes a floor key, the change-floor
 * button shows that floor's name, and the map switches there in manual mode.
 */
package com.norralin.nature.creator.loc;

import android.view.View;
import android.widget.AdapterView;

import com.norralin.core.MapMode;

class FloorItemClickListener implements AdapterView.OnItemClickListener {
	
	final MagneticTestActivity activity;

	FloorItemClickListener(MagneticTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.changeFloorButton.setText(activity.building.findFloor(activity.building.getFloorKey(position)).floorName);
		activity.mapController.setFloor(activity.building.getFloorKey(position), MapMode.Manual);
	}
}
