package com.norralin.map;

/**
 * Returns true when the given key code should be accepted.
 */
public interface KeyFilter {

	boolean accept(int keyCode);

}
