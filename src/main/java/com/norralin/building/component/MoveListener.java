/*
 * Receives a moving sprite's screen and world positions after each step.
 */
package com.norralin.building.component;

public interface MoveListener {
	public void onMove(VPoint screenPos, VPoint worldPos);
}
