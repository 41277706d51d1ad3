/*
 * Handles taps in the pop-up floor ListView the same way: the position becomes a floor key, the
 * button shows its name, and the map switches in manual mode.
 */
package com.norralin.nature.creator.loc;

import android.view.View;
import android.widget.AdapterView;

import com.norralin.core.MapMode;

class FloorSwitchItemClickListener implements AdapterView.OnItemClickListener {
	
	final MagneticTestActivity activity;

	FloorSwitchItemClickListener(MagneticTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.changeFloorButton.setText(activity.building.findFloor(activity.building.getFloorKey(position)).floorName);
		activity.mapController.setFloor(activity.building.getFloorKey(position), MapMode.Manual);
	}
}
