/*
 * Draws one building floor with OpenGL ES and holds the view state: camera, scale, rotation, pan
 * offset, and the shown floor versus the real one. GLSurfaceView calls initGl, then
 * resizeViewport, before drawFrame; resizeViewport sets the zoom that updateLayers passes to every
 * layer. Arrow moves arrive through onMove and can recenter the map and re-route. setStartUnit and
 * setEndUnit pair two picked units into a route. setFloor swaps the floor object and rescales its
 * layers. Every draw reads the current floor's layer objects, which change whenever the floor
 * does.
 */
package com.norralin.core;

import android.graphics.RectF;
import android.opengl.GLU;
import android.util.Log;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.component.BitmapUnit;
import com.norralin.building.component.MoveListener;
import com.norralin.building.component.UnitGroup;
import com.norralin.building.component.VBasicUnit;
import com.norralin.building.component.VPoint;

import javax.microedition.khronos.opengles.GL10;

public final class MapRenderer implements MoveListener {

    private static long lastTouchTime = 0;
    private static long lastFrameTime = 0;

    /**
     * Frustum bounds at the near plane, set by resizeViewport: plus or minus the aspect ratio
     * across and plus or minus 1 vertically; empty until then.
     */
    RectF viewBounds;
    /**
     * With the eye at z 10 looking at the origin, the map plane z=0 lies exactly at the near
     * distance of 10, so viewBounds is also the visible world extent on that plane.
     */
    private float nearPlane = 10;
    private float farPlane = 20;
    private float scaledWidth;
    private float scaledHeight;
    public int viewWidth;
    public int viewHeight;
    private float aspectRatio;
    private float frustumHalfHeight;
    /**
     * World units per screen pixel, from the 2-unit frustum height over the view height, e.g.
     * 2/1920 ≈ 0.00104; passed to the compass.
     */
    public float orthoScale;

    // 该变量决定是否显示相应的层
    private boolean refreshed = false;

    // 是否正在规划路线
    private boolean hasFirstUnit = false;
    /**
     * Mark a pending start or end pick; both are reset once a pair of different units starts a
     * route.
     */
    private boolean hasSecondUnit = false;

    // 选中的单元
    private VBasicUnit firstUnit;
    private VBasicUnit secondUnit;

    /**
     * Factor from floor units to world units, chosen by setZoom so the floor width fills the view
     * width.
     */
    private float zoom = 1.0f;

    /**
     * While set, arrow moves recenter the map and heading changes can rotate it; Manual floor
     * changes and disableAutoCenter clear it, and centerOnCamera sets it again.
     */
    private boolean autoCenter = true;
    /**
     * Set by a Manual floor change and cleared by Reloc; while set, an Auto change updates only
     * realFloor and the shown floor stays.
     */
    private boolean manualMode = false;
    /**
     * While set, each arrow move re-routes from the arrow's world position; setEndUnit clears it
     * for a unit-to-unit route and sets it otherwise.
     */
    private boolean syncPosition = true;
    /**
     * Hides areas and marks, but only on floors flagged easyRender.
     */
    private boolean hideOverlay = false;

    private VFloor floor;
    private VBuilding building;

    /**
     * Negated arrow screen position, updated on every move even when auto-centering is off.
     */
    private VPoint touchOffset;
    private VPoint eyePosition;
    private VPoint targetPosition;
    private VPoint upVector;

    public VPoint rotation;
    public VPoint scale;
    public VPoint mapOffset;

    // 设置拽动的状态
    private boolean panning = false;

    // 每次拽动的横向距离和纵向距离
    private float panDeltaX = 0;
    private float panDeltaY = 0;
    /**
     * Counts applied pan steps; drawFrame stops adding the deltas after 20.
     */
    private int panSteps = 0;

    //真实的层编号
    public int realFloor;
    //当前渲染的层编号
    public int currentFloor;

    UnitSelectionListener listener;

    /**
     * realFloor must name an existing floor, since the floor found is used at once. resetPoints
     * runs before any reader of mapOffset, rotation or scale. Registering with the arrow routes
     * its onMove calls here.
     */
    public MapRenderer(VBuilding parent, int realFloor) {
        currentFloor = realFloor;
        this.realFloor = realFloor;
        building = parent;

        viewBounds = new RectF();

        // 获取指定层的信息
        this.floor = building.findFloor(realFloor);

        this.resetPoints();

        floor.loadImage(this.floor.jsonData);

        touchOffset = new VPoint();
        eyePosition = new VPoint(0, 0, 10);
        targetPosition = new VPoint(0, 0, 0);
        upVector = new VPoint(0, 1, 0);

        this.floor.getArrow().setListener(this);
    }


