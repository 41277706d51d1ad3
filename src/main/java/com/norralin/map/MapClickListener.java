/*
 * Hides any open info window whenever a blank spot of the Baidu map is tapped, skipping this while
 * the controller has no map; taps on points of interest return false.
 */
package com.norralin.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener
  implements BaiduMap.OnMapClickListener
{
  final BaiduMapController mapHelper;

  MapClickListener(BaiduMapController mapHelper)
  {
    this.mapHelper = mapHelper;
  }

  @Override
  public boolean onMapPoiClick(MapPoi poi)
  {
    return false;
  }

  @Override
  public void onMapClick(LatLng latLng)
  {
    if (this.mapHelper.baiduMap != null)
      this.mapHelper.baiduMap.hideInfoWindow();
  }
}
