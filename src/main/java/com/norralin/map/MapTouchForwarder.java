/*
 * Calls the given ResetCallback's reset on every touch the Baidu map reports, whatever the
 * gesture; the MotionEvent itself is never read.
 */
package com.norralin.map;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

class MapTouchForwarder
  implements BaiduMap.OnMapTouchListener
{
  final BaiduMapController mapHelper;
  private final ResetCallback touchCallback;

  MapTouchForwarder(BaiduMapController mapHelper, ResetCallback touchCallback)
  {
    this.mapHelper = mapHelper;
    this.touchCallback = touchCallback;
  }

  @Override
  public void onTouch(MotionEvent event)
  {
    this.touchCallback.reset();
  }
}
