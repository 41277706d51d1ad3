/*
 * Holds one pres row: a pressure value and its area.
 */
package com.norralin.nature.creator.storage;

public class PressureSample {
	public float pressure;
	public int area;

	public PressureSample(float pressure, int area){
		this.pressure=pressure;
		this.area=area;
	}
}
