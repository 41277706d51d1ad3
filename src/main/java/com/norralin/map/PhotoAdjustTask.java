/*
 * Background task that decodes the photo whose path is saved in preferences against the screen
 * size, rotates it, and scales it down to fit the screen if needed. It stores the result in the
 * app object and then opens AdjustFloorScaleActivity with the current building's coordinate and
 * the saved mall and floor details.
 */
package com.norralin.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.common.image.ImageUtils;

class PhotoAdjustTask extends AsyncTask<Void, Void, Void> {

	final LoadingMapSourceActivity activity;

	PhotoAdjustTask(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int degree = ImageUtils.readRotation(activity.prefs.getString("photo_path", "null"));
		Bitmap initial = ImageUtils.decodeBitmap(activity.prefs.getString("photo_path", "null"),
				activity.screenMetrics.widthPixels, activity.screenMetrics.heightPixels, 2);
		Matrix rotateMatrix = new Matrix();
		// Total rotation is the file's own rotation plus photoRotation degrees.
		rotateMatrix.postRotate(degree + activity.photoRotation);
		// With the filter flag set, the rotated pixels are smoothed; for angles other than
		// multiples of 90 the result is larger, so it holds the whole rotated image.
		Bitmap rotateBitmap = Bitmap.createBitmap(initial, 0, 0, initial.getWidth(), initial.getHeight(), rotateMatrix, true);
		Bitmap adjusted;
		// Oversized images are scaled to fit the screen, keeping the aspect ratio. E.g. 2000x1500 on
		// a 1080x1920 screen gives ratio 0.54 and 1080x810.
		if (rotateBitmap.getWidth() > activity.screenMetrics.widthPixels ||
				rotateBitmap.getHeight() > activity.screenMetrics.heightPixels) {
			float ratio = Math.min((float) activity.screenMetrics.widthPixels / rotateBitmap.getWidth(),
					(float) activity.screenMetrics.heightPixels / rotateBitmap.getHeight());
			adjusted = Bitmap.createScaledBitmap(rotateBitmap, Math.round(ratio * rotateBitmap.getWidth()), Math.round(ratio * rotateBitmap.getHeight()), false);
		} else {
			adjusted = rotateBitmap;
		}

		activity.app.setBitmap(adjusted);

		Intent intent = new Intent();
		intent = activity.mapHelper.putBuildingCoordinate(intent, activity.mallPager.getCurrentItem());
		// When nothing was saved under these keys, defaults of 1 and empty strings are sent.
		intent.putExtra("mall_id", activity.prefs.getInt("mall_id", 1));
		intent.putExtra("floor", activity.prefs.getInt("photo_area", 1));
		intent.putExtra("map_name", activity.prefs.getString("photo_map_name", ""));
		intent.putExtra("mall_name", activity.prefs.getString("photo_mall_name", ""));
		intent.setClass(activity, AdjustFloorScaleActivity.class);
		// Started after setBitmap, so the app object already holds the adjusted bitmap when the
		// next activity opens.
		activity.startActivity(intent);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

}
