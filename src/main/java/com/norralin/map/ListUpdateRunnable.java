/*
 * UI-thread step after building data reloads. It refreshes the pager. If a new mall was chosen, it
 * moves to the first building whose buildingType equals selectedMallId (or to page 0) and reopens
 * the add-floor control. If a refresh left the screen suspended, it reparses and shows the
 * building matching currentMallId.
 */
package com.norralin.map;

import com.norralin.building.VBuilding;

class ListUpdateRunnable implements Runnable {

	final DataLoadCallback callback;

	ListUpdateRunnable(DataLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// With a missing or empty adapter nothing is shown, and the mallChanged and suspended
		// flags stay set for a later run.
		if (callback.activity.pagerAdapter == null || callback.activity.pagerAdapter.getCount() <= 0) {
			return;
		}

		callback.activity.pagerAdapter.notifyDataSetChanged();
		if (callback.activity.mallChanged) {
			boolean found = false;
			int i;
			// Loops up to the adapter's count while indexing buildings, so buildings must hold at
			// least that many entries.
			for (i = 0; i < callback.activity.pagerAdapter.getCount(); i++) {
				if (callback.activity.buildings.get(i).buildingType != callback.activity.selectedMallId) {
					continue;
				}

				found = true;
				break;
			}
			if (found) {
				callback.activity.currentMallId = callback.activity.selectedMallId;
				callback.activity.mallPager.setCurrentItem(i, true);
				callback.activity.focusBuilding(i);
			} else {
				callback.activity.mallPager.setCurrentItem(0, true);
			}

			callback.activity.openAddFloor();
			callback.activity.mallChanged = false;
		}

		if (callback.activity.suspended) {
			// Defaults to the first building at index 0 when no buildingType matches currentMallId.
			VBuilding building = callback.activity.buildings.get(0);
			int index = 0;
			for (int i = 0; i < callback.activity.buildings.size(); i++) {
				if (callback.activity.buildings.get(i).buildingType != callback.activity.currentMallId) {
					continue;
				}

				building = callback.activity.buildings.get(i);
				index = i;
				break;
			}
			LoadingMapSourceActivity.parseBuildingJson(callback.activity, building);
			LoadingMapSourceActivity.showBuildingInfo(callback.activity, index);
			callback.activity.suspended = false;
		}
	}

}
