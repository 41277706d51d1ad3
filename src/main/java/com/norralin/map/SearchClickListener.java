/*
 * On click, passes the search box's current text unchanged to mapHelper's POI search, so an empty
 * box sends an empty keyword.
 */
package com.norralin.map;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    SearchClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String keyword = activity.searchEditText.getText().toString();
        activity.mapHelper.searchPoi(keyword);
    }
}
