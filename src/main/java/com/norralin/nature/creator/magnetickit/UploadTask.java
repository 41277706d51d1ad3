/*
 * Async task that uploads with the byte 22 in the background when dbUpdate is true. On the UI
 * thread it then loads the map source data, or shows a failure toast when the upload returned
 * false.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.AsyncTask;

class UploadTask extends AsyncTask<Void, Void, Boolean> {

    final MagneticCollectActivity activity;

    UploadTask(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... v) {
        Boolean result = false;
        // When dbUpdate is false the upload is skipped and the result is still true, so map
        // loading goes ahead.
        if (activity.prefs.getBoolean("dbUpdate", true)) {
            // Message 25 is sent before uploadData runs, and the dbUpdate flag is cleared only
            // after a successful upload.
            activity.handler.sendEmptyMessage(25);
            if (activity.uploadData((byte) 22, false)) {
                activity.prefsEditor.putBoolean("dbUpdate", false);
                activity.prefsEditor.commit();
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            activity.loadMapSourceData(); // 加载地图资源
        } else {
            activity.showToast("数据上传失败，无法定位，请重试");
        }
    }
}
