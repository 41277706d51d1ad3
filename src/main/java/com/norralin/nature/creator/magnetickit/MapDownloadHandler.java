package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;

import com.norralin.nature.R;

/**
 * Updates the loading dialog and map state from messages posted by the download code. Numeric
 * codes stand for download progress, byte progress, moving to the nearest mall, a finished
 * download and a failed download. Progress messages change the dialog text only while it is
 * showing. The finish code counts down downloadCount and adds the floor once it reaches zero.
 */
class MapDownloadHandler extends Handler
{	
	MapDownloadHandler(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	final LoadingMapSourceActivity activity;
	
	/**
	 * Runs on the creating thread's looper. Unknown codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1222:
			{
				if (this.activity.loadingDialog != null && activity.loadingDialog.isShowing())
				{
					this.activity.floorUrls.size();
					// (int)(downloadFraction*100) divided by downloadCount. For example, downloadFraction 1.5 with
					// downloadCount 3 gives 150/3 = 50. The result is capped at 100.
					int nowPercentage = (int) (((int) (this.activity.downloadFraction * 100) / this.activity.downloadCount));
					if (nowPercentage > 100)
					{
						nowPercentage = 100;
					}
					// downloadPercent only rises, so the shown percentage never goes backwards.
					if (this.activity.downloadPercent < nowPercentage)
					{
						this.activity.downloadPercent = nowPercentage;
					}

					this.activity.loadingDialog.setMessage(
							this.activity.resources.getString(
							R.string.loadingMapSrcDownloadFinish)
							+ this.activity.downloadPercent + "%");
				}

				break;
			}
			case 19811:
			{
				if (this.activity.loadingDialog != null && activity.loadingDialog.isShowing())
				{
					// Float ratio of the two atomic counters times 100. For example, 30 over 120
					// gives 25.0, shown with one decimal. This path has no cap at 100.
					float percentage = (float) this.activity.downloadLength.get()
							/ this.activity.lastMapStatusTime.get() * 100;
					this.activity.loadingDialog.setMessage(
							this.activity.resources.getString(
							R.string.loadingMapSrcDownloadFinish)
							+ this.activity.formatOneDecimal(percentage) + "%");
				}
				break;
			}
			case 1333:
			{
				this.activity.moveToNearestMall();
				break;
			}
			case 1990:
			{
				// downloadCount drops by one per 1990 message. For example, 3 gives 2, 1, then 0.
				// Only the message that reaches exactly 0 adds the floor.
				this.activity.downloadCount = this.activity.downloadCount - 1.0f;

				if (this.activity.downloadCount == 0.0f)
				{
					this.activity.addFloorOnUi(this.activity.currentFloor, this.activity.currentBuilding);
					// Resetting downloadPercent lets the next batch's progress start again from 0.
					this.activity.downloadPercent = 0;
				}
				break;
			}
			case 1992:
			{
				// The failure message is shown even when no loading dialog exists.
				if (this.activity.loadingDialog != null)
				{
					this.activity.loadingDialog.dismiss();
				}
				this.activity.showMessage(R.string.loadingMapSrcDownloadMapFail);
				break;
			}
			default:
				break;
		}
	}

}
