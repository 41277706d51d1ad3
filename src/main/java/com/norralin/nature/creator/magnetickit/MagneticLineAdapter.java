/*
 * List adapter for the collected lines that turns the row events raised by RecordListAdapter into
 * changes on the collect activity. Every event handler updates the activity and then sends message
 * 64 to its handler. A row delete first opens a confirm dialog whose two button listeners reach
 * the activity back through this adapter's activity field.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;
import com.norralin.nature.creator.view.RecordListAdapter;

import java.util.ArrayList;

class MagneticLineAdapter extends RecordListAdapter {

    final MagneticCollectActivity activity;

    MagneticLineAdapter(MagneticCollectActivity activity, ArrayList lines, Context context, boolean fromRight) {
        super(lines, context, fromRight);
        this.activity = activity;
    }

    @Override
    public void onListEmpty() {
        // Once the last row is gone, maxLine is reset to 0 and the panel is toggled.
        activity.maxLine = 0;
        activity.togglePanel();
        activity.handler.sendEmptyMessage(64);
    }

    @Override
    public void onRowSelected(int position) {
        activity.selectRule(position);
        activity.handler.sendEmptyMessage(64);
    }

    @Override
    public void onRowDelete(int id, int position) {
        // The dialog is made non-cancelable, and the row itself is removed only by the confirm
        // listener, never here.
        MaterialDialog deleteDialog = new MaterialDialog(activity);
        deleteDialog.setCancelable(false);
        deleteDialog.setTitle(activity.res.getString(R.string.magCollectDeleteLine));
        deleteDialog.showMessage(activity.res.getString(R.string.magCollectDeleteLineHint));
        deleteDialog.setProgressVisibility(View.GONE);
        deleteDialog.setPositiveButton(activity.res.getString(R.string.dialogConfirm),
                new DeleteLineConfirmListener(this, id, position));
        deleteDialog.setNegativeButton(activity.res.getString(R.string.dialogCancel),new DeleteLineCancelListener(this));
        deleteDialog.show();
        activity.handler.sendEmptyMessage(64);
    }

    @Override
    public void onCheckChanged(int id, boolean isChecked) {
        // hideUnselected becomes the OR of all stored check states. For example, {3: true, 5:
        // false} gives true, and it turns false only once every entry is false.
        activity.selectedRules.put(id, isChecked);
        boolean selected = false;
        for (int i = 0; i < activity.selectedRules.size(); i++) {
            selected = selected | activity.selectedRules.valueAt(i);
        }
        activity.mapSurface.hideUnselected = selected;
        activity.handler.sendEmptyMessage(64);
    }

    @Override
    public void onReverseCancel() {
        activity.clearPoints();
        activity.handler.sendEmptyMessage(64);
    }
}
