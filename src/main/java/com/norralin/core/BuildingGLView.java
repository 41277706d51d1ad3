/*
 * Shows an indoor building map on a GL surface and turns touches on it into panning, pinch zoom,
 * two-finger rotation and tap picking. setBuilding or setBuildingAndFloor builds a MapRenderer
 * scene, wraps it in a MapGLRenderer and installs that renderer. The overridden setRenderer then
 * switches to continuous drawing. onTouch writes the scene's mapOffset, rotation and zoom
 * directly, and pickUnit maps a tap back into map units to test marks and then areas. One of the
 * two setters must run before any touch or onPause, since both read scene. Only one of them may
 * run, and only once, because GLSurfaceView accepts a single setRenderer call per view.
 */
package com.norralin.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norralin.building.VBuilding;
import com.norralin.building.component.TextUnit;
import com.norralin.building.component.UnitGroup;
import com.norralin.building.component.VAreaUnit;
import com.norralin.building.component.VBasicUnit;

import java.util.ArrayList;

/**
 * 
 * 适配室内地图
 *
 */
final class BuildingGLView extends GLSurfaceView implements
		View.OnTouchListener {

	/**
	 * Touch state kept between events: last* is the previous pointer position used for pan deltas,
	 * down* is where the current gesture began.
	 */
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private float deltaX;
	private float deltaY;
	private float lastAngle = 0;
	private float currentAngle;
	private float angleDelta = 0;
	private float currentSpan = 0;
	private float lastSpan = 0;

	/**
	 * Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9 + 16) = 5.
	 */
	private static float distance(float x0, float y0, float x1, float y1) {
		float dx = (float) Math.pow(x0 - x1, 2);
		float dy = (float) Math.pow(y0 - y1, 2);
		return Math.abs((float) Math.pow(dx + dy, 0.5));
	}

	/**
	 * Shared with the renderer and null until a building is set; this view changes its offset,
	 * rotation and zoom in place.
	 */
	MapRenderer scene;
	private MapGLRenderer renderer;

	/**
	 * 根据View中的点选位置查找对应的标注或区域
	 */
	private VBasicUnit pickUnit(UnitGroup areas, UnitGroup marks, float x,
			float y) {
		// With both layers null nothing can be hit; if only one is null, only the other layer is
		// tested.
		if (marks == null && areas == null) {
			return null;
		}

		VBasicUnit selected = null;

		// 以View Zero 为中心，转换为中心
		x = x - scene.viewWidth / 2;
		// Screen y grows downward, so it is negated to point up, e.g. a tap at (640, 960) on a
		// 1080x1920 view becomes (100, 0).
		y = scene.viewHeight / 2 - y;
		// 缩放->
		x *= scene.orthoScale;
		y *= scene.orthoScale;
		// orthoScale turns pixels into view units and dividing by scale removes the map zoom, so
		// the point ends in the units of unit positions and area vertices.
		x = x / scene.scale.x;
		y = y / scene.scale.y;
		// 旋转 平移
		float ox = x;
		float oy = y;
		x = (float) (ox * Math.cos(Math.toRadians(-scene.rotation.z)) - oy
				* Math.sin(Math.toRadians(-scene.rotation.z)));
		y = (float) (ox * Math.sin(Math.toRadians(-scene.rotation.z)) + oy
				* Math.cos(Math.toRadians(-scene.rotation.z)));

		float offsetX = x - scene.mapOffset.x;
		float offsetY = y - scene.mapOffset.y;

		// checkout the text marks
		if (marks != null) {

			// Text marks are tested first. The first visible one within 0.01 map units is returned
			// at once, and areas are not checked in that case.
			for (int i = 0; i < marks.unitCount(); i++) {
				// Every unit in the mark layer must be a TextUnit, or this cast throws.
				selected = (TextUnit) marks.getUnit(i);
				if (selected.visible) {
					double r = distance(selected.position.x,
							selected.position.y, offsetX, offsetY);
					boolean pressed = r <= 0.01;
					// Logs every visible mark's distance to the tap.
					Log.d("OpenGLTouchDis", r + "");
					if (pressed) {
						// return immediately
						return selected;
					}

				}

			}

		}
		// checkout the overlay layer -> area check
		selected = null;

		// 射线法判断点是否落在多边形内
		if (areas != null) {

			for (int i = 0; i < areas.unitCount(); i++) {

				// Every unit in the area layer must be a VAreaUnit.
				VAreaUnit area = (VAreaUnit) areas.getUnit(i);
				// Only layer 1 areas are tested; the others keep whatever selected flag they had.
				if (area.layer != 1) {
					continue;
				}
				ArrayList<Float> verticesX = new ArrayList<Float>();
				ArrayList<Float> verticesY = new ArrayList<Float>();
				// Vertices are packed as x, y, z triples; z is dropped for the 2D test.
				float[] vertices = area.getVertices();
				for (int ind = 0; ind < vertices.length; ind += 3) {

					verticesX.add(vertices[ind]);
					verticesY.add(vertices[ind + 1]);
				}

				boolean result = false;
				// Ray casting: each edge crossed by a horizontal ray to the left of the tap flips
				// the result, so an odd count means inside. j trails k, so the first edge tested
				// is the closing edge from the last vertex to the first.
				int k, j = verticesX.size() - 1;
				for (k = 0; k < verticesX.size(); k++) {

					if (verticesY.get(k) < offsetY
							&& verticesY.get(j) >= offsetY
							|| verticesY.get(j) < offsetY
							&& verticesY.get(k) >= offsetY) {
						if (verticesX.get(k) <= offsetX
								|| verticesX.get(j) <= offsetX) {
							// x where the edge crosses the tap's height, e.g. edge (0,0)-(4,2) at
							// tap (3,1) gives 0 + 1/2*4 = 2 < 3, so the crossing counts. The y
							// test above ensures the two y values differ, so the division cannot
							// be by zero.
							if (verticesX.get(k)
									+ (offsetY - verticesY.get(k))
									/ (verticesY.get(j) - verticesY.get(k))
									* (verticesX.get(j) - verticesX.get(k)) < offsetX) {
								result = !result;
							}
						}
					}
					j = k;
				}
				// Each tested area's flag is rewritten, which clears a highlight left by an
				// earlier tap.
				area.setSelected(result);
				if (result) {
					// When areas overlap, the last one in layer order that contains the tap is
					// returned.
					selected = area;
				}
			}

		}

		return selected;

	}

	public BuildingGLView(Context context) {
		super(context);
		setupView();
	}

	/**
	 * 设置GLView
	 */
	private void setupView() {
		setOnTouchListener(this);
		// The chooser has to be set before setRenderer, which is why it happens in the
		// constructor.
		setEGLConfigChooser(new EglConfigChooser());

	}

	public final void setBuilding(VBuilding building) {

		scene = new MapRenderer(building, building.getFirstFloorNumber());
		renderer = new MapGLRenderer(scene);
		setRenderer(renderer);
	}

	/**
	 * Every floor's pulse thread ends with the GL thread's pause; the first frame after onResume
	 * starts the shown floor's again.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		// Needs a building set beforehand, since scene is null until then.
		scene.stopPulse();
	}

	public final void setBuildingAndFloor(VBuilding building, int floor) {

		scene = new MapRenderer(building, floor);
		renderer = new MapGLRenderer(scene);
		setRenderer(renderer);

	}

	/**
	 * event processing here.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent ev) {

		// Any touch turns off auto-centering.
		scene.disableAutoCenter();

		byte count = (byte) ev.getPointerCount();

		// The mask strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
		// caused them.
		int mask = ev.getAction() & MotionEvent.ACTION_MASK;

		if (count == 1) {
			// single touch (pan/pick)
			VBasicUnit picked = null;
			float x = ev.getX();
			float y = ev.getY();

			switch (mask) {

			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Zero marks a reset made at POINTER_UP, and no later single-finger event sets it
				// again. After a pinch, panning therefore stays off until the next ACTION_DOWN.
				if (lastX != 0 && lastY != 0) {
					deltaX = x - lastX;
					deltaY = y - lastY;
					scene.setHideOverlay(true);
					// 屏幕位移 -> 地图坐标位移（缩放、旋转）
					float panX = deltaX * scene.orthoScale;
					float panY = -deltaY * scene.orthoScale;
					// Rotates the pan by the map's rotation, e.g. at 90 degrees a pan of (0.1,
					// -0.2) becomes (-0.2, -0.1).
					float rotatedX = (float) (Math.cos(Math.toRadians(-scene.rotation.z)) * panX)
							+ (float) (Math.sin(Math.toRadians(scene.rotation.z)) * panY);
					float rotatedY = (float) (Math.cos(Math.toRadians(scene.rotation.z)) * panY)
							+ (float) (Math.sin(Math.toRadians(-scene.rotation.z)) * panX);
					float moveX = rotatedX / scene.scale.x;
					float moveY = rotatedY / scene.scale.y;
					Log.d("TranslateBug", "center:" + scene.mapOffset.x + ","
							+ scene.mapOffset.y + ",rect:top"
							+ scene.viewBounds.left * scene.scale.x + "bottom:"
							+ scene.viewBounds.right * scene.scale.x);
					// 超出边界时不再向外平移
					if (scene.mapOffset.x < scene.viewBounds.left * scene.scale.x
							&& moveX < 0) {
						moveX = 0;
					}
					if (scene.mapOffset.x / 2.0F > scene.viewBounds.right * scene.scale.x
							&& moveX > 0) {
						moveX = 0;
					}
					if (scene.mapOffset.y / 2.0F > scene.viewBounds.top * scene.scale.x
							&& moveY > 0) {
						moveY = 0;
					}
					if (scene.mapOffset.y / 2.0F < scene.viewBounds.bottom * scene.scale.x
							&& moveY < 0) {
						moveY = 0;
					}
					scene.mapOffset.x += moveX;
					scene.mapOffset.y += moveY;
					lastX = x;
					lastY = y;
				}
				break;

			case MotionEvent.ACTION_UP:
				// 检查滑动距离
				scene.setHideOverlay(false);
				// Under 20 pixels between down and up counts as a tap, e.g. 12 right and 9 down
				// gives 15. The pick uses the down position.
				float distance = distance(downX, downY, x, y);
				if (distance < 20) {

					// onClickDetected
					// touch pick the feature group
					picked = this.pickUnit(scene.getAreaLayer(),
							scene.getMarkLayer(), downX, downY);
					// Without a listener, area selected flags are still updated but the selector
					// quad is left alone.
					if (scene.listener == null) {
						return true;
					}
					if (picked != null) {
						scene.getSelectorLayer().layoutQuad(picked.center.x,
								picked.center.y);
						scene.getSelectorLayer().visible = true;
						// 点击某个位置之后，移动到该位置
						scene.startPan(-picked.position.x, -picked.position.y);

						scene.listener.onUnitSelected(picked);
					} else {
						scene.getSelectorLayer().visible = false;
						scene.listener.onNothingSelected();
					}
				}

				break;

			default:
				break;
			}

		}

		if (count >= 2) {

			// multi-touch event (zoom/rotate)
			float x1 = ev.getX(0);
			float y1 = ev.getY(0);
			float x2 = ev.getX(1);
			float y2 = ev.getY(1);
			// Only the first two pointers count; extra fingers are ignored.
			currentSpan = distance(x1, y1, x2, y2);

			switch (mask) {

			case MotionEvent.ACTION_POINTER_DOWN:
				// The second finger sets the baseline span and angle for the moves that follow.
				lastSpan = currentSpan;
				lastAngle = (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
				break;
			case MotionEvent.ACTION_MOVE:
				// Ratio of spans, e.g. 200 to 220 pixels gives 1.1.
				float zoomDelta = currentSpan / lastSpan;
				currentAngle = (float) Math.toDegrees(Math.atan2(y1 - y2, x1
						- x2));
				angleDelta = lastAngle - currentAngle;

				scene.setHideOverlay(true);
				scene.rotation.z += angleDelta;
				scene.scaleZoomClamped(zoomDelta);
				scene.rotation.z = scene.rotation.z;
				// The baselines move on each event, so every move applies only its own step.
				lastAngle = currentAngle;
				lastSpan = currentSpan;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				lastX = 0;
				lastY = 0;
				scene.setHideOverlay(false);
				break;

			default:
				break;
			}

		}

		return true;
	}

	@Override
	public final void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// setRenderMode may only be called after a renderer is set, so it follows
		// super.setRenderer.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

}
