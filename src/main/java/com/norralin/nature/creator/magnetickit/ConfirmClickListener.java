/*
 * On confirm, clears the current floor's records from the database, resets the activity's rule
 * counters, and redraws the map. Nothing happens when the activity has no database.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class ConfirmClickListener implements ButtonClickListener {

		final MagneticCollectActivity activity;

		ConfirmClickListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			if (activity.db != null) {
				activity.prefsEditor.putBoolean("dbUpdate", true);
				activity.prefsEditor.commit();
				activity.db.clearArea(activity.currentFloor);
				activity.ruleIndex = 0;
				// lastRule and scanIndex resume from the highest rule numbers still stored after
				// clearing, and ruleIndex restarts at zero.
				activity.lastRule = activity.db.maxMagRule();
				activity.scanIndex = activity.db.maxWifiRule();
				// A zero from maxMagRule is stored as -1.
				if (activity.lastRule == 0)
					activity.lastRule = -1;
				// maxLine and the record rules are recalculated after the area is cleared, so they
				// match the emptied floor. Message 64 then redraws the map.
				activity.maxLine = activity.queryMaxLine();
		        activity.reloadRecordRules();
		        activity.handler.sendEmptyMessage(64);
			}
			
			
		}

	}
