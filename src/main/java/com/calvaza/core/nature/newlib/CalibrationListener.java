/*
 * Callbacks that StepCounter fires during its gyroscope calibration; progress runs from 0 up to 1.
 */
package com.calvaza.core.nature.newlib;

public interface CalibrationListener
{
	void onCalibrationStarted();
	
	void onUnreliable();
	
	void onCalibrated();
	
	void onProgress(float progress);
}
