/*
 * Confirm button of the delete-line dialog, built for one row with that row's line id and list
 * position. It deletes the line through the activity, unlinks the route that had it selected and
 * removes the row. It then re-reads maxLine, lastRule, scanIndex and the floor count from the
 * database.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.norralin.nature.R;
import com.norralin.nature.creator.data.route.Route;

class DeleteLineConfirmListener implements ButtonClickListener {

    final MagneticLineAdapter owner;

    /**
     * The database line id and the adapter position of the row, both captured when the dialog was
     * built.
     */
    private final int lineId;
    private final int position;

    DeleteLineConfirmListener(MagneticLineAdapter owner, int lineId, int position) {
        this.owner = owner;
        this.lineId = lineId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.activity.deleteLine(lineId);
        // Only the first route whose selected value equals lineId is reset to -1 with a count of
        // 0, because the loop breaks after that match.
        for (int i = 0; i < owner.activity.ruleSets.size(); i++) {
            Route r = (Route) owner.activity.ruleSets.get(i);
            if (r.selected == lineId) {
                r.selected = -1;
                r.count = 0;
                break;
            }
        }
        // The row is removed by the position captured at dialog creation, not by looking up lineId
        // again.
        owner.activity.ruleAdapter.deleteItem(position);
        owner.activity.maxLine = owner.activity.queryMaxLine();
        owner.activity.mapSurface.hideUnselected = false;
        owner.activity.handler.sendEmptyMessage(64);
        // These values are re-read after the delete so that the next rule numbers follow what the
        // database still holds, and ruleIndex restarts at 0.
        owner.activity.lastRule = owner.activity.db.maxMagRule();
        owner.activity.scanIndex = owner.activity.db.maxWifiRule();
        owner.activity.ruleIndex = 0;
        owner.activity.floorRecordCount = owner.activity.db.countRules(owner.activity.currentFloor);
        owner.activity.recordCountText.setText(owner.activity.res.getString(R.string.magCollectFloorHasCollect)
                + owner.activity.floorRecordCount);
        owner.activity.handler.sendEmptyMessage(64);
    }
}
