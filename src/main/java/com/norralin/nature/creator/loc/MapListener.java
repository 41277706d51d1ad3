/*
 * Keeps the activity's selectedUnit and info panels in step with map selection: a selection shows
 * name, floor and navigation buttons; no selection hides them and clears the map's highlight.
 */
package com.norralin.nature.creator.loc;

import android.view.View;

import com.norralin.building.component.VBasicUnit;
import com.norralin.core.UnitSelectionListener;

class MapListener implements UnitSelectionListener {

	final MagneticTestActivity activity;

	MapListener(MagneticTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onNothingSelected() {
		// With selectedUnit null the navigation start and end buttons ignore clicks.
		activity.selectedUnit = null;
		activity.areaInfoLayout.setVisibility(View.GONE);
		activity.naviLayout.setVisibility(View.GONE);
		activity.mapController.clearSelection();
	}

	@Override
	public void onUnitSelected(VBasicUnit currUnit) {
		activity.selectedUnit = currUnit;
		activity.areaNameText.setText(currUnit.name);
		// The unit's floor is shown as text in the floor field.
		activity.areaFloorText.setText(currUnit.floor + "");
		activity.areaInfoLayout.setVisibility(View.VISIBLE);
		activity.naviLayout.setVisibility(View.VISIBLE);
		
	}
}
