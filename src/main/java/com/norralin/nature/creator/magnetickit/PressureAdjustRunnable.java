/*
 * Shifts the stored per-area pressures to match the live reading. It averages the first ten
 * samples in pressureHistory, finds the current floor's stored value, and adds the difference to
 * every recorded area, writing each back through insertPressure.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.ContentValues;

import com.norralin.nature.creator.storage.PressureSample;

import java.util.ArrayList;

class PressureAdjustRunnable implements Runnable {

		final MagneticCollectActivity activity;

		PressureAdjustRunnable(MagneticCollectActivity a) {
			activity = a;
		}

		@Override
		public void run() {
			// Nothing is done until at least ten samples have been counted.
			if (activity.pressureSampleCount < 10) {
				return;
			}
			float sum = 0;
			for (int i=0; i<10; i++) {
				sum += activity.pressureHistory[i];
			}
			float avg = sum / 10;
			// When the map is loaded, the run stops here without touching the database or showing
			// a toast.
			if (activity.mapLoaded) {
				return;
			}
			
			ArrayList<PressureSample> list = activity.db.readPressures();
			float offset = 0;
			
			// -1 marks an area without a recorded pressure
			for (int i=0; i<list.size(); i++) {
				PressureSample item = list.get(i);
				if (item.area == activity.currentFloor && item.pressure != -1.0F) {
					// For example, a live average of 1005.0 and a stored 1003.5 for the current
					// floor give an offset of 1.5, which is added to every recorded area.
					offset = avg - item.pressure;
					break;
				}
			}
			// A zero offset, or no recorded entry for the current floor, skips the writes but
			// still shows the toast.
			if (offset != 0) {
				for (int i=0; i<list.size(); i++) {
					PressureSample item = list.get(i);
					if (item.pressure == -1.0F) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("pressure", item.pressure + offset);
					values.put("area", item.area);
					activity.db.insertPressure(values, item.area);
				}
			}
			activity.showToast("adjusting finished");
			return;

		}
		
	}
