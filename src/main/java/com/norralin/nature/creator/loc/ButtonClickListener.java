/*
 * Routes clicks from the activity's buttons by view id to the map renderer, the floor lists or the
 * activity itself; unknown ids do nothing.
 */
package com.norralin.nature.creator.loc;

import android.view.View;

import com.norralin.nature.R;

class ButtonClickListener implements View.OnClickListener {
	
	final MagneticTestActivity activity;

	ButtonClickListener(MagneticTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finishBtn:
			activity.finish();
			break;
		case R.id.btnClearpath:
			activity.mapController.clearSelection();
			activity.clearPathButton.setVisibility(View.GONE);
			break;
		case R.id.switchFloorLeft:
			activity.floorList.switchLeft();
			break;
		case R.id.switchFloorRight:
			activity.floorList.switchRight();
			break;
		case R.id.btnChangefloor:
			activity.toggleFloorList();
			break;
		case R.id.btnZoomIn:
			activity.mapController.zoomIn();
			break;
		case R.id.btnPosition:
		{
			// reloadFloor returns a floor number, which is turned back into a floor name so the
			// horizontal floor list highlights the same floor as the map.
			int floorSet = activity.mapController.reloadFloor();
			activity.floorList.setCurrentItem(activity.building.findFloor(floorSet).floorName);
			break;
		}
		case R.id.btnZoomOut:
			activity.mapController.zoomOut();
			break;
		case R.id.coreBtnNaviStart:
			// Both navigation buttons act only while MapListener holds a selected unit; setting
			// either endpoint shows the clear-path button, which hides itself again after
			// clearing.
			if (activity.selectedUnit != null) {
				activity.clearPathButton.setVisibility(View.VISIBLE);
				activity.mapController.setStartUnit(activity.selectedUnit);
			}
			break;
		case R.id.coreBtnNaviEnd:
			if (activity.selectedUnit != null) {
				activity.clearPathButton.setVisibility(View.VISIBLE);
				activity.mapController.setEndUnit(activity.selectedUnit);
			}
			break;
		default:
			break;
		}
	}
}
