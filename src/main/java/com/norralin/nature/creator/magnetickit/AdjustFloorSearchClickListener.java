/*
 * On click, stores the search text as floorName and runs a Baidu POI keyword search, whose results
 * go to the activity's poiListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

class AdjustFloorSearchClickListener implements View.OnClickListener {
    final AdjustFloorScaleActivity activity;

    AdjustFloorSearchClickListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // floorName keeps the searched text on the activity after the click.
        activity.floorName = activity.searchEdit.getText().toString();
        // Each click creates a new search and replaces the previous one, which is destroyed first.
        if (activity.poiSearch != null) {
            activity.poiSearch.destroy();
        }
        activity.poiSearch = PoiSearch.newInstance();
        // The listener is set before searchInCity so it is in place before any result can arrive.
        activity.poiSearch.setOnGetPoiSearchResultListener(activity.poiListener);
        // Searches with an empty city string and asks for the first page, index 0.
        activity.poiSearch.searchInCity(new PoiCitySearchOption().city("").keyword(activity.floorName).pageNum(0));
    }
}
