/*
 * Click listener that does nothing, so the details text accepts clicks without any action.
 */
package com.norralin.nature.creator.loc;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final MagneticTestActivity activity;

	EmptyClickListener(MagneticTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		return;
	}
}
