/*
 * Advances the walk-hint animation on the handler's thread: each message shows the current frame
 * in walkImage and moves frameIndex on.
 */
package com.norralin.nature.creator.loc;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class AnimHandler extends Handler {
	
	final MagneticTestActivity activity;

	AnimHandler(MagneticTestActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if ((activity.animFrames != null) && (activity.walkImage != null)) {
			Bitmap frameBitmap = (Bitmap) activity.animFrames.get(activity.frameIndex);
			if (frameBitmap != null) {
				activity.walkImage.setImageBitmap(frameBitmap);
				activity.frameIndex += 1;
				// Indices 0 to 11 cover the twelve frames initViews loads; after index 11 is
				// shown, the next message shows index 0.
				if (activity.frameIndex > 11) {
					activity.frameIndex = 0;
				}
			}
		}
	}
}
