/*
 * Modes for MapRenderer.setFloor: follow the real floor, show a chosen floor, or reset to the real
 * floor.
 */
package com.norralin.core;

public enum MapMode {
	Auto, Manual, Reloc
}
