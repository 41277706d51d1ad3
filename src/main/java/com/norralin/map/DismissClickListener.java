/*
 * Click handler that sets the activity's courseView to GONE, so it is hidden and takes no layout
 * space.
 */
package com.norralin.map;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final LoadingMapSourceActivity activity;

	DismissClickListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.courseView.setVisibility(View.GONE);
	}

}