    /**
     * Asks the floor for a route to targetNode on currentFloor; does nothing until refresh has
     * run.
     */
    private void routeTo(int targetNode) {
        if (refreshed) {
            this.floor.findRoute(targetNode, currentFloor);
        }
    }

    // 刷新地图中的楼层信息
    private void findRouteOnFloor(int startNode, int targetNode, int level) {
        floor.findRouteOnFloor(startNode, targetNode, level);
    }

    /**
     * Example: floor width 1000 with aspect 0.5625 gives zoom 0.001125 and scaledWidth 1.125,
     * exactly the 2 × 0.5625 frustum width; the floor's minScale and offsets get the same zoom.
     */
    private void setZoom(float zoom) {
        this.zoom = zoom;
        this.floor.minScale = zoom;
        this.floor.offsetX = this.floor.width * this.zoom;
        this.floor.offsetY = this.floor.height * this.zoom;
        this.scaledWidth = floor.width * zoom;
        this.scaledHeight = floor.height * zoom;
    }

    /**
     * Passes the live offset, scale and rotation objects to the compass because it is drawn
     * outside the map transform; an absent or hidden compass is skipped.
     */
    private synchronized void drawCompass(GL10 gl) {
        if (floor.getCompass() == null || floor.getCompass().isVisible() == false) {
            return;
        }
        floor.getCompass().offset = mapOffset;
        floor.getCompass().mapScale = scale;
        floor.getCompass().rotation = rotation;
        floor.getCompass().draw(gl);
    }

    // 刷新比例缩放
    private void updateViewScale() {
        // After resizeViewport, viewBounds.right equals the aspect ratio, so this gives the same
        // zoom resizeViewport would, for the new floor's width; before the first resize it is 0,
        // and so is the zoom.
        this.setZoom(2.0f * viewBounds.right / this.floor.width);
        Log.d("BgBug", "" + zoom);
    }

    //更新当前层的信息
    private void updateLayers() {
        // 更新当前层的背景
        if (floor.getBackground() != null) {
            // Every layer gets the same zoom and scaled size, and unit groups with no units are
            // skipped; this must follow setZoom, and for the compass also resizeViewport, or the
            // sizes are stale.
            floor.getBackground().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getExtraLayer() != null && floor.getExtraLayer().unitCount() > 0) {
            floor.getExtraLayer().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getMarks() != null && floor.getMarks().unitCount() > 0) {
            floor.getMarks().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getArrow() != null) {
            floor.getArrow().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getRoute() != null) {
            floor.getRoute().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getOverlay() != null) {
            floor.getOverlay().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getAreas() != null && floor.getAreas().unitCount() > 0) {
            floor.getAreas().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getSelector() != null) {
            floor.getSelector().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getStartMarker() != null) {
            floor.getStartMarker().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getEndMarker() != null) {
            floor.getEndMarker().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getArrow() != null) {
            floor.getArrow().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getOverlay() != null) {
            floor.getOverlay().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getCompass() != null) {
            // The compass is drawn after the model matrix is popped, so it is given the
            // pixel scale and viewport size directly.
            floor.getCompass().pixelScale = this.orthoScale;
            floor.getCompass().viewWidth = this.viewWidth;
            floor.getCompass().viewHeight = this.viewHeight;
            floor.getCompass().resize(zoom, this.scaledWidth, this.scaledHeight);
        }

        if (floor.getUnits() != null && floor.getUnits().unitCount() > 0) {
            floor.getUnits().resize(zoom, this.scaledWidth, this.scaledHeight);
        }
    }

    /**
     * Replaces the objects rather than zeroing them; layers receive the new ones when drawFrame
     * next assigns them.
     */
    private void resetPoints() {
        mapOffset = new VPoint(0, 0, 0);
        rotation = new VPoint(0, 0, 0);
        scale = new VPoint(1.2f, 1.2f, 1.0f);
    }

    // 判断是否为当前层
    private boolean isCurrentFloor() {
        // False while a Manual change shows a floor other than the real one.
        Log.d("ShouldDraw", "currentFloor:" + currentFloor + ",real:" + realFloor);
        return currentFloor == realFloor;
    }

