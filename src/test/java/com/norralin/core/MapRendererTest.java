/*
 * Robolectric tests build floors from JSON or from a PNG, render them through MapRenderer into a
 * GL10 proxy that only logs calls, and assert on that log and on the renderer's offset, scale,
 * rotation and route state. Touch input goes through BuildingGLView as hand-built MotionEvents,
 * routes run over FLOOR's path graph for both a building and its Parcel copy, and pulse threads
 * are counted from live thread stacks.
 */
package com.norralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.view.MotionEvent;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.component.BitmapUnit;
import com.norralin.building.component.VAreaUnit;
import com.norralin.building.component.VBasicUnit;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The floor-map renderer behind the key gate: floors load, the renderer draws them, the view's
 * touch handling pans, zooms, rotates and picks, and routes follow the floor's path graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapRendererTest {

    // 1000x800 floor: areas 1 and 2 joined by path nodes 1-3-2, area 4 with a node of its own
    private static final String FLOOR = "{\"floor\":1,\"floor_id\":101,\"floor_name\":\"F1\","
            + "\"floor_width\":1000,\"floor_height\":800,\"floor_scale\":0.05,\"floor_pic\":\"\","
            + "\"floor_angle\":30,\"floor_edge_color\":\"FF333333\",\"floor_map_type\":1,"
            + "\"floor_color\":\"FFEEEEEE\",\"floor_bg_data\":\"0,0,0,1000,0,0,1000,800,0,0,800,0\","
            + "\"floor_indices\":\"0,1,2,0,2,3\",\"area_data\":["
            + area(1, "Shop A", 50, 250) + "," + area(2, "Shop B", 750, 950) + "," + area(4, "Store", 400, 600)
            + "],\"mark_data\":[{\"mark_id\":900,\"mark_x\":500,\"mark_y\":700,\"mark_pic\":\"\","
            + "\"mark_name\":\"Toilet\"}],\"path_data\":["
            + "{\"path_id\":1,\"path_x\":150,\"path_y\":260,\"path_connect\":[3],\"path_distance\":[400]},"
            + "{\"path_id\":3,\"path_x\":500,\"path_y\":400,\"path_connect\":[1,2],\"path_distance\":[400,400]},"
            + "{\"path_id\":2,\"path_x\":850,\"path_y\":260,\"path_connect\":[3],\"path_distance\":[400]},"
            + "{\"path_id\":4,\"path_x\":500,\"path_y\":260,\"path_connect\":[]}]}";

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; it holds the PNG and
     * the SDK root.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Every GL call in order, as the method name and its arguments; tests clear the list before
     * the frame they inspect.
     */
    private final List<String> calls = new ArrayList<String>();

    /** A GL10 that records each call as "name [arg, arg, ...]". */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class[] { GL10.class }, new InvocationHandler() {
                // Arrays.toString prints Buffer arguments in Buffer's own form, such as "[pos=0
                // lim=16 cap=16]", which the route test matches on.
                public Object invoke(Object proxy, Method method, Object[] args) {
                    calls.add(method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }
            });

    /**
     * Builds one area's JSON: a rectangle from (left, 50) to (right, 250) as four x, y, z
     * vertices, two triangles, and a label at the centre x and y 150. For example, area(1, "Shop
     * A", 50, 250) spans x 50 to 250 with area_x 150.
     */
    private static String area(int id, String name, int left, int right) {
        return "{\"area_id\":" + id + ",\"area_name\":\"" + name + "\",\"area_data\":\"" + left + ",50,0,"
                + right + ",50,0," + right + ",250,0," + left + ",250,0\",\"area_indices\":\"0,1,2,0,2,3\","
                + "\"area_color\":\"FFCCE5FF\",\"area_color_touch\":\"FF3399FF\",\"area_x\":"
                + (left + right) / 2 + ",\"area_y\":150,\"area_pic\":\"\"}";
    }

    /**
     * Runs surface creation and sizing against the proxy, then clears the log so that only later
     * frames are inspected.
     */
    private MapRenderer renderer(VBuilding building, int floor, int width, int height) {
        MapRenderer renderer = new MapRenderer(building, floor);
        MapGLRenderer glRenderer = new MapGLRenderer(renderer);
        glRenderer.onSurfaceCreated(gl, null);
        glRenderer.onSurfaceChanged(gl, width, height);
        calls.clear();
        return renderer;
    }

    /**
     * Draws one frame and reports whether any logged call starts with the prefix; prefixes that
     * end at a comma pin only the leading arguments.
     */
    private boolean drew(MapRenderer renderer, String call) {
        calls.clear();
        renderer.drawFrame(gl);
        return called(call);
    }

    private boolean called(String call) {
        return find(call) >= 0;
    }

    /**
     * Returns the index of the first logged call with this prefix, or -1.
     */
    private int find(String call) {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(call)) {
                return i;
            }
        }
        return -1;
    }

    /** Counts the running pulse threads, waiting up to two seconds for n of them (none if n < 0). */
    private static int pulses(int n) throws InterruptedException {
        int count = 0;
        for (int tries = 0; tries < 40; tries++) {
            count = 0;
            // A thread counts once if any frame of its stack is in a class whose name ends in
            // ".PulseTask"; 40 tries of 50 ms give the two seconds.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().endsWith(".PulseTask")) {
                        count++;
                        break;
                    }
                }
            }
            if (count == n || n < 0) {
                break;
            }
            Thread.sleep(50);
        }
        return count;
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds x, y pairs, one per pointer, and the pointer ids run 0 to n-1 in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times, meta and button state, device, edge flags, source and flags are 0, and the x
        // and y precision are 1.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static VBuilding jsonBuilding() {
        VBuilding building = new VBuilding();
        building.name = "Mall";
        // VFloor parses FLOOR, and the floor is registered under its own floorNumber, which is 1
        // here.
        VFloor floor = new VFloor(FLOOR, "/nonexistent/");
        building.addFloor(floor.floorNumber, floor);
        return building;
    }

    @Test
    public void pictureFloorLoadsDrawsBehindTheKeyAndFollowsThePosition() throws Exception {
        File image = dir.newFile("floor.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        VFloor floor = new VFloor(image.getPath());
        floor.floorNumber = 2;
        floor.loadImage(floor.jsonData);
        VBuilding building = new VBuilding();
        building.addFloor(2, floor);
        // Width and height come from the image's pixel size.
        assertEquals(400, floor.width, 0);
        assertEquals(300, floor.height, 0);
        assertNotNull(floor.getBackground());

        // as the app does at its start: the key check is asked, and refuses
        CalvaZaSdk.init(RuntimeEnvironment.getApplication(), dir.getRoot().getPath());
        MapRenderer renderer = new MapRenderer(building, 2);
        MapGLRenderer glRenderer = new MapGLRenderer(renderer);
        glRenderer.onSurfaceCreated(gl, null);
        glRenderer.onSurfaceChanged(gl, 800, 600);
        calls.clear();
        // the key is not valid: the frame draws nothing
        glRenderer.onDrawFrame(gl);
        // The gate sits in the GL renderer's onDrawFrame, not in the renderer's drawFrame. In the
        // prefix below, 4 is GL_TRIANGLES with the background's 6 indices.
        assertTrue(calls.isEmpty());
        // the renderer's own frame draws the background quad
        assertTrue(drew(renderer, "glDrawElements [4, 6,"));

        // the arrow walks to the located point in 25 frames and the map centres on it
        renderer.refresh(300, 75);
        for (int i = 0; i < 25; i++) {
            renderer.drawFrame(gl);
        }
        // zoom = 2 * aspect / width; world = (x * zoom - width * zoom / 2, -y * zoom + height * zoom / 2)
        float zoom = 2f * (800f / 600f) / 400f;
        // zoom = 2 × (800 / 600) / 400 ≈ 0.006667, so x = -(300 - 200) × zoom ≈ -0.6667 and y =
        // -(-75 + 150) × zoom = -0.5.
        assertEquals(-(300 * zoom - 200 * zoom), renderer.mapOffset.x, 1e-4);
        assertEquals(-(-75 * zoom + 150 * zoom), renderer.mapOffset.y, 1e-4);
    }

    @Test
    public void jsonFloorLoadsAndTouchPansZoomsRotatesAndPicks() {
        VBuilding building = jsonBuilding();
        VFloor floor = building.findFloor(1);
        assertEquals(1000, floor.width, 0);
        assertEquals(800, floor.height, 0);
        // There are three areas. The units are the background plus three outlines. The marks are
        // three hidden labels plus mark 900, which is index 3.
        assertEquals(3, floor.getAreas().unitCount());
        assertEquals(4, floor.getUnits().unitCount()); // background and area outlines
        assertEquals(4, floor.getMarks().unitCount()); // three hidden area labels and the mark
        assertEquals(900, floor.getMarks().getUnit(3).id);
        assertTrue(floor.getMarks().getUnit(3).visible);
        assertFalse(floor.getMarks().getUnit(0).visible);
        // an area without area_indices is drawn from its vertices, and the rest of the floor loads
        VFloor noIndices = new VFloor(FLOOR.replaceFirst("\"area_indices\":\"0,1,2,0,2,3\",", ""), "/nonexistent/");
        assertEquals(3, noIndices.getAreas().unitCount());
        assertEquals(4, noIndices.getMarks().unitCount());

        BuildingGLView view = new BuildingGLView(RuntimeEnvironment.getApplication());
        view.setBuildingAndFloor(building, 1);
        MapRenderer scene = view.scene;
        // Sizes the viewport directly on the proxy; the pixel-to-world numbers in the comment
        // below follow from this 1000x800 size.
        scene.resizeViewport(gl, 1000, 800);
        final VBasicUnit[] picked = new VBasicUnit[1];
        final int[] nothing = new int[1];
        scene.setListener(new UnitSelectionListener() {
            @Override
            public void onUnitSelected(VBasicUnit unit) {
                picked[0] = unit;
            }

            @Override
            public void onNothingSelected() {
                nothing[0]++;
            }
        });
        // 1000x800 view: zoom 0.0025, 0.0025 world units per pixel, view scale 1.2, so raw
        // (x, y) shows at (1.2 x - 100, 1.2 y - 80) on screen
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 80, 100));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, 80, 100));
        assertEquals(1, picked[0].id);
        assertTrue(picked[0] instanceof VAreaUnit);
        assertTrue(scene.getSelectorLayer().visible);
        // Screen (500, 760) maps back to (500, 700), where mark 900 sits.
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 500, 760));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, 500, 760));
        assertEquals(900, picked[0].id);
        // Screen (500, 460) maps back to (500, 450), below every area's y range of 50 to 250 and
        // away from the mark, so nothing is picked and the selector hides.
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 500, 460));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, 500, 460));
        assertEquals(1, nothing[0]);
        assertFalse(scene.getSelectorLayer().visible);

        // pan: 50 pixels right moves the map 50 * 0.0025 / 1.2 world units
        float offsetX = scene.mapOffset.x;
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 150, 100));
        // 50 × 0.0025 / 1.2 ≈ 0.1042 world units.
        assertEquals(offsetX + 50 * 0.0025f / 1.2f, scene.mapOffset.x, 1e-5);
        // pinch to twice the span doubles the scale, turning the fingers by 90 degrees rotates
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The second pointer goes down at (600, 400) beside the first at (400, 400), so the span
        // is 200 and the line between them is horizontal.
        view.onTouch(view, touch(MotionEvent.ACTION_POINTER_DOWN | pointer1, 400, 400, 600, 400));
        // The span grows from 200 to 400, doubling the scale from 1.2 to 2.4; the fingers stay
        // horizontal, so there is no rotation.
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 300, 400, 700, 400));
        assertEquals(2.4f, scene.scale.x, 1e-5);
        assertEquals(0f, scene.rotation.z, 1e-5);
        // The span stays 400, so the scale holds, while the line between the fingers turns from
        // horizontal to vertical.
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, 500, 600, 500, 200));
        assertEquals(90f, scene.rotation.z, 1e-4);
        view.onTouch(view, touch(MotionEvent.ACTION_POINTER_UP | pointer1, 500, 600, 500, 200));
        scene.zoomIn();
        scene.zoomIn();
        scene.zoomIn();
        scene.zoomIn();
        // Each zoomIn multiplies the scale by 1.2: 2.4 × 1.2⁴ = 2.4 × 2.0736 = 4.97664.
        assertEquals(4.97664f, scene.scale.x, 1e-4);
        scene.drawFrame(gl);
        // Concatenating the float gives the same text as Arrays.toString of the boxed argument, so
        // the exact scale must appear in the log.
        assertTrue(called("glScalef [" + scene.scale.x + ", " + scene.scale.y + ", 1.0]"));
        assertTrue(called("glRotatef [90.0, 0.0, 0.0, 1.0]"));
        assertTrue(called("glTranslatef [" + scene.mapOffset.x + ", " + scene.mapOffset.y + ", 0.0]"));
    }

    @Test
    public void routesFollowThePathGraphAndSurviveAParcelRoundTrip() {
        MapBitmaps.loadBitmaps(RuntimeEnvironment.getApplication().getAssets());
        VBuilding building = jsonBuilding();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(building, 0);
        parcel.setDataPosition(0);
        VBuilding restored = parcel.readParcelable(VBuilding.class.getClassLoader());
        // With no bytes left, the read consumed exactly what the write produced.
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
        assertEquals("Mall", restored.name);
        assertEquals(Arrays.asList("F1"), restored.getFloorNames());
        VFloor floor = restored.findFloor(1);
        assertEquals(1000, floor.width, 0);
        assertEquals(3, floor.getAreas().unitCount());
        assertEquals(4, floor.getMarks().unitCount());
        assertEquals("Toilet", floor.getMarks().getUnit(3).name);

        // The same checks run on the original building and on its Parcel copy.
        for (VBuilding b : new VBuilding[] { building, restored }) {
            MapRenderer renderer = renderer(b, 1, 1000, 800);
            VFloor f = b.findFloor(1);
            VBasicUnit shopA = f.getAreas().getUnit(0);
            VBasicUnit shopB = f.getAreas().getUnit(1);
            VBasicUnit store = f.getAreas().getUnit(2);
            // 5 is GL_TRIANGLE_STRIP; no strip is drawn before a start and an end are set.
            assertFalse(drew(renderer, "glDrawArrays [5,"));

            // A to B goes 1 -> 3 -> 2: two segments, four strip vertices each, the first ending at node 3
            renderer.setStartUnit(shopA);
            BitmapUnit selector = renderer.getSelectorLayer();
            // With only a start set, the selector is translated to that unit's position.
            assertTrue(drew(renderer, "glTranslatef [" + selector.position.x + ", " + selector.position.y + ", 0.0]"));
            renderer.setEndUnit(shopB);
            assertTrue(drew(renderer, "glDrawArrays [5, 0, 8]"));
            // and one u,v pair per strip vertex
            assertTrue(calls.get(find("glDrawArrays [5, 0, 8]") - 1).contains("lim=16 "));
            float[] strip = f.getRoute().getVertices();
            // 8 vertices of x, y, z floats make 24.
            assertEquals(24, strip.length);
            // Floats 6 to 11 are vertices 2 and 3, the end of the first segment. Their midpoint is
            // node 3 at (500, 400): 500 × 0.0025 - 1.25 = 0 and -400 × 0.0025 + 1 = 0.
            assertEquals(500 * 0.0025f - 1.25f, (strip[6] + strip[9]) / 2, 1e-4);
            assertEquals(-400 * 0.0025f + 1f, (strip[7] + strip[10]) / 2, 1e-4);
            assertEquals(2, f.routeTarget);

            // node 4 is not joined to the graph: no route
            renderer.setStartUnit(shopA);
            renderer.setEndUnit(store);
            assertFalse(drew(renderer, "glDrawArrays [5,"));
            // The failed route leaves routeTarget as the previous route set it.
            assertEquals(2, f.routeTarget);
        }
    }

    @Test
    public void mapViewKeepsOneSurfaceThatEndsItsPulseOnPause() throws Exception {
        VCalvaZaMapView mapView = new VCalvaZaMapView(RuntimeEnvironment.getApplication());
        VBuilding building = jsonBuilding();
        // Set twice on purpose; the child count below shows that the second call adds no second
        // surface.
        mapView.setBuilding(building, 1);
        mapView.setBuilding(building, 1);
        assertEquals(2, mapView.getChildCount()); // the map view and its logo
        MapRenderer scene = mapView.getMap();
        scene.resizeViewport(gl, 1000, 800);
        // With n < 0 this counts the pulse threads already running, such as those left by earlier
        // tests, without waiting for any.
        int pulses = pulses(-1);
        scene.refresh(500, 400);
        scene.drawFrame(gl);
        // A located point and one frame start exactly one more pulse thread, and pause must end it
        // within the two-second wait.
        assertEquals(pulses + 1, pulses(pulses + 1));
        mapView.pause();
        assertEquals(pulses, pulses(pulses));
    }
}
