package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * Runs a keyword POI search with the search field's text and asks for page 0 only. Results go to
 * activity.poiListener.
 */
class SearchClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    SearchClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String city = activity.searchEdit.getText().toString();
        // Each click creates a new PoiSearch and stores it on the activity, replacing the previous
        // one, which is destroyed first.
        if (activity.poiSearch != null) {
            activity.poiSearch.destroy();
        }
        activity.poiSearch = PoiSearch.newInstance();
        activity.poiSearch.setOnGetPoiSearchResultListener(activity.poiListener);
        activity.poiSearch.searchInCity(new PoiCitySearchOption()
                .city("")
                .keyword(city)
                .pageNum(0));
    }

}
