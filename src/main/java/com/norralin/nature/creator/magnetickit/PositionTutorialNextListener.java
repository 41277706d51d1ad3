/*
 * Moves from the tutorial to MagneticTestActivity. The tutorial finishes right after starting it,
 * so pressing back on the test screen does not return to the tutorial.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

import com.norralin.nature.creator.loc.MagneticTestActivity;

class PositionTutorialNextListener implements View.OnClickListener {
    final PositionTutorialActivity activity;
    
    PositionTutorialNextListener(PositionTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), MagneticTestActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
    
}
