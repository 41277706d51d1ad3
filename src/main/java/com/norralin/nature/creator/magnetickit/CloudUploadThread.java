/*
 * Background thread that follows the same steps as the cover thread but calls uploadData with the
 * byte 6. It runs only while dbUpdate is true, and it clears that flag with a commit only after
 * uploadData returns true.
 */
package com.norralin.nature.creator.magnetickit;

class CloudUploadThread extends Thread {

    final CloudUploadClickListener listener;

    CloudUploadThread(CloudUploadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean upload;
        if (listener.activity.prefs.getBoolean("dbUpdate", true)) { // 检查数据库状态
            upload = listener.activity.uploadData((byte) 6, true); // 上传云端（服务器）
            if (upload) {
                listener.activity.prefsEditor.putBoolean("dbUpdate", false); // 更新数据库状态
                listener.activity.prefsEditor.commit();
            }
        }
    }
}
