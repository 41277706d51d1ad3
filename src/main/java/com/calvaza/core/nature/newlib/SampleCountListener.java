/*
 * Receives StepDetector's running sample total after each recorded sample.
 */
package com.calvaza.core.nature.newlib;

interface SampleCountListener
{
	void onSampleCount(int value);
}
