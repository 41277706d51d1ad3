/*
 * Turns a tapped marker into a building index and lets a BuildingMarkerCallback decide whether the
 * click is consumed.
 */
package com.norralin.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class MarkerClickListener
  implements BaiduMap.OnMarkerClickListener
{
  final BaiduMapController mapHelper;
  private final BuildingMarkerCallback markerCallback;

  MarkerClickListener(BaiduMapController mapHelper, BuildingMarkerCallback markerCallback)
  {
    this.mapHelper = mapHelper;
    this.markerCallback = markerCallback;
  }

  @Override
  public boolean onMarkerClick(Marker marker)
  {
    LatLng latLng = marker.getPosition();
    // Finds the marker's position in the controller's coordinate list, which is filled in the same
    // order as the buildings; a position not in the list gives -1, and repeated positions resolve
    // to the first match.
    int index = this.mapHelper.buildingCoordinates.indexOf(latLng);
    return this.markerCallback.onBuildingMarkerClick(index);
  }
}
