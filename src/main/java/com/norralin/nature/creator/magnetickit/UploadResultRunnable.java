package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;

class UploadResultRunnable implements Runnable {

    final MagneticCollectActivity activity;

    private final boolean success;

    private final byte type;

    UploadResultRunnable(MagneticCollectActivity activity, boolean success, byte type) {
        this.activity = activity;
        this.success = success;
        this.type = type;
    }

    @Override
    public void run() {
        // A failed upload shows nothing. Type 6 gets the upload message, and any other type gets
        // the cover message.
        if (success) {
            if (type == 6) {
                activity.showMessageRes(R.string.magCollectUploadToCloudOK);
            } else {
                activity.showMessageRes(R.string.magCollectCoverCloudOK);
            }
        }
    }
}
