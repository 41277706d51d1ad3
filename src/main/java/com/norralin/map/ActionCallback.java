/*
 * Callback with no arguments; LocationReceiver runs it after passing on a usable location fix.
 */
package com.norralin.map;

public interface ActionCallback {

	void run();

}
