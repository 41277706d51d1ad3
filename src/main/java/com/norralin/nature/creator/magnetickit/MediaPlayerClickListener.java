/*
 * On click, opens MagneticCalibrateActivity unless the player activity's jump flag is set. In
 * either case the player activity is finished.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

class MediaPlayerClickListener implements View.OnClickListener {

		final MediaPlayerActivity activity;

		MediaPlayerClickListener(MediaPlayerActivity a) {
			activity = a;
		}
		
		@Override
		public void onClick(View v) {
			if (!activity.jump) {
				Intent intent = new Intent();
				intent.setClass(activity.getApplicationContext(), MagneticCalibrateActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
		}
		
	}
