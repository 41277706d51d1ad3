/*
 * Handles each button on the add-floor form by changing AddFloorActivity's floor state. After any
 * click, including unknown ids, it redraws the floor prefix and number from that state.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.norralin.nature.R;

class AddFloorClickListener implements View.OnClickListener {
    final AddFloorActivity activity;

    AddFloorClickListener(AddFloorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both head arrows flip the same flag because there are only two choices, above or
            // below ground.
            case R.id.addFloorHeadLeft: {
                activity.isAboveGround = !activity.isAboveGround;
                break;
            }
            case R.id.addFloorHeadRight: {
                activity.isAboveGround = !activity.isAboveGround;
                break;
            }
            case R.id.addFloorNumLeft: {
                // Left stops at 1, so pressing it at 1 leaves 1; right has no upper limit.
                if (activity.floorNum != 1) {
                    activity.floorNum -= 1;
                }
                break;
            }
            case R.id.addFloorNumRight: {
                activity.floorNum += 1;
                break;
            }
            case R.id.addMapBtn: {
                // The map name is taken from the description only after saveFloor succeeds, and
                // only then does the picker open.
                if (activity.saveFloor()) {
                    activity.mapName = activity.describeEdit.getText().toString();
                    activity.imagePicker.showSelector();
                }
                break;
            }
            case R.id.addFloorCleanDescribe: {
                activity.describeEdit.setText("");
                break;
            }
        }
        if (activity.isAboveGround) {
            activity.floorHeadText.setText("F");
        } else {
            activity.floorHeadText.setText("B");
        }
        activity.floorNumText.setText(String.valueOf(activity.floorNum));
    }

}