    final UnitGroup getAreaLayer() {
        return floor.getAreas();
    }

    /**
     * The arrow turns opposite to the angle. The map follows only while auto-centering, when
     * the change exceeds 30 degrees and is not a whole turn. From 0: 20 is ignored, 45 applies,
     * 360 is ignored.
     */
    public final void setRotation(float rotation) {
        floor.getArrow().heading = -rotation;

        if (this.autoCenter) {
            // Compares raw degrees, so 350 after 10 is a change of 340 and applies.
            float delta = Math.abs(this.rotation.z - rotation);
            if (delta > 30 && delta % 360 != 0) {
                this.rotation.z = rotation;
            }
        }
    }

    final void startPan(float tX, float tY) {
        this.panning = true;
        // The distance to the target offset is split into 20 equal steps that drawFrame applies
        // one per frame; e.g. from x 0 to tX 2, each step adds 0.1 and x reaches 2 after 20
        // frames.
        this.panDeltaX = tX - mapOffset.x;
        this.panDeltaY = tY - mapOffset.y;

        this.panDeltaX /= 20;
        this.panDeltaY /= 20;

        this.panSteps = 0;
    }

    /**
     * Sets the start point. newPick must not be null. A route starts only if a second unit is
     * already picked with a different id; otherwise the second pick is cleared.
     */
    public final void setStartUnit(VBasicUnit newPick) {
        this.firstUnit = newPick;
        hasFirstUnit = true;
        // Shows the selector and drops any end marker and running path before the new start is
        // paired.
        floor.getSelector().visible = true;
        floor.clearEndMarker();
        floor.createStartMarker(newPick.center);
        if (floor.pathEnabled) {
            floor.stopRoute();
        }
        // The route uses the start unit's floor, and both pair flags reset so the next pick begins
        // a new pair.
        if ((hasFirstUnit && hasSecondUnit) && (newPick != null && secondUnit != null)
                && newPick.id != secondUnit.id) {
            floor.stopRoute();
            this.findRouteOnFloor(newPick.id, secondUnit.id, newPick.floor);
            hasFirstUnit = false;
            hasSecondUnit = false;
        } else {
            secondUnit = null;
        }
    }

    @Override
    public final void onMove(VPoint screenPos, VPoint worldPos) {
        // Negating the arrow's screen position makes the translate in drawFrame put the arrow at
        // the origin, which gluLookAt places at the view centre.
        if (autoCenter) {
            mapOffset.x = -screenPos.x;
            mapOffset.y = -screenPos.y;
        }
        touchOffset.x = -screenPos.x;
        touchOffset.y = -screenPos.y;
        if (syncPosition) {
            floor.routeToPoint(worldPos);
        }
    }

    public final void setListener(UnitSelectionListener sel) {
        this.listener = sel;
    }

    final void initGl(GL10 gl) {
        floor.recycle();
        gl.glClearColor(1, 1, 1, 1);
        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA expects colours premultiplied by alpha; the alpha test
        // below drops fragments at or under 0.1 alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);

        gl.glClearDepthf(1.0f);
        // With LEQUAL, a later layer at equal depth still passes, so the order of draws in
        // drawFrame sets which layer is on top.
        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    }

