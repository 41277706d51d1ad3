/*
 * Plain holder for one route: origin and timestamp, point count, start and end indices and an
 * untyped point list.
 */
package com.norralin.route;

import java.util.ArrayList;

/**
 * 
 * 路由数据类
 */
public class RouteData {

	//原点坐标与时间戳
	public float originX;
	public float originY;
	public long timestamp;
	public int pointCount;// 坐标系点的数量
	
	public int startIndex=0;
	public int endIndex=0;
	//坐标存储
	public ArrayList points = new ArrayList();
}
