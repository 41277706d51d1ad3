/*
 * A long press on a floor row opens the floor editor for that floor of the building on the current
 * pager page.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.widget.AdapterView;

import com.norralin.building.VFloor;

class FloorLongClickListener implements AdapterView.OnItemLongClickListener {

    final BuildingPagerAdapter owner;

    FloorLongClickListener(BuildingPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        VFloor floor;
        // The row position is shifted down by one, so row 1 maps to floor index 0.
        floor = owner.activity.mallList.get(owner.activity.viewPager.getCurrentItem())
                .getFloor(position - 1);
        owner.activity.editFloor(floor.floorNumber, floor.floorName);
        // Returning true consumes the long press.
        return true;
    }
}
