/*
 * Refresh request with no data; LocationUpdateListener fires it after storing a new position.
 */
package com.norralin.map;

public interface RefreshCallback {

	void refresh();

}