    final void resizeViewport(GL10 gl, int w, int h) {
        viewWidth = w;
        viewHeight = h;

        // Example 1080×1920: orthoScale 2/1920, aspect 0.5625, bounds ±0.5625 by ±1; the zoom then
        // fits the floor to that width, and every layer is resized to match.
        this.orthoScale = 2.0f / viewHeight;
        aspectRatio = (float) viewWidth / (float) viewHeight;
        frustumHalfHeight = 1.0f;

        viewBounds.left = -aspectRatio;
        viewBounds.right = aspectRatio;
        viewBounds.top = frustumHalfHeight;
        viewBounds.bottom = -frustumHalfHeight;

        gl.glViewport(0, 0, viewWidth, viewHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glFrustumf(viewBounds.left, viewBounds.right, viewBounds.bottom, viewBounds.top, nearPlane, farPlane);
        setZoom(2.0f * aspectRatio / floor.width);
        updateLayers();
    }

    final void setHideOverlay(boolean flag) {
        hideOverlay = flag;
    }

    /**
     * newFloor:地图的层信息 mode: 地图模式
     */
    public final boolean setFloor(int newFloor, MapMode mode) {
        boolean flag = false;
        // 如果层的信息发生变化
        if (newFloor != currentFloor) {
            // The shown floor or an unknown floor returns false with no change.
            if (building.findFloor(newFloor) == null) {
                return false;
            }
            // Trace from real and shown floor 1: Manual 3 shows floor 3 and returns true; Auto 2
            // then only sets realFloor to 2 and returns false; Reloc 2 shows floor 2, recenters
            // and returns true.
            if (mode == MapMode.Auto) {
                realFloor = newFloor;
                if (manualMode == false) {
                    currentFloor = newFloor;
                    centerOnCamera();
                }
            } else if (mode == MapMode.Manual) {
                manualMode = true;
                currentFloor = newFloor;
                disableAutoCenter();
            } else if (mode == MapMode.Reloc) {
                manualMode = false;
                realFloor = newFloor;
                currentFloor = newFloor;
                centerOnCamera();
            }

            // 如果处于手动模式
            if (manualMode) {
                // In manual mode only a Manual request swaps the floor object; an Auto request
                // leaves the chosen floor on screen.
                if (mode == MapMode.Manual) {
                    floor = building.findFloor(newFloor);
                    resetPoints();
                    // 判断新加载的层是否有背景
                    if (floor.getBackground() == null) {
                        // The background is loaded only the first time a floor is shown; recycle
                        // and the rescale run on every swap.
                        floor.loadImage(floor.jsonData);
                    }
                    floor.recycle();
                    updateViewScale();
                    updateLayers();
                    flag = true;
                }
            } else {
                floor = building.findFloor(newFloor);
                resetPoints();
                if (floor.getBackground() == null) {
                    floor.loadImage(floor.jsonData);
                }
                floor.recycle();

                updateViewScale();

                updateLayers();
                flag = true;
            }

            // Re-registers so that move events from the shown floor's arrow reach this
            // renderer.
            floor.getArrow().setListener(this);
        }
        return flag;
    }

    final UnitGroup getMarkLayer() {
        return floor.getMarks();
    }

    /**
     * Layers inside push/pop get the view scale, rotation and pan. drawCompass runs after the
     * pop, outside that transform. Areas and marks are skipped only for easyRender floors while
     * hideOverlay is set.
     */
    final void drawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, eyePosition.x, eyePosition.y, eyePosition.z, targetPosition.x, targetPosition.y,
                targetPosition.z, upVector.x, upVector.y, upVector.z);
        gl.glPushMatrix();
        gl.glScalef(scale.x, scale.y, scale.z);

        gl.glRotatef(rotation.z, 0, 0, 1);

        // One step of a pending pan is added per frame, before the translate, so the move is
        // spread over 20 frames.
        if (panning && panSteps < 20) {
            mapOffset.x += this.panDeltaX;
            mapOffset.y += this.panDeltaY;
            panSteps++;
        }

        gl.glTranslatef(mapOffset.x, mapOffset.y, mapOffset.z);

        if (floor.getBackground() != null) {
            floor.getBackground().draw(gl);
        } else {
            Log.d("BackgroundError", "bg null");
        }

        if (!floor.easyRender || !hideOverlay) {
            if (floor.getAreas() != null && floor.getAreas().unitCount() > 0) {
                floor.getAreas().draw(gl);
            }
        }

        if (floor.getUnits() != null) {
            floor.getUnits().draw(gl);
        }

        if (floor.getRoute() != null) {
            floor.getRoute().draw(gl);
        }

        if (!floor.easyRender || !hideOverlay) {
            if (floor.getMarks() != null) {
                // resetPoints can replace rotation and scale, so marks and the extra layer receive
                // the current objects every frame along with the transformed flag.
                floor.getMarks().transformed = true;
                floor.getMarks().rotation = rotation;
                floor.getMarks().scale = scale;
                floor.getMarks().draw(gl);
            }
        }

        if (floor.getExtraLayer() != null) {
            floor.getExtraLayer().transformed = true;
            floor.getExtraLayer().rotation = rotation;
            floor.getExtraLayer().scale = scale;
            floor.getExtraLayer().draw(gl);
        }

        if ((floor.getSelector() != null) && floor.getSelector().visible) {
            floor.getSelector().rotation = rotation;
            floor.getSelector().mapScale = scale;
            floor.getSelector().draw(gl);
        }

        if (floor.getStartMarker() != null) {
            floor.getStartMarker().rotation = rotation;
            floor.getStartMarker().mapScale = scale;
            floor.getStartMarker().draw(gl);
        }

