/*
 * Background thread that calls uploadData with the byte 22 only while the activity's dbUpdate
 * preference is true, which is also the default when the key was never stored. The flag is set to
 * false and committed only when the upload returns true, so a failed upload leaves it set for the
 * next attempt.
 */
package com.norralin.nature.creator.magnetickit;

class CloudCoverThread extends Thread {

    final CloudCoverClickListener listener;

    CloudCoverThread(CloudCoverClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean upload;
        if (listener.activity.prefs.getBoolean("dbUpdate", true)) { // 检查数据库状态
            upload = listener.activity.uploadData((byte) 22, true); // 上传云端（服务器）
            if (upload) { // 更新数据库状态
                listener.activity.prefsEditor.putBoolean("dbUpdate", false);
                listener.activity.prefsEditor.commit();
            }
        }
    }
}
