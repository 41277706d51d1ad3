/*
 * On playback completion, does the same as the click listener: starts MagneticCalibrateActivity
 * when jump is false. The player activity is always finished.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.media.MediaPlayer;

class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener{

		final MediaPlayerActivity activity;

		MediaPlayerCompletionListener(MediaPlayerActivity a) {
			activity = a;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (!activity.jump) {
				Intent intent = new Intent();
				intent.setClass(activity.getApplicationContext(), MagneticCalibrateActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
		}
		
	}
