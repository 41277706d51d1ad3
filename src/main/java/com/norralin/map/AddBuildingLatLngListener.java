package com.norralin.map;

import com.norralin.nature.R;

class AddBuildingLatLngListener
  implements LatLngCallback
{
  final AddBuildingActivity activity;

  AddBuildingLatLngListener(AddBuildingActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Stores the position and appends the raw double values after the label, e.g. "39.9,116.4".
   */
  @Override
  public void onLatLng(double lat, double lng)
  {
    this.activity.latitude = lat;
    this.activity.longitude = lng;
    this.activity.locationText.setText(this.activity.resources.getString(R.string.addMallMyLatLng) + lat + "," + lng);
  }
}