        if (floor.getEndMarker() != null) {
            floor.getEndMarker().rotation = rotation;
            floor.getEndMarker().mapScale = scale;
            floor.getEndMarker().draw(gl);
        }

        // 如果需要刷新
        if (refreshed && isCurrentFloor()) {
            // The overlay and arrow need refresh to have run and the shown floor to be the real
            // one, so a Manual view of another floor hides them.
            if (floor.getOverlay() != null) {
                floor.getOverlay().draw(gl);
            }

            if (floor.getArrow() != null) {
                floor.getArrow().draw(gl);
            }
        }
        gl.glPopMatrix();

        drawCompass(gl);
    }

    /**
     * Ends every floor's pulse thread; the next frame that draws the overlay starts it again.
     */
    final void stopPulse() {
        for (int i = 0; i < building.getFloors().getFloorCount(); i++) {
            VFloor f = building.getFloors().getFloorAt(i);
            if (f.getOverlay() != null) {
                f.getOverlay().stopPulse();
            }
        }
    }

    final BitmapUnit getSelectorLayer() {
        return floor.getSelector();
    }

    public final int reloadFloor() {
        // setFloor changes nothing when the real floor is already shown, so this call still snaps
        // the map to the arrow and turns auto-centering back on.
        setFloor(realFloor, MapMode.Reloc);
        centerOnCamera();
        return realFloor;
    }

    public final void clearSelection() {
        // Drops both picks, both markers and any route.
        this.firstUnit = null;
        this.secondUnit = null;
        floor.clearStartMarker();
        floor.clearEndMarker();
        floor.stopRoute();
    }

    public final void zoomIn() {
        // Example: scale 1.2 becomes 1.44; from 1.2, the twelfth zoom-in passes 10 and is clamped.
        this.scaleZoomClamped(1.2f);
    }

    public final void zoomOut() {
        this.scaleZoomClamped(0.8f);
    }

    public final void centerOnCamera() {
        // Negating the arrow's position puts it at the view centre.
        mapOffset.x = -floor.getArrow().position.x;
        mapOffset.y = -floor.getArrow().position.y;
        autoCenter = true;
    }

    public final void disableAutoCenter() {
        autoCenter = false;
    }

    final void scaleZoomClamped(float zoom) {
        // Scales x and y together and clamps both to [0.5, 10], keeping them equal; e.g. 0.6 × 0.8
        // = 0.48 becomes 0.5. z stays unchanged.
        scale.x *= zoom;
        scale.y *= zoom;
        if (scale.x <= 0.5f || scale.y <= 0.5f) {
            scale.x = 0.5f;
            scale.y = 0.5f;
        }
        if (scale.x >= 10.0f || scale.y >= 10.0f) {
            scale.x = 10.0f;
            scale.y = 10.0f;
        }
    }

    /**
     * Turns on drawing of the overlay and arrow in drawFrame.
     */
    public final void refresh(float x, float y) {
        refreshed = true;
        Log.d("RefreshBug", x + "," + y);
        // The arrow and, when present, the overlay both move to (x, y).
        floor.getArrow().setTarget(x, y);
        if (floor.getOverlay() != null) {
            floor.getOverlay().setTarget(x, y);
        }
    }

    /**
     * Sets the end point; p must not be null. If the start has another id, a cross route
     * starts and position sync turns off. Otherwise both picks reset, sync turns on, and the route
     * loads only on the real floor.
     */
    public final void setEndUnit(VBasicUnit p) {

        // 选点，为路径规划准备数据
        this.secondUnit = p;

        hasSecondUnit = true;
        floor.getSelector().visible = true;
        floor.createEndMarker(p.center);

        if ((hasFirstUnit && hasSecondUnit) && (this.firstUnit != null && p != null)
                && firstUnit.id != p.id) {
            // 两个选中单元的 id 不同
            floor.stopRoute();
            // The route is computed on the start unit's floor.
            findRouteOnFloor(firstUnit.id, p.id, firstUnit.floor);
            hasFirstUnit = false;
            hasSecondUnit = false;
            // With sync off, arrow moves stop calling routeToPoint while this unit-to-unit route
            // is shown.
            syncPosition = false;
        } else {
            floor.stopRoute();
            floor.clearStartMarker();
            hasFirstUnit = false;
            hasSecondUnit = false;
            syncPosition = true;
            if (isCurrentFloor())
                routeTo(p.id);
        }
    }
}
