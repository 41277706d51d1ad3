package com.norralin.nature.creator.magnetickit;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Clears the current selection whenever the map is touched.
 */
class MapTouchListener implements BaiduMap.OnMapTouchListener
{	
	MapTouchListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public void onTouch(MotionEvent event)
	{
		// -1 marks that nothing is selected.
		activity.selectedIndex = -1;
	}

}
