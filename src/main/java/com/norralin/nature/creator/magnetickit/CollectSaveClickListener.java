/*
 * Button handler that wipes the collected data and then rebuilds the activity's counters, line
 * list and floor count from the emptied database.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.norralin.nature.R;

import com.prilavan.widgetx.ButtonClickListener;

class CollectSaveClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CollectSaveClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a database object the click does nothing at all, not even the preference update.
        if (activity.db != null) {
            activity.prefsEditor.putBoolean("dbUpdate", true); // 数据库未上传
            activity.prefsEditor.commit();
            activity.db.clearAll();
            activity.ruleIndex = 0;
            // lastRule and scanIndex are read back after clearing, while ruleIndex restarts at
            // zero.
            activity.lastRule = activity.db.maxMagRule();
            activity.scanIndex = activity.db.maxWifiRule();
            // A maximum of 0 is stored as -1, so if maxMagRule returns 0 the activity holds -1
            // rather than 0.
            if (activity.lastRule == 0) {
                activity.lastRule = -1;
            }
            activity.maxLine = activity.queryMaxLine();
            activity.reloadRecordRules();
            activity.floorRecordCount = activity.db.countRules(activity.currentFloor);
            // The count is appended to the localized prefix, e.g. a count of 0 shows the prefix
            // followed by 0.
            activity.recordCountText.setText(activity.res.getString(R.string.magCollectFloorHasCollect)
                    + activity.floorRecordCount);
            activity.handler.sendEmptyMessage(64);
        }
    }
}
