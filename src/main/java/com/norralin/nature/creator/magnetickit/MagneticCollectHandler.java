/*
 * Runs on the given looper and turns numeric message codes into UI work on the collect activity.
 * The codes cover upload progress and results, the centre coordinate text, loading dialogs, map
 * redraws, list refreshes, wifi scan batching, and download progress or failure. The handler reads
 * and writes the activity's fields directly, so senders set those fields before posting a code.
 * Unknown codes fall through to default and are ignored.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;
import com.norralin.route.RouteData;

class MagneticCollectHandler extends Handler {

	final MagneticCollectActivity activity;

	MagneticCollectHandler(MagneticCollectActivity a, Looper looper) {
		super(looper);
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Resets the upload counters so the next progress message starts from zero, and hides the
		// status text.
		case 1:
			activity.savedRecordCount = 0;
			activity.uploadProgress = 0;
			if (activity.uploadText != null) {
				activity.uploadText.setVisibility(View.GONE);
			}
			break;

		case 2:
			if (activity.uploadText != null) {
				activity.uploadText.setVisibility(View.VISIBLE);
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new MaterialDialog(
						activity);
				}
				activity.loadingDialog.showMessage(activity.res
						.getString(R.string.magCollectUploadProgress));
				activity.loadingDialog.show();
				// The percentage is uploadProgress divided by savedRecordCount, times 100. It is
				// formatted by formatFloat and appended to the progress label.
				activity.loadingDialog.setMessage(
						activity.res.getString(
								R.string.magCollectUploadProgress) + 
								activity.formatFloat(activity.uploadProgress
										/ activity.savedRecordCount * 100)
						+ "%");
			}
			break;

		case 3:
			if (activity.uploadText != null) {
				activity.uploadText.setVisibility(View.VISIBLE);
				activity.uploadText.setText(activity.res
						.getString(R.string.magCollectUploadOK));
				// The dialog is dismissed only if it exists and is showing.
				if (activity.loadingDialog != null) {
					if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
				}
			}
			break;

		case 7:
			if (activity.centerCoordText != null)
				activity.centerCoordText.setText(activity.centerCoordValue);
			break;

		case 25:
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new MaterialDialog(
					activity);
			}
			// The dialog cannot be cancelled by the user. It stays up until case 48's countdown
			// reaches zero and dismisses it.
			activity.loadingDialog.showMessage("准备定位测试中...");
			activity.loadingDialog.show();
			activity.loadingDialog.setCancelable(false);
			break;

		// Each message counts one finished task down. Only the message that brings progressTotal
		// to zero closes the dialog, stores the building and floor on the app, and opens the
		// tutorial or test. isFinishing prevents dismissing the dialog of an activity that is
		// closing.
		case 48:
			activity.progressTotal--;
			if (activity.progressTotal == 0) {
				if (activity.loadingDialog != null) {
					if (activity.loadingDialog.isShowing()
							&& !activity.isFinishing())
						activity.loadingDialog.dismiss();
				}
				activity.app.setBuilding(activity.building);
				activity.app.setFloor(activity.currentFloor);
				activity.openTutorialOrTest();
			}
			break;

		case 64:
			if (activity.mapSurface != null) {
                activity.mapSurface.redraw();
			}
			break;
			
		case 49:
			activity.messageAdapter.notifyDataSetChanged();
			break;

		case 123: // wifi scan callback
			// A null record from buildScanRecord is skipped, so scanBatches holds only records
			// that were built.
			RouteData item = activity.buildScanRecord();
			if (item != null)
				activity.scanBatches.add(item);
			break;

		// Same countdown as 48, but setFloor gets the floor from before currentFloor switches to
		// the uploadIndex floor.
		case 4:
			activity.progressTotal--;
			if (activity.progressTotal == 0) {
				if (activity.loadingDialog != null) {
					if (activity.loadingDialog.isShowing()
							&& !activity.isFinishing())
						activity.loadingDialog.dismiss();
				}
				activity.app.setBuilding(activity.building);
				activity.app.setFloor(activity.currentFloor);
				activity.currentFloor = activity.building.getFloorKey(activity.uploadIndex);
				activity.loadFloor();
			}
			break;

		case 8:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				// The float cast makes the division fractional. For example, 512 of 2048 bytes
				// gives 0.25, shown as 25 after multiplying by 100.
				float progress = (float) activity.downloadedBytes.get() / activity.downloadTotalBytes
						.get();
				
				String msgFinish = activity.formatFloat(progress * 100);
				
				activity.loadingDialog
						.setMessage(activity.res
								.getString(R.string.loadingMapSrcDownloadFinish)
								+ msgFinish + "%");
			}
			break;

		case 9:
			// On upload failure the counters are reset as in case 1, a failure message is shown
			// and the progress dialog is closed.
			activity.savedRecordCount = 0;
			activity.uploadProgress = 0;
			activity.showMessageRes(R.string.magLocUploadFailed);
			if (activity.loadingDialog != null) {
				if (activity.loadingDialog.isShowing())
					activity.loadingDialog.dismiss();
			}
			break;

		// Clears both download counters, then closes the activity.
		case 5:
			activity.downloadedBytes.set(0);
			activity.downloadTotalBytes.set(0);
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			activity.showMessageRes(R.string.loadingMapSrcDownloadMapFail);
			activity.finish();
			break;
		default:
			break;
		}

	}
}
