/*
 * Holds azimuth, pitch and roll as public floats, together with a reference to a collect activity.
 */
package com.norralin.nature.creator.magnetickit;

class MagneticVector {

		final MagneticCollectActivity activity;

		MagneticVector(MagneticCollectActivity a) {
			activity = a;
		}

		public float azimuth, pitch, roll;

	}
