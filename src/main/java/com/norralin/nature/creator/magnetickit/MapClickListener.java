package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * Closes any open info window when the map itself is tapped.
 */
class MapClickListener implements BaiduMap.OnMapClickListener
{	
	MapClickListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;

	@Override
	public void onMapClick(LatLng point)
	{
		// baiduMap may still be null if the map is not ready. The tap is then ignored.
		if (activity.baiduMap != null)
		{
			activity.baiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi)
	{
		// Returns false for every POI tap and does nothing with it.
		return false;
	}
	
}
