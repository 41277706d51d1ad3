/*
 * Receives fixes from the Baidu location SDK for the add-building screen and acts only on GPS or
 * network fixes. A null location or any other fix type is ignored, so locating goes on until a
 * usable fix arrives. An accepted fix flows into the activity's latitude and longitude fields, the
 * location text, a success toast and the map position, and then locating is stopped.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

public class AddBuildingLocationListener implements BDLocationListener {
    final AddBuildingActivity activity;
    
    public AddBuildingLocationListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null)
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // The coordinate fields are set first because the text, the map call and any later
                // reader take them back from the activity.
                activity.latitude = location
                        .getLatitude();
                activity.longitude = location
                        .getLongitude();
                activity.locationText
                        .setText(activity.resources.getString(R.string.addMallMyLatLng)
                                + activity.latitude
                                + ","
                                + activity.longitude);
                ToastManager.makeText(
                        activity.getApplicationContext(),
                        activity.resources.getString(R.string.addMallLocSuccess),
                        Toast.LENGTH_SHORT).show();
                activity.showLocation(new LatLng(
                        activity.latitude,
                        activity.longitude));
                activity.stopLocating();
            }
    }

    /**
     * Left empty, so POI results are dropped.
     */
    @Override
    public void onReceivePoi(BDLocation location) {
        
    }
    
}
