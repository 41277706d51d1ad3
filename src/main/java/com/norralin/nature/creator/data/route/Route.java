/*
 * Plain mutable holder for a route: a raw list of points, public counters, and an enabled flag.
 */
package com.norralin.nature.creator.data.route;

import java.util.ArrayList;

public class Route {

	public int count = 0;
	public int selected = -1;

	public int index;

	public ArrayList points;

	public boolean enabled = false;

	public Route() {
		this.points = new ArrayList();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
