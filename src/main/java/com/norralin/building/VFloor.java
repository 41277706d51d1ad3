/*
 * Builds one floor of an indoor map and holds the units drawn and routed on it. The
 * String/basePath constructor parses floor JSON into a vector or bitmap background, filled areas
 * whose outlines go into units, text or picture marks, and a path graph whose nodes carry the
 * floor number. loadImage instead builds only a bitmap background from a file. Route searches
 * start from the arrow's position, a given point or a node id, and each found path fills a route
 * sprite that later searches reuse. The floor, its sprites and its graph travel through a Parcel
 * in one fixed field order, and recycle calls markTextureDirty or updateAll on the background,
 * groups and sprites.
 */
package com.norralin.building;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norralin.building.component.BitmapUnit;
import com.norralin.building.component.BugSprite;
import com.norralin.building.component.CompassUnit;
import com.norralin.building.component.LineStripUnit;
import com.norralin.building.component.PathSprite;
import com.norralin.building.component.PulseCircle;
import com.norralin.building.component.TextUnit;
import com.norralin.building.component.TextureUnit;
import com.norralin.building.component.UnitGroup;
import com.norralin.building.component.VAreaGroup;
import com.norralin.building.component.VAreaUnit;
import com.norralin.building.component.VBasicUnit;
import com.norralin.building.component.VPoint;
import com.norralin.core.MapBitmaps;
import com.norralin.path.GraphPath;
import com.norralin.path.PathEdge;
import com.norralin.path.PathGraph;
import com.norralin.path.PathPoint;
import com.norralin.path.RouteMesh;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VFloor implements Parcelable {
	/**
	 * Parcel reads of VFloor go through this creator, which calls the package-private (Parcel,
	 * byte) constructor.
	 */
	public static final Parcelable.Creator CREATOR = new FloorCreator();
	
	public float			angle;
	private BitmapUnit			selector;
	/**
	 * Prepended by plain string concatenation to the floor_pic, area_pic and mark_pic names, so no
	 * separator is added between the two.
	 */
	private String				basePath;
	private BugSprite			arrow;
	private PulseCircle			overlay;
	/**
	 * Parsed from floor_color and used only when a vector background is built.
	 */
	private long				color;
	/**
	 * Outline colour for the background and areas, first read from floor_edge_color.
	 */
	public long				edgeColor;
	public Bitmap				bitmap;
	public float				height;
	public float				width;
	/**
	 * Together with offsetX and offsetY, passed to layout when the route sprite is first built and
	 * when a start or end marker is created.
	 */
	public float				minScale						= -1;
	public float				maxScale						= 1;
	public float				scale							= 1;
	private VAreaGroup			areas;
	private TextureUnit			background;
	/**
	 * When built from JSON, the background's outline is the first entry, followed by one per area.
	 */
	private UnitGroup			units;
	/**
	 * Holds the hidden area labels and the mark_data units, each a TextUnit carrying its source
	 * id.
	 */
	private UnitGroup			marks;
	// path
	private PathSprite			route;
	/**
	 * Null until parsePaths runs; every route search is skipped without it.
	 */
	private PathGraph			pathGraph;
	private BitmapUnit			startMarker;
	private BitmapUnit			endMarker;
	private CompassUnit			compass;
	/**
	 * Set by a route request and cleared by stopRoute; routeToPoint replans only while it is true.
	 */
	public boolean				pathEnabled						= false;
	public boolean				isVectorMap						= false;
	public boolean				easyRender						= false;
	/**
	 * Level of the last route request, reused by routeToPoint.
	 */
	private int					pathLevel;
	public int					priority;
	/**
	 * Target node of the last search that found a path, reused by routeToPoint.
	 */
	public int					routeTarget;
	/**
	 * Set by the single-argument constructor and carried through parcels; nothing in this class
	 * parses it.
	 */
	public String				jsonData;
	public int					floorNumber;
	public int					floorId;
	public String				floorName;
	/**
	 * Carried through parcels only; loadImage takes its own path argument and does not set it.
	 */
	public String				imagePath;
	public float				offsetX;
	public float				offsetY;
	public String				title;
	public String				subtitle;
	/**
	 * The value 1 marks a vector floor.
	 */
	private int					mapType;
	
	
	/**
	 * Stores the JSON without parsing it, so no sprites, units or path graph are created here.
	 */
	public VFloor(String json) {
		jsonData = json;
	}
	
	/**
	 * basePath has to be assigned before loadFromJson, because every picture file name is joined
	 * to it.
	 */
	public VFloor(String json, String basePath) {
		this.basePath = basePath;
		loadFromJson(json);
	}
	
	/**
	 * The byte argument only gives FloorCreator a package-visible signature for reaching the
	 * private Parcel constructor.
	 */
	VFloor(Parcel in, byte unused) {
		this(in);
	}
	
	/**
	 * Created lazily by getExtraLayer and never written to a Parcel, so a restored floor starts
	 * with a fresh empty layer.
	 */
	private UnitGroup	extraLayer;
	
	@Override
	public final int describeContents() {
		return 0;
	}
	public final TextureUnit getBackground() {
		return background;
	}
	/**
	 * Returns the new background so that loadFromJson can add its outline to units.
	 */
	private TextureUnit newBackground(Bitmap bitmap) {
		background = new TextureUnit(bitmap);
		return background;
	}
	
	private void newCompass(Bitmap bitmap, float angles) {
		compass = new CompassUnit(bitmap, angles);
	}
	
	public final VAreaGroup getAreas() {
		return areas;
	}
	public final UnitGroup getUnits() {
		return units;
	}
	public final BitmapUnit getSelector() {
		return selector;
	}
	/**
	 * units holds LineStripUnit wrappers, not the shapes themselves; the group is made on first
	 * use.
	 */
	private void addUnit(VBasicUnit unit, long color) {
		if (units == null) {
			units = new UnitGroup();
		}
		units.addUnit(new LineStripUnit(unit, color));
	}
	
	public final UnitGroup getMarks() {
		return marks;
	}
	private void addMarker(TextUnit unit) {
		if (marks == null) {
			marks = new UnitGroup();
		}
		marks.addUnit(unit);
	}
	/**
	 * Culling is turned off once, when the layer is created. recycle calls this getter, so it
	 * creates the layer if none exists yet.
	 */
	public final UnitGroup getExtraLayer() {
		if (extraLayer == null) {
			extraLayer = new UnitGroup();
			extraLayer.setCulling(false);
		}
		return extraLayer;
	}
	
	public final PathSprite getRoute() {
		return route;
	}
	
	public final BitmapUnit getStartMarker() {
		return startMarker;
	}
	
	public final BitmapUnit getEndMarker() {
		return endMarker;
	}
	
	public final BugSprite getArrow() {
		return arrow;
	}
	
	public final PulseCircle getOverlay() {
		return overlay;
	}
	
	public final CompassUnit getCompass() {
		return compass;
	}
	
	/**
	 * The graph is sized to the array length and node i goes into slot i, so a non-object element
	 * is logged and skipped, leaving its slot unset. A missing path_id, path_x, path_y or
	 * path_connect throws and ends the whole load.
	 */
	private void parsePaths(JSONArray array) throws JSONException {
		if (array == null)
			return;
		pathGraph = new PathGraph(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject path = null;
			try {
				path = array.getJSONObject(i);
			} catch (JSONException e) {
				Log.e("PATHERROR", i + ", ");
				e.printStackTrace();
				continue;
			}
			
			int nodeId = path.getInt("path_id");
			Log.e("MapLibParserError", "path:" + nodeId);
			float x = (float) path.getDouble("path_x");
			float y = (float) path.getDouble("path_y");
			PathPoint pt = new PathPoint();
			
			pt.nodeId = nodeId;
			pt.floor = floorNumber;
			pt.x = x;
			pt.y = y;
			JSONArray connectPaths = path.getJSONArray("path_connect");
			// path_distance, when present, pairs with path_connect by index: path_connect [4,7]
			// with path_distance [2.5,3] gives an edge to 4 of weight 2.5 and an edge to 7 of
			// weight 3. Without it each weight is 1, and a shorter distance array throws
			// JSONException.
			JSONArray distances = path.isNull("path_distance") ? null : path
					.getJSONArray("path_distance");
			
			for (int j = 0; j < connectPaths.length(); j++) {
				int nextNode = connectPaths.getInt(j);
				float weight = 1;
				if (distances != null) {
					weight = (float) distances.getDouble(j);
				}
				
				PathEdge edge = new PathEdge();
				edge.target = nextNode;
				edge.weight = weight;
				pt.edges.add(edge);
			}
			// The slot is the array index i, not nodeId, so the two need not match.
			pathGraph.setNode(pt, i);
		}
		// Runs once after the loop, when every node, including the targets of earlier edges, is
		// already set.
		pathGraph.buildWeights();
	}
	
	// Parses a hexadecimal colour string digit by digit.
	private static long parseHexColor(String color) {
		// Each digit is weighted by 16 to the power of its distance from the end: "1A" gives 1*16
		// + 10 = 26, and an empty string gives 0. The product is a double, and += narrows it back
		// to long. Any non-hex character, such as a leading '#', makes Integer.parseInt throw
		// NumberFormatException, which loadFromJson does not catch.
		long c = 0;
		for (int i = 0; i < color.length(); i++) {
			System.out.println(">>" + color.charAt(i) + "");
			long v = Integer.parseInt(new StringBuilder().append(color.charAt(i))
					.toString(), 16);
			c += v * Math.pow(16, color.length() - i - 1);
		}
		return c;
	}
	
	/**
	 * The search starts from arrow's current position, so arrow must exist. Without a
	 * graph nothing changes and the previous route is returned.
	 */
	private PathSprite updateRoute(int targetNode, int level) {
		if (pathGraph != null) {
			// pathLevel and pathEnabled are set before the search, so they change even when no
			// path is found.
			pathLevel = level;
			pathEnabled = true;
			PointF start = new PointF(arrow.worldPos.x, arrow.worldPos.y);
			GraphPath path = pathGraph.nearestPath(start, targetNode, level);
			if (path != null) {
				// The first route sprite is laid out once with the current minScale and offsets;
				// later searches refill that same sprite through buildInto.
				if (route == null) {
					route = RouteMesh.build(path);
					route.layout(minScale, offsetX, offsetY);
				} else {
					route = RouteMesh.buildInto(route, path);
				}
				// Only a found path updates routeTarget, so routeToPoint keeps aiming at the last
				// target that produced a path.
				routeTarget = targetNode;
			}
		}
		return route;
	}
	
	private void newSelector(Bitmap btm) {
		selector = new BitmapUnit(0, 0, btm);
		// the selector shows only once a unit is picked
		selector.visible = false;
	}
	
	/**
	 * Each area becomes a filled VAreaUnit and an outline in units. It also gets a hidden TextUnit
	 * in marks with the same id when it has a picture or a non-empty name.
	 */
	private void parseAreas(JSONArray array) throws JSONException {
		if (array == null)
			return;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			float[] polyData = parseFloatArray(obj.getString("area_data"));
			// area_indices is optional; null or an empty string selects the constructor without
			// indices.
			short[] polyIndices = obj.isNull("area_indices") ? null : parseShortArray(obj.getString("area_indices"));
			long polyColor = parseHexColor(obj.getString("area_color"));
			// An absent area_clickable gives layer 1.
			int layer = obj.isNull("area_clickable") ? 1 : obj.getInt("area_clickable");
			
			VAreaUnit unit;
			if (polyIndices != null) {
				if (areas == null) {
					areas = new VAreaGroup();
				}
				unit = new VAreaUnit(polyData, polyIndices, polyColor);
				areas.addUnit(unit);
			} else {
				if (areas == null) {
					areas = new VAreaGroup();
				}
				unit = new VAreaUnit(polyData, polyColor);
				areas.addUnit(unit);
			}
			// The unit is already in areas here, so a missing key from this point on leaves a
			// half-filled unit in the group when the load stops.
			unit.id = obj.getInt("area_id");
			if (!obj.isNull("area_type")) {
				unit.slot = obj.getInt("area_type");
			}
			Log.e("MapLibParserError", "area:" + unit.id);
			
			unit.layer = layer;
			unit.floor = floorNumber;
			unit.selectedColor = parseHexColor(obj.getString("area_color_touch"));
			unit.normalColor = polyColor;
			unit.name = obj.getString("area_name");
			unit.center.x = (float) obj.getDouble("area_x");
			unit.center.y = (float) obj.getDouble("area_y");
			// decodeFile returns null when the file is missing or cannot be decoded; the label
			// marker then falls back to the name.
			unit.bitmap = BitmapFactory.decodeFile(basePath
					+ obj.getString("area_pic"));
			// label keeps the joined path string even when decoding failed.
			unit.label = basePath + obj.getString("area_pic");
			// An area's own edge colour overwrites the floor-wide field, so later areas without
			// area_color_edge inherit it.
			if (!obj.isNull("area_color_edge")) {
				edgeColor = parseHexColor(obj.getString("area_color_edge"));
			}
			addUnit(unit, edgeColor);
			
			TextUnit text = null;
			if (unit.bitmap != null) {
				text = new TextUnit(unit.center.x, unit.center.y, unit.bitmap,
						unit.name);
				text.visible = false;
				text.id = unit.id;
				addMarker(text);
			} else if (unit.name != null && !unit.name.equals("")) {
				text = new TextUnit(unit.center.x, unit.center.y, unit.name);
				text.visible = false;
				text.id = unit.id;
				addMarker(text);
			}
		}
	}
	
	/**
	 * The arrow, overlay and selector sprites are created before parsing, so they exist even for
	 * malformed JSON. A JSONException stops parsing there and keeps the fields already set.
	 */
	private VFloor	loadFromJson(String jsonStr) {
		boolean needDraw = false;
		newArrow(MapBitmaps.getArrowBitmap());
		newOverlay();
		newSelector(MapBitmaps.getLocBitmap());
		try {
			JSONObject json = new JSONObject(jsonStr);
			// floorNumber is read first because areas and path nodes copy it.
			floorNumber = json.getInt("floor");
			// easy_render is optional, but every other key read here up to floor_bg_data must
			// exist or the load stops.
			if (!json.isNull("easy_render")) {
				easyRender = json.getBoolean("easy_render");
			}
			// getInt truncates a fractional size to a whole number before it is stored as a float.
			width = json.getInt("floor_width");
			height = json.getInt("floor_height");
			floorId = json.getInt("floor_id");
			floorName = json.getString("floor_name");
			scale = (float) json.getDouble("floor_scale");
			// The floor picture is decoded even on vector floors, where the background does not
			// use it.
			bitmap = BitmapFactory.decodeFile(basePath
					+ json.getString("floor_pic"));
			angle = (float) json.getDouble("floor_angle");
			newCompass(MapBitmaps.getCompassBitmap(), angle);
			edgeColor = parseHexColor(json.getString("floor_edge_color"));
			mapType = json.getInt("floor_map_type");
			isVectorMap = mapType == 1;
			color = parseHexColor(json.getString("floor_color"));
			float[] bgData = parseFloatArray(json.getString("floor_bg_data"));
			short[] dataIndices = null;
			if (!json.isNull("floor_indices")) {
				dataIndices = parseShortArray(json.getString("floor_indices"));
				// needDraw becomes true only when floor_indices is present; "0,1,2" gives indices
				// {0,1,2} and needDraw true.
				needDraw = true;
			}
			TextureUnit backgroundUnit;
			// floor_map_type 1 builds the background from the polygon data and floor colour. Any
			// other value wraps the decoded floor picture, which is null if decoding failed.
			if (isVectorMap) {
				this.background = new TextureUnit(bgData, dataIndices,
						this.color, needDraw);
				backgroundUnit = this.background;
			} else {
				backgroundUnit = newBackground(bitmap);
			}
			// The background's outline is added before any area, so it is the first entry in
			// units.
			addUnit(backgroundUnit, edgeColor);
			// areas, marks and paths are optional and parsed in this order; a throw inside one
			// skips the ones after it.
			if (!json.isNull("area_data")) {
				parseAreas(json.getJSONArray("area_data"));
			}
			if (!json.isNull("mark_data")) {
				parseMarks(json.getJSONArray("mark_data"));
			}
			if (!json.isNull("path_data")) {
				parsePaths(json.getJSONArray("path_data"));
			}
		} catch (JSONException e) {
			// Only JSONException stops here; a NumberFormatException from the colour or array
			// parsers leaves this method.
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Calls markTextureDirty on single sprites and updateAll on groups; the start and end markers
	 * are not touched.
	 */
	public final void recycle() {
		if (getBackground() != null) {
			getBackground().markTextureDirty();
		}
		if (this.getRoute() != null) {
			getRoute().markTextureDirty();
		}
		if (this.getAreas() != null) {
			getAreas().updateAll();
		}
		if (this.getUnits() != null) {
			getUnits().updateAll();
		}
		if (this.getSelector() != null) {
			getSelector().markTextureDirty();
		}
		if (this.getMarks() != null) {
			getMarks().updateAll();
		}
		if (this.getExtraLayer() != null) {
			getExtraLayer().updateAll();
		}
		if (this.getRoute() != null) {
			getRoute().markTextureDirty();
		}
		if (this.getArrow() != null) {
			getArrow().markTextureDirty();
		}
		if (this.getOverlay() != null) {
			getOverlay().markTextureDirty();
		}
		if (this.getCompass() != null) {
			getCompass().markTextureDirty();
		}
	}
	
	private void newArrow(Bitmap bitmap) {
		arrow = new BugSprite(bitmap);
	}
	
	/**
	 * mark_pic and mark_name are required keys even when the picture or the name ends up unused.
	 */
	private void parseMarks(JSONArray array) throws JSONException {
		if (array == null)
			return;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			int type = obj.getInt("mark_id");
			Log.e("MapLibParserError", "mark:" + type);
			float x = (float) obj.getDouble("mark_x");
			float y = (float) obj.getDouble("mark_y");
			Bitmap markBmp = BitmapFactory.decodeFile(basePath
					+ obj.getString("mark_pic"));
			String name = obj.getString("mark_name");
			TextUnit text = null;
			if (markBmp != null) {
				text = new TextUnit(x, y, markBmp, name);
			} else if (name != null && !name.equals("")) {
				text = new TextUnit(x, y, name);
			}
			// a mark with neither picture nor name has nothing to show
			if (text != null) {
				text.id = type;
				addMarker(text);
			}
		}
	}
	
	/**
	 * Splits on commas only: "1.5,2,3" gives {1.5, 2.0, 3.0}. An empty string yields one empty
	 * token, which Float.valueOf rejects with NumberFormatException.
	 */
	private static float[] parseFloatArray(String str) {
		String[] floats = str.split(",");
		float[] arr = new float[floats.length];
		for (int i = 0; i < floats.length; i++) {
			arr[i] = Float.valueOf(floats[i]);
		}
		return arr;
	}
	
	/**
	 * Null or empty input returns null, which callers read as no index data; a value outside
	 * -32768..32767 throws NumberFormatException.
	 */
	private static short[] parseShortArray(String str) {
		if (str == null || str.equals("")) {
			return null;
		}
		String[] shorts = str.split(",");
		short[] arr = new short[shorts.length];
		for (int i = 0; i < shorts.length; i++) {
			arr[i] = Short.valueOf(shorts[i]);
		}
		return arr;
	}
	
	/**
	 * targetNode is passed to nearestPath as the target node.
	 */
	public final void findRoute(int targetNode, int level) {
		// The returned sprite is dropped; callers read the result through getRoute.
		updateRoute(targetNode, level);
	}
	
	/**
	 * Searches between two known node ids rather than from the arrow. Unlike findRoute, it sets
	 * pathLevel and pathEnabled even on a floor without a graph, and level is only stored for
	 * later routeToPoint calls because findPath takes just the two nodes.
	 */
	public final void findRouteOnFloor(int startNode, int targetNode, int level) {
		pathLevel = level;
		pathEnabled = true;
		if (pathGraph != null) {
			GraphPath path = pathGraph.findPath(startNode, targetNode);
			if (path != null) {
				if (route == null) {
					route = RouteMesh.build(path);
					route.layout(minScale, offsetX, offsetY);
				} else {
					route = RouteMesh.buildInto(route, path);
				}
				routeTarget = targetNode;
			}
		}
	}
	
	/**
	 * Acts only after a route has been requested on a floor with a path graph. It replans from p
	 * using the floor and level of the last request.
	 */
	public final void routeToPoint(VPoint p) {
		if (pathEnabled && pathGraph != null) {
			this.pathLevel = pathLevel;
			pathEnabled = true;
			PointF start = new PointF(p.x, p.y);
			// routeTarget is read but not changed here, so repeated calls keep replanning toward
			// the same node from each new point.
			GraphPath path = pathGraph.nearestPath(start, routeTarget, pathLevel);
			if (path != null) {
				if (route == null) {
					route = RouteMesh.build(path);
					route.layout(minScale, offsetX, offsetY);
				} else {
					route = RouteMesh.buildInto(route, path);
				}
			}
		}
	}
	
	private PulseCircle	newOverlay()	{
		overlay = new PulseCircle();
		return overlay;
	}
	
	/**
	 * A null, empty or nonexistent path returns before any field changes.
	 */
	public final void loadImage(String path) {
		if (path == null || path.equals("")) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so width
		// and height are set even if the full decode below fails.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		width = opts.outWidth;
		height = opts.outHeight;
		Bitmap floorBmp = null;
		try {
			floorBmp = BitmapFactory.decodeFile(path);
			if (floorBmp != null) {
				newBackground(floorBmp);
			}
		} catch (OutOfMemoryError e) {}
		// These sprites are rebuilt on every call that passes the file check, replacing any from
		// loadFromJson; the compass takes the current angle.
		newArrow(MapBitmaps.getArrowBitmap());
		newOverlay();
		newCompass(MapBitmaps.getCompassBitmap(), this.angle);
		newSelector(MapBitmaps.getLocBitmap());
	}
	
	/**
	 * The private Parcel constructor reads the fields in exactly this order, so adding, removing
	 * or reordering a write needs the same change there. easyRender and extraLayer are not
	 * written.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(floorNumber);
		dest.writeInt(floorId);
		dest.writeString(floorName);
		dest.writeFloat(scale);
		dest.writeString(imagePath);
		dest.writeParcelable(bitmap, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeLong(edgeColor);
		dest.writeFloat(angle);
		dest.writeFloat(width);
		dest.writeFloat(height);
		dest.writeFloat(offsetX);
		dest.writeFloat(offsetY);
		dest.writeFloat(minScale);
		dest.writeFloat(maxScale);
		// Booleans go out as a byte of 1 or 0; the reader treats only 1 as true.
		dest.writeByte((byte) (pathEnabled ? 1 : 0));
		dest.writeInt(priority);
		dest.writeInt(routeTarget);
		dest.writeByte((byte) (isVectorMap ? 1 : 0));
		dest.writeString(jsonData);
		dest.writeString(title);
		dest.writeString(subtitle);
		// Any of these units may be null; writeParcelable records the null and readParcelable
		// returns it.
		dest.writeParcelable(background, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(areas, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(units, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(marks, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(route, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(arrow, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(overlay, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(compass, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(pathGraph, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(selector, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(startMarker, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(endMarker, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeString(basePath);
		dest.writeInt(pathLevel);
		dest.writeLong(color);
		dest.writeInt(mapType);
	}
	
	/**
	 * Replaces any previous start marker and lays it out with the floor's current minScale and
	 * offsets.
	 */
	public final BitmapUnit createStartMarker(VPoint p) {
		startMarker = new BitmapUnit(p.x, p.y, MapBitmaps.getNaviStartBitmap());
		startMarker.layout(minScale, offsetX, offsetY);
		return startMarker;
	}
	
	/**
	 * Only drops the reference; a later parcel then carries null for it.
	 */
	public final void clearStartMarker() {
		startMarker = null;
	}
	
	public final BitmapUnit createEndMarker(VPoint p) {
		endMarker = new BitmapUnit(p.x, p.y, MapBitmaps.getNaviEndBitmap());
		endMarker.layout(minScale, offsetX, offsetY);
		return endMarker;
	}
	
	public final void clearEndMarker() {
		endMarker = null;
	}
	
	/**
	 * Clearing pathEnabled stops routeToPoint. The route sprite is kept and reset, so the next
	 * search refills it through buildInto rather than building a new one.
	 */
	public final void stopRoute() {
		pathEnabled = false;
		if (route != null) {
			route.resetPath();
		}
	}
	
	/**
	 * Mirrors writeToParcel field for field; easyRender is not read and stays false.
	 */
	private VFloor(Parcel in) {
		floorNumber = in.readInt();
		floorId = in.readInt();
		floorName = in.readString();
		scale = in.readFloat();
		imagePath = in.readString();
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
		edgeColor = in.readLong();
		angle = in.readFloat();
		width = in.readFloat();
		height = in.readFloat();
		offsetX = in.readFloat();
		offsetY = in.readFloat();
		minScale = in.readFloat();
		maxScale = in.readFloat();
		pathEnabled = in.readByte() == 1;
		priority = in.readInt();
		routeTarget = in.readInt();
		isVectorMap = in.readByte() == 1;
		jsonData = in.readString();
		title = in.readString();
		subtitle = in.readString();
		background = in.readParcelable(TextureUnit.class.getClassLoader());
		areas = in.readParcelable(VAreaGroup.class.getClassLoader());
		units = in.readParcelable(UnitGroup.class.getClassLoader());
		marks = in.readParcelable(UnitGroup.class.getClassLoader());
		route = in.readParcelable(PathSprite.class.getClassLoader());
		arrow = in.readParcelable(BugSprite.class.getClassLoader());
		overlay = in.readParcelable(PulseCircle.class.getClassLoader());
		compass = in.readParcelable(CompassUnit.class.getClassLoader());
		pathGraph = in.readParcelable(PathGraph.class.getClassLoader());
		selector = in.readParcelable(BitmapUnit.class
				.getClassLoader());
		startMarker = in.readParcelable(BitmapUnit.class.getClassLoader());
		endMarker = in.readParcelable(BitmapUnit.class.getClassLoader());
		basePath = in.readString();
		pathLevel = in.readInt();
		color = in.readLong();
		mapType = in.readInt();
		
	}
}
