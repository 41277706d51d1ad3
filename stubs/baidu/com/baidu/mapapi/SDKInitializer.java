// Stand-in for the Baidu map SDK, written for this project (see the README): nothing to start, no key is checked.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
