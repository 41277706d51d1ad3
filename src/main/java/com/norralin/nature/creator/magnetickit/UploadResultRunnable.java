package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;

class UploadResultRunnable implements Runnable {

    final MagneticCollectActivity activity;

    private final boolean showResult;

    private final byte type;

    UploadResultRunnable(MagneticCollectActivity activity, boolean showResult, byte type) {
        this.activity = activity;
        this.showResult = showResult;
        this.type = type;
    }

    @Override
    public void run() {
        // Without showResult nothing is shown. Type 6 gets the upload message, and any other type
        // gets the cover message.
        if (showResult) {
            if (type == 6) {
                activity.showMessageRes(R.string.magCollectUploadToCloudOK);
            } else {
                activity.showMessageRes(R.string.magCollectCoverCloudOK);
            }
        }
    }
}
