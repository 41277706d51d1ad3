/*
 * Handler that turns message codes into screen updates. Two codes update the loading dialog's
 * percentage text, one selects the nearest mall, and one counts down pending downloads, opening
 * the next activity when all have finished. Another closes the dialog and reports a map download
 * failure.
 */
package com.norralin.map;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class MainHandler extends Handler {

	final LoadingMapSourceActivity activity;

	MainHandler(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 19811:
				// Progress updates are dropped once the dialog is gone or hidden, so late messages
				// after dismissal do nothing.
				if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
					return;
				}
				// Float ratio of the two counters, e.g. 30 of 120 gives 0.25, shown as 25. A zero
				// bytesTotal gives infinity or NaN.
				float percentage = (float) activity.bytesRead.get() / activity.bytesTotal.get();
				activity.loadingDialog.setMessage(activity.resources.getString(R.string.loadingMapSrcDownloadFinish) +
						LoadingMapSourceActivity.formatDecimal(activity, percentage * 100) + "%");
				break;
			case 1333:
				activity.selectNearestMall();
				break;
			case 1222:
				if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
					return;
				}
				// downloadRate is treated as a fraction, so 0.4 is shown as 40%.
				activity.loadingDialog.setMessage(activity.resources.getString(R.string.loadingMapSrcDownloadFinish) +
						LoadingMapSourceActivity.formatDecimal(activity, activity.downloadRate * 100) + "%");
				break;
			case 1990:
				// pendingDownloads counts down. The next screen opens only when it reaches exactly zero.
				activity.pendingDownloads--;
				if (activity.pendingDownloads == 0) {
					if (activity.loadingDialog != null) {
						activity.loadingDialog.dismiss();
					}

					// The building stored in the app is the one at the pager's current page, so
					// buildings and the pager must still agree when the last download finishes.
					activity.app.setBuilding(activity.buildings.get(activity.mallPager.getCurrentItem()));

					Intent intent = new Intent();
					intent.setClass(activity.getApplicationContext(), activity.nextActivityClass);
					activity.startActivity(intent);

					if (activity.loadingDialog != null) {
						activity.loadingDialog.dismiss();
					}

					// The counters are reset so the next download's percentage starts again from
					// zero.
					activity.bytesRead.set(0);
					activity.bytesTotal.set(0);
				}
				break;
			case 1992:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				ToastManager.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.loadingMapSrcDownloadMapFail), Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
