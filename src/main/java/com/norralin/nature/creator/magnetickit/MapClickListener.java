package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener
{	
	MapClickListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;

	/**
	 * A tap on the map closes any open info window. POI taps do nothing and return false.
	 */
	@Override
	public void onMapClick(LatLng arg0)
	{
		if (activity.baiduMap != null)
		{
			activity.baiduMap.hideInfoWindow();
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0)
	{
		return false;
	}
	
}
