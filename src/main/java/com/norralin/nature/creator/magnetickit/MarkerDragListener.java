package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.norralin.nature.R;

/**
 * Records where the user dropped the building marker when adding a building.
 */
class MarkerDragListener implements BaiduMap.OnMarkerDragListener
{	
	MarkerDragListener(AddBuildingActivity activity)
	{
		super();
		this.activity = activity;
	}

	final AddBuildingActivity activity;

	@Override
	public void onMarkerDrag(Marker marker){}

	@Override
	public void onMarkerDragEnd(Marker marker)
	{
		// Only the end of a drag is stored. For example, a drop at 31.2, 121.5 sets both fields
		// and shows the label followed by "31.2,121.5".
		this.activity.latitude = marker.getPosition().latitude;
		this.activity.longitude = marker.getPosition().longitude;
		this.activity.locationText.setText(this.activity.resources.getString(
				R.string.addMallMyLatLng)
				+ this.activity.latitude
				+ ","
				+ this.activity.longitude);

	}

	@Override
	public void onMarkerDragStart(Marker marker){}
}
