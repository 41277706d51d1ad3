/*
 * Confirm button of the log-off dialog. It logs the app out, opens LoadAndSignActivity with the
 * fromMain extra set to true, then finishes the current activity so it is removed from the back
 * stack.
 */
package com.norralin.map;

import android.content.Intent;
import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.norralin.nature.creator.magnetickit.LoadAndSignActivity;

class LogOffConfirmListener implements ButtonClickListener {

	final LogOffMenuListener menuListener;

	LogOffConfirmListener(LogOffMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(View v) {
		menuListener.activity.app.logout();
		Intent intent = new Intent(menuListener.activity, LoadAndSignActivity.class);
		intent.putExtra("fromMain", true);
		menuListener.activity.startActivity(intent);
		menuListener.activity.finish();
	}

}
