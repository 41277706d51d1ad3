// Stand-in for the Baidu map SDK, written for this project (see the README): the map's centre, zoom, rotation, overlook.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	/** Degrees, counter-clockwise, 0 up to 360. */
	public final float rotate;
	public final LatLng target;
	/** Tilt in degrees; this stand-in never tilts, so it stays 0. */
	public final float overlook;
	public final float zoom;

	MapStatus(float rotate, LatLng target, float overlook, float zoom) {
		this.rotate = rotate;
		this.target = target;
		this.overlook = overlook;
		this.zoom = zoom;
	}

	public static final class Builder {
		private float rotate, overlook, zoom;
		private LatLng target;

		public Builder(MapStatus previous) {
			rotate = previous.rotate;
			target = previous.target;
			overlook = previous.overlook;
			zoom = previous.zoom;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(rotate, target, overlook, zoom);
		}
	}
}
