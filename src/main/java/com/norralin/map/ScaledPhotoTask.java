/*
 * Background task that fits a supplied bitmap to the screen and stores it in the app object. It
 * then opens AdjustFloorScaleActivity with the current building's coordinate and the mall and
 * floor details saved in preferences. Unlike PhotoAdjustTask, it applies no rotation.
 */
package com.norralin.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

class ScaledPhotoTask extends AsyncTask<Void, Void, Void> {

	final LoadingMapSourceActivity activity;
	private final Bitmap bitmap;

	ScaledPhotoTask(LoadingMapSourceActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Bitmap adjusted;
		// Only a bitmap wider or taller than the screen is scaled, to fit the screen with its aspect
		// ratio kept. Smaller ones are used as they are.
		if (bitmap.getWidth() > activity.screenMetrics.widthPixels ||
				bitmap.getHeight() > activity.screenMetrics.heightPixels) {
			float ratio = Math.min((float) activity.screenMetrics.widthPixels / bitmap.getWidth(),
					(float) activity.screenMetrics.heightPixels / bitmap.getHeight());
			// Example: 3000x1000 on a 1080x1920 screen gives ratios 0.36 and 1.92; the minimum,
			// 0.36, yields 1080x360. With the filter flag false, scaling uses no bilinear
			// smoothing.
			adjusted = Bitmap.createScaledBitmap(bitmap, Math.round(ratio * bitmap.getWidth()), Math.round(ratio * bitmap.getHeight()), false);
		} else {
			adjusted = bitmap;
		}

		// Stored before the Intent is built, so the next activity starts with the scaled bitmap
		// already in place.
		activity.app.setBitmap(adjusted);

		Intent intent = new Intent();
		intent = activity.mapHelper.putBuildingCoordinate(intent, activity.mallPager.getCurrentItem());
		intent.putExtra("mall_id", activity.prefs.getInt("mall_id", 1));
		intent.putExtra("floor", activity.prefs.getInt("photo_area", 1));
		intent.putExtra("map_name", activity.prefs.getString("photo_map_name", ""));
		intent.putExtra("mall_name", activity.prefs.getString("photo_mall_name", ""));
		intent.setClass(activity, AdjustFloorScaleActivity.class);
		activity.startActivity(intent);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

}
