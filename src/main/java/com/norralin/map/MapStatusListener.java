/*
 * Passes each in-progress view change of the Baidu map to a MapStatusCallback as the rotation
 * angle and the overlook angle, in that order; the start and finish events of a change are
 * ignored.
 */
package com.norralin.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener
  implements BaiduMap.OnMapStatusChangeListener
{
  final BaiduMapController mapHelper;
  private final MapStatusCallback statusCallback;

  MapStatusListener(BaiduMapController mapHelper, MapStatusCallback statusCallback)
  {
    this.mapHelper = mapHelper;
    this.statusCallback = statusCallback;
  }

  @Override
  public void onMapStatusChangeStart(MapStatus status)
  {
  }

  @Override
  public void onMapStatusChangeFinish(MapStatus status)
  {
  }

  @Override
  public void onMapStatusChange(MapStatus status)
  {
    float angle = status.rotate;
    float overlook = status.overlook;
    this.statusCallback.onStatusChange(angle, overlook);
  }
}
