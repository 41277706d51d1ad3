/*
 * Runs the screen where a user draws a line on a floor map, walks it while magnetic, orientation
 * and pressure readings and Wi-Fi scans are recorded, and then stores and uploads the data over a
 * plain socket. onCreate binds the views, loads the floor (opening the per-building store and its
 * lines) and sets up the sensors. onResume registers the sensors and the scan receiver, and
 * onPause undoes that. onSensorChanged fills recordValues while collecting is true, and
 * toggleCollect ends a session by handing those samples to a save thread. Shared fields such as
 * currentFloor, maxLine, lastRule, ruleSets and db tie the drawing, recording, clearing and upload
 * paths together, so loadFloor must run before any of them.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.FileDownloader;
import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.AnimationLoader;
import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.VFloors;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.binary.MacBuffer;
import com.norralin.nature.creator.binary.PacketWriter;
import com.norralin.nature.creator.binary.StringIdentity;
import com.norralin.nature.creator.loc.MagneticTestActivity;
import com.norralin.nature.creator.data.route.Route;
import com.norralin.nature.creator.storage.NatureStore;
import com.norralin.nature.creator.view.FloorListAdapter;
import com.norralin.nature.creator.view.HorizontalListView;
import com.norralin.nature.creator.view.RecordListAdapter;
import com.norralin.nature.creator.widget.CollectMapSurface;
import com.norralin.nature.creator.widget.UploadListAdapter;
import com.norralin.route.RouteData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Collect data activity.
 */
public class MagneticCollectActivity extends Activity implements
		SensorEventListener {
	// Scan results at or below this level are dropped
	static int minRssi = -75;

	/**
	 * Looked up in initSensors; onPause and onResume check it for null before unregistering or
	 * registering listeners.
	 */
	private SensorManager sensorManager;

	private Sensor pressureSensor;

	/**
	 * Null when the device has no magnetic sensor; initSensors then clears magnetSupported, which
	 * stops toggleCollect from starting a session.
	 */
	private Sensor magneticSensor;

	private Sensor accelerometer;

	private Sensor orientationSensor;

	// Latest accelerometer reading
	private float[] accelSnapshot;

	// Latest magnetic reading
	private float[] magneticSnapshot;

	MagneticKitApplication app;

	MaterialDialog loadingDialog;

	/**
	 * Resolves floor map images under images/ by floor title; used by loadFloor, checkFloorImages
	 * and downloadFloorImages.
	 */
	FileStorage fileStore;

	SharedPreferences prefs;

	/**
	 * Every write through this editor is followed by commit, as with the dbUpdate flag set on line
	 * deletion and session save, and the learnTutorial flag.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * Holds the per-user location mode that onCreate reads into locMode.
	 */
	private SharedPreferences locPrefs;

	RelativeLayout allContainer;

	private ListView descListView;

	TextView centerCoordText;

	private RelativeLayout uploadLayout;

	private ImageView compassView;

	private ImageButton drawButton;

	private ImageButton recordButton;

	private ImageButton cleanButton;

	private ImageButton uploadButton;

	private ImageButton testButton;

	private ImageButton goTestingButton;

	private Button cleanDataButton;

	HorizontalListView floorList;

	// Next & Last button
	private ImageButton floorRightButton;

	private ImageButton floorLeftButton;

	TextView uploadText;

	TextView recordCountText;

	private TextView defaultInfoText;

	// Data info panel
	private Button confirmInfoButton;

	Button rssiConfirmButton;

	EditText rssiEdit;

	TextView rssiText;

	TextView buildingIdText;

	// Info panel
	RelativeLayout infoPanel;

	TextView hintText;

	/**
	 * Created lazily by refreshRuleList over ruleSets; other methods check it for null before
	 * clearing its selection or notifying it.
	 */
	RecordListAdapter ruleAdapter;

	CollectMapSurface mapSurface;

	boolean mapLoaded = false;

	// Step length
	private int stepLength = 0;

	private FileDownloader fileDownloader;

	/**
	 * One shared listener handles the toolbar buttons bound in bindViews; it is created at field
	 * initialisation, so it exists before bindViews runs.
	 */
	private View.OnClickListener toolbarClickListener = new CollectToolbarClickListener(
			this);

	/**
	 * Set by uploadData to the sum of the magnetic, pressure, collect and Wi-Fi row counts in the
	 * store.
	 */
	int savedRecordCount = 0;

	private ListView uploadListView;

	// Progress
	float uploadProgress = 0;

	/**
	 * Number of floor images still to download, counted by checkFloorImages; loadMapSourceData
	 * adds one when none are missing.
	 */
	float progressTotal = 0;

	// Current draw mode
	int drawMode = 0;

	// Message adapter
	UploadListAdapter messageAdapter;

	// Current selected line
	int selectedLine = -1;

	// air pressure value
	private float pressure = -1;

	// is collecting data
	boolean collecting = false;

	private int buildingId;

	/**
	 * Floor id written as the area value on stored rows and used as the key for the per-floor
	 * queries; onCreate restores it from saved state.
	 */
	int currentFloor;

	/**
	 * Holds pitch and roll from the magnetic case and azimuth from the orientation case of
	 * onSensorChanged, so each recorded sample carries the latest heading.
	 */
	private MagneticVector vector = new MagneticVector(this);

	private DisplayMetrics metrics = new DisplayMetrics();

	Handler handler;

	/**
	 * Opened per building by openDatabase, which runs again on every loadFloor; closed in
	 * onDestroy.
	 */
	NatureStore db;

	/**
	 * Magnetic samples of the current session in arrival order; resetCollect clears it and
	 * toggleCollect marks its last entry.
	 */
	List<ContentValues> recordValues = new ArrayList<ContentValues>(400);

	/**
	 * Read under scanLock by buildScanRecord, which reads at most 30 entries.
	 */
	List scanResults;

	// DB name
	private String dbName;

	WifiManager wifiManager;

	/**
	 * Message code that makes the handler refresh the upload log list after saveRecords fills
	 * logLines.
	 */
	private final int msgRefreshList = 0x31;

	// Last rule
	int lastRule = -1;

	/**
	 * Supplies the building type (used for both the store name and buildingId) and the floor list;
	 * onSaveInstanceState keeps it across recreation.
	 */
	VBuilding building;
	VFloor floor;
	// temp list
	List<PointF> pointList = new ArrayList<PointF>(10);

	// Max line
	int maxLine = 0;
	// Panel open
	private boolean panelOpen = false;

	/**
	 * Count of samples recorded in the current session; each sample's rule is ruleIndex + 1 +
	 * lastRule, and resetCollect sets it back to 0.
	 */
	int ruleIndex;

	// Rule sets
	ArrayList ruleSets = new ArrayList<Route>();

	SparseBooleanArray selectedRules = new SparseBooleanArray();

	boolean uploading = false;

	int uploadIndex = 0;

	// Screen refresh
	private final int msgRedraw = 0x40;

	private boolean magnetSupported = true;

	/**
	 * Set by onAccuracyChanged for unreliable, low and medium magnetic accuracy; a high-accuracy
	 * report leaves it unchanged.
	 */
	private boolean accuracyKnown = false;

	/**
	 * Filled from the latest magnetic and accelerometer events and passed to
	 * SensorManager.getRotationMatrix for the pitch and roll kept in vector.
	 */
	float[] magneticValues = new float[3];

	float[] accelValues = new float[3];

	/**
	 * Sized 16, so getRotationMatrix writes a 4x4 matrix here, while the local copies in
	 * onSensorChanged use arrays of 9 for the 3x3 form.
	 */
	float[] rotationMatrix = new float[16];

	float[] inclinationMatrix = new float[16];

	volatile AtomicLong downloadTotalBytes = new AtomicLong();

	volatile AtomicLong downloadedBytes = new AtomicLong();

	/**
	 * Filled together with unsyncedImageKeys by checkFloorImages, index for index.
	 */
	private ArrayList unsyncedImageUrls = new ArrayList(10);

	private ArrayList unsyncedImageKeys = new ArrayList(10);

	/**
	 * Rule count of the current floor in the store, added to ruleIndex for the live count shown
	 * while collecting.
	 */
	int floorRecordCount = 0;

	// Scan index
	int scanIndex = 0;

	/**
	 * Started by onResume through startScanning and stopped in onPause by clearing its running
	 * flag.
	 */
	private ScanThread wifiScanThread = null;

	/**
	 * Scan-only Wi-Fi lock acquired in initSensors and released in onDestroy.
	 */
	private WifiManager.WifiLock wifiLock = null;

	// Lock
	ReentrantLock scanLock = new ReentrantLock();

	/**
	 * Cleared by resetCollect; in su mode saveRecords prints each batch's points into the upload
	 * log.
	 */
	ArrayList scanBatches = new ArrayList();
	// Scan receiver
	private WifiScanReceiver scanReceiver = null;

	// Open session
	boolean sessionOpen = false;

	/**
	 * While true, onSensorChanged stores the first ten pressure readings in pressureHistory and
	 * then starts PressureAdjustRunnable.
	 */
	private boolean pressureRecording = false;

	int pressureSampleCount = 0;

	// Pressure samples
	float[] pressureHistory;

	/**
	 * Read in onCreate with a default of 2; mode 1 skips the scan receiver, the automatic Wi-Fi
	 * enabling and the Wi-Fi rows of an upload.
	 */
	private int locMode = -9999;

	private List logLines = new ArrayList();

	// Magnetic events received
	private int sensorCount;

	// Time of the last handled magnetic event
	private long lastSensorTime;

	String centerCoordValue = "";

	Resources res;

	/**
	 * Checks the preconditions and starts uploading the collected data.
	 */
	final void startUpload() {
		// The checks run in order: network first, then map-source mode (which reloads map data
		// instead of uploading), then an active session, and last an empty floor.
		if (!AndroidVersion.isNetworkAvailable(this)) {
			showMessageRes(R.string.noMobileData);
		} else if (LoadingMapSourceActivity.popupOrange) {
			loadMapSourceData();
		} else if (collecting) {
			showMessageRes(R.string.magCollectIsCollecting);
		} else {
			// Uploading needs at least one rule on the current floor; UploadTask then runs the
			// transfer.
			if (db.countRules(currentFloor) > 0) {
				UploadTask uploadTask = new UploadTask(this);
				uploadTask.execute();
			} else {
				showToast("定位数据为空，暂无法定位，请您先采集数据后再试。");
			}
		}
	}

	/**
	 * Upload all stored data to cloud.
	 * 
	 * @param uploadType command byte sent first
	 * @param showResult whether the result runnable shows a message
	 * @return true if the server confirmed the update
	 */
	boolean uploadData(byte uploadType, boolean showResult) {
		// The server is driven by a line-based protocol. After a binary header it must answer OK;
		// the magnetic, pressure and collect rows then stream out; a Wi-Fi count is sent, and
		// Wi-Fi rows follow only after wifi_ok. success becomes true only when the final line is
		// UPDATE-OK. Any socket or I/O error sends handler message 9 and leaves success false.
		boolean success = false;
		Socket socket = null;
		BufferedReader reader = null;
		BufferedOutputStream out = null;

		try {
			socket = new Socket(AppConfig.serverUrl, AppConfig.serverPortAlt);
			// The 10 second timeout also bounds each readLine wait for the server's replies.
			socket.setSoTimeout(10000);
			socket.setKeepAlive(true);
			out = new BufferedOutputStream(socket.getOutputStream());
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()), 1024);
			// Header order: command byte, building id, then the magnetic, pressure and collect row
			// counts, an action byte of 1, and two 50-byte zero-padded blocks holding the SDK
			// level and the device model.
			byte[] buildingIdBytes = PacketWriter.intToBytes(buildingId);
			out.write(uploadType);
			out.write(buildingIdBytes);
			Cursor loc = db.queryMag();
			Cursor locCountCursor = db.countMag();
			Cursor pressureCursor = db.countPres();
			Cursor collectCountCursor = db.countCollect();
			int locSize = 0;
			int preSize = 0;
			int collectSize = 0;

			if (locCountCursor.moveToFirst()) {
				locSize = locCountCursor.getInt(0);
				// savedRecordCount sums the counts of all four tables; for example, 120 magnetic,
				// 1 pressure, 3 collect and 40 Wi-Fi rows give 164.
				savedRecordCount = locCountCursor.getInt(0);
			}

			locCountCursor.close();

			if (pressureCursor.moveToFirst()) {
				preSize = pressureCursor.getInt(0);
				savedRecordCount += pressureCursor.getInt(0);
			}

			pressureCursor.close();

			if (collectCountCursor.moveToFirst()) {
				collectSize = collectCountCursor.getInt(0);
				savedRecordCount += collectCountCursor.getInt(0);
			}

			// Wifi size
			savedRecordCount += db.countWifi();

			collectCountCursor.close();
			byte[] locSizeBytes = PacketWriter.intToBytes(locSize);
			out.write(locSizeBytes);
			byte[] preSizeBytes = PacketWriter.intToBytes(preSize);
			out.write(preSizeBytes);
			byte[] collectSizeBytes = PacketWriter.intToBytes(collectSize);
			out.write(collectSizeBytes);
			int action = 1;
			out.write(action);
			// ByteBuffer.allocate zero-fills, so this block is the SDK int followed by zeros up to
			// 50 bytes.
			ByteBuffer buf = ByteBuffer.allocate(50);
			buf.put(PacketWriter.intToBytes(Build.VERSION.SDK_INT));
			byte[] sdk = buf.array();
			out.write(sdk);
			buf = ByteBuffer.allocate(50);
			// The model string is encoded with the platform default charset and padded with zeros
			// up to 50 bytes.
			buf.put(Build.MODEL.getBytes());
			byte[] brand = buf.array();
			out.write(brand);
			out.flush();
			String response = reader.readLine();
			// check response
			if (response == null || !response.equals("OK")) {
				// Any reply other than OK stops here with success false; the cursor is closed and
				// nothing more is sent.
				showMessageRes(R.string.magCollectUploadWaiting);
				loc.close();
				return success;
			} else {
				int columnIndex = 0;
				// moveToNext only tests that the cursor has a row; the loop then addresses rows by
				// position starting at 0.
				if (loc != null && loc.moveToNext()) {
					int row = 0;

					while (row < loc.getCount()) {
						loc.moveToPosition(row);
						columnIndex = loc.getColumnIndex("id");
						int id = loc.getInt(columnIndex);
						columnIndex = loc.getColumnIndex("rule");
						int rule = loc.getInt(columnIndex);
						columnIndex = loc.getColumnIndex("area");
						int area = loc.getInt(columnIndex);
						columnIndex = loc.getColumnIndex("x");
						float x = loc.getFloat(columnIndex);
						columnIndex = loc.getColumnIndex("y");
						float y = loc.getFloat(columnIndex);
						columnIndex = loc.getColumnIndex("line");
						int lineIndex = loc.getInt(columnIndex);
						columnIndex = loc.getColumnIndex("node");
						int nodeIndex = loc.getInt(columnIndex);
						columnIndex = loc.getColumnIndex("infos");
						byte[] infos = loc.getBlob(columnIndex);
						int byteSize = 0;
						byte[] idBytes = PacketWriter.intToBytes(id);
						byteSize += idBytes.length;
						byte[] ruleBytes = PacketWriter.intToBytes(rule);
						// The rule overwrites the first four bytes of the info blob
						infos[0] = ruleBytes[0];
						infos[1] = ruleBytes[1];
						infos[2] = ruleBytes[2];
						infos[3] = ruleBytes[3];
						byteSize += infos.length;
						byte[] areaBytes = PacketWriter.intToBytes(area);
						byteSize += areaBytes.length;
						byte[] xBytes = PacketWriter.floatToBytes(x);
						byteSize += xBytes.length;
						byte[] yBytes = PacketWriter.floatToBytes(y);
						byteSize += yBytes.length;
						byte[] lineIndexBytes = PacketWriter.intToBytes(lineIndex);
						byteSize += lineIndexBytes.length;
						byte[] nodeIndexBytes = PacketWriter.intToBytes(nodeIndex);
						byte[] infoBytes = infos;
						byteSize += nodeIndexBytes.length;
						// Each magnetic row is id, area, x, y, line, node, then the info blob,
						// which carries the rule in its first four bytes instead of as a separate
						// field.
						buf = ByteBuffer.allocate(byteSize);
						buf.put(idBytes);
						buf.put(areaBytes);
						buf.put(xBytes);
						buf.put(yBytes);
						buf.put(lineIndexBytes);
						buf.put(nodeIndexBytes);
						buf.put(infoBytes);
						byte[] msgBody = buf.array();
						out.write(msgBody);
						// uploadProgress counts rows across the magnetic, pressure, collect and
						// Wi-Fi loops, and every tenth row posts message 2 to the handler.
						uploadProgress++;
						// Update progress
						if (uploadProgress % 10 == 0) {
							handler.sendEmptyMessage(2);
						}

						row++;
					}
				}
				out.flush();
				loc.close();

				Cursor pressureRaw = db.queryPres();
				int index = 0;

				if (pressureRaw != null && pressureRaw.moveToNext()) {
					while (index < pressureRaw.getCount()) {
						pressureRaw.moveToPosition(index);
						columnIndex = pressureRaw
								.getColumnIndex("pressure");
						float pressureValue = pressureRaw.getFloat(columnIndex);
						columnIndex = pressureRaw.getColumnIndex("area");
						int floorAreas = pressureRaw.getInt(columnIndex);
						byte[] pa = PacketWriter.floatToBytes(pressureValue);
						byte[] fa = PacketWriter.intToBytes(floorAreas);
						// Each pressure row is the reading as a float followed by its area int.
						buf = ByteBuffer.allocate(pa.length + fa.length);
						buf.put(pa);
						buf.put(fa);
						out.write(buf.array());
						uploadProgress++;
						// Update progress...
						if (uploadProgress % 10 == 0) {
							handler.sendEmptyMessage(2);
						}

						index++;
					}
				}
				out.flush();
				pressureRaw.close();
				// Collection data.
				Cursor collectRaw = db.queryCollectAll();

				index = 0;
				if (collectRaw != null && collectRaw.moveToNext()) {
					while (index < collectRaw.getCount()) {

						collectRaw.moveToPosition(index);

						columnIndex = collectRaw.getColumnIndex("id");
						int collectId = collectRaw.getInt(columnIndex);
						columnIndex = collectRaw.getColumnIndex("area");
						int floorAreas = collectRaw.getInt(columnIndex);
						columnIndex = collectRaw.getColumnIndex("line");
						int lineIndex = collectRaw.getInt(columnIndex);
						columnIndex = collectRaw.getColumnIndex("reverse");
						int reverse = collectRaw.getInt(columnIndex);
						columnIndex = collectRaw.getColumnIndex("related");
						int related = collectRaw.getInt(columnIndex);
						byte[] idBytes = PacketWriter.intToBytes(collectId);
						byte[] faBytes = PacketWriter.intToBytes(floorAreas);
						byte[] lineBytes = PacketWriter.intToBytes(lineIndex);
						byte[] reverseBytes = PacketWriter.intToBytes(reverse);
						byte[] relatedBytes = PacketWriter.intToBytes(related);
						// Each collect row is five ints in this order: id, area, line, reverse and
						// related.
						buf = ByteBuffer.allocate(idBytes.length + faBytes.length
								+ lineBytes.length + reverseBytes.length
								+ relatedBytes.length);
						buf.put(idBytes);
						buf.put(faBytes);
						buf.put(lineBytes);
						buf.put(reverseBytes);
						buf.put(relatedBytes);
						out.write(buf.array());
						uploadProgress++;
						// Update every ten
						if (uploadProgress % 10 == 0) {
							handler.sendEmptyMessage(2);
						}

						index++;
					}
				}
				out.flush();
				collectRaw.close();
				// This reply is read before the Wi-Fi count is sent, and its content is not
				// checked.
				String upPermission = reader.readLine();
				// Write wifi data
				Cursor wifiRaw = db.queryWifi();
				index = db.countWifi();
				// The count goes into a zeroed 17-byte buffer, so the server receives the count
				// followed by padding.
				buf = ByteBuffer.allocate(17);

				if (locMode == 1) {
					// In location mode 1 the count is sent as 0, which also skips the Wi-Fi row
					// loop below.
					index = 0;
				}

				buf.put(PacketWriter.intToBytes(index));// Count
				out.write(buf.array());
				out.flush();
				upPermission = reader.readLine();
				int lineIndex;
				// Wi-Fi rows are sent only when the server replies wifi_ok, the cursor has rows
				// and the announced count is not 0.
				if (upPermission != null && (upPermission.equalsIgnoreCase("wifi_ok")) && wifiRaw != null && wifiRaw.moveToNext() && index != 0) {

					for (int i = 0; i < wifiRaw.getCount(); i = i + 1) {
						wifiRaw.moveToPosition(i);
						columnIndex = wifiRaw.getColumnIndex("line");
						lineIndex = wifiRaw.getInt(columnIndex);
						columnIndex = wifiRaw.getColumnIndex("rule");
						int wifiRule = wifiRaw.getInt(columnIndex);
						columnIndex = wifiRaw.getColumnIndex("x");
						float x = wifiRaw.getFloat(columnIndex);
						columnIndex = wifiRaw.getColumnIndex("y");
						float y = wifiRaw.getFloat(columnIndex);
						columnIndex = wifiRaw.getColumnIndex("area");
						int floorAreas = wifiRaw.getInt(columnIndex);
						columnIndex = wifiRaw.getColumnIndex("infos");
						byte[] infos = wifiRaw.getBlob(columnIndex);
						byte[] lineBytes = PacketWriter.intToBytes(lineIndex);
						byte[] ruleBytes = PacketWriter.intToBytes(wifiRule);
						byte[] xBytes = PacketWriter.floatToBytes(x);
						byte[] yBytes = PacketWriter.floatToBytes(y);
						byte[] faBytes = PacketWriter
								.shortToBytes((short) floorAreas);
						// Each Wi-Fi row is line, rule, x, y, the area narrowed to a short, the
						// info blob, and these four bytes of 9 closing the row.
						byte[] nineA = { 9, 9, 9, 9 };
						buf = ByteBuffer.allocate(lineBytes.length
								+ ruleBytes.length + xBytes.length
								+ yBytes.length + faBytes.length + infos.length
								+ nineA.length);
						buf.put(lineBytes);
						buf.put(ruleBytes);
						buf.put(xBytes);
						buf.put(yBytes);
						buf.put(faBytes);
						buf.put(infos);
						buf.put(nineA);
						byte[] msgBody = buf.array();
						out.write(msgBody);
						uploadProgress++;

						// Update every ten..
						if (uploadProgress % 10 == 0) {
							handler.sendEmptyMessage(2);
						}

					}
				}

				out.flush();
				wifiRaw.close();
				// OK-ALL posts message 3, but success depends only on the next line being
				// UPDATE-OK.
				response = reader.readLine();

				if (response != null && response.equals("OK-ALL")) {
					handler.sendEmptyMessage(3);
				}

				response = reader.readLine();

				if (response != null && response.equals("UPDATE-OK")) {
					success = true;
					handler.sendEmptyMessage(1);
					// The result runnable runs on the UI thread with showResult and the command
					// byte.
					runOnUiThread(new UploadResultRunnable(this, showResult,
							uploadType));
				}
			}

			if (reader != null) {
				reader.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception ex) {

						}
					}
				}
			}
		}
		// Reset so the next upload counts its progress from zero.
		uploadProgress = 0;
		return success;
	}

	/**
	 * Init handlers.
	 */
	private final void initHandler() {
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread; onCreate calls this first because loading the floor already sends messages.
		handler = new MagneticCollectHandler(this, getMainLooper());
	}

	/**
	 * Open DB for a floor.
	 */
	private void openDatabase() {
		// The store is named after the building type, so all floors of a building share one file
		// and every query filters by currentFloor.
		dbName = StringIdentity.identity(building.buildingType + "") + ".db";

		if (dbName.equals("")) {
			dbName = "" + building.buildingType;
		}

		app.setTempString(dbName);
		db = new NatureStore(AppConfig.getAppDir() + dbName);
		db.createTables();
		reloadRecordRules();
		// New Wi-Fi records continue numbering after the highest rule already stored, because
		// buildScanRecord increments scanIndex before using it.
		scanIndex = db.maxWifiRule();
		// maxLine is the floor's highest line; toggleCollect increments it to number a new
		// session's line.
		maxLine = queryMaxLine();
		ContentValues values = new ContentValues();
		values.put("area", currentFloor);
		values.put("pressure", -1);
		// Makes sure the floor has a pressure row, inserting one with -1 when none exists.
		db.insertPressureIfAbsent(values);
		lastRule = db.maxMagRule();

		// A stored maximum of 0 is mapped to -1, so the first sample of a fresh store gets rule 0
		// + 1 - 1 = 0; with a stored maximum of 41, the next sample gets rule 42.
		if (lastRule == 0) {
			lastRule = -1;
		}
	}

	/**
	 * Binds views and listeners.
	 */
	private final void bindViews() {
		hintText = (TextView) (findViewById(R.id.collectHintText));
		compassView = (ImageView) (findViewById(R.id.imgViewCompass));
		cleanDataButton = (Button) (findViewById(R.id.btnCleanData));

		centerCoordText = ((TextView) findViewById(R.id.tvCenterCoord));
		// The center coordinate readout, the upload area and the go-testing button depend on
		// AuthManager.isSu: su users get the readout and upload layout, others get the go-testing
		// button.
		if (AuthManager.isSu()) {
			centerCoordText.setVisibility(View.VISIBLE);
		} else {
			centerCoordText.setVisibility(View.GONE);
		}
		compassView.setVisibility(View.VISIBLE);
		uploadLayout = (RelativeLayout) findViewById(R.id.uploadAndTestLayout);
		descListView = (ListView) findViewById(R.id.descListView);
		allContainer = (RelativeLayout) findViewById(R.id.llAllContainer);
		uploadText = (TextView) findViewById(R.id.tvUpload);
		recordCountText = (TextView) findViewById(R.id.db_count_text);
		drawButton = (ImageButton) (findViewById(R.id.imgBtnDrawMarks));
		recordButton = (ImageButton) (findViewById(R.id.imgBtnRecordMarks));
		cleanButton = (ImageButton) (findViewById(R.id.imgBtnCleanMarks));
		uploadButton = (ImageButton) (findViewById(R.id.btnUploadToServer));
		testButton = (ImageButton) (findViewById(R.id.btnTesting));
		goTestingButton = (ImageButton) (findViewById(R.id.goTestingBtn));
		defaultInfoText = (TextView) (findViewById(R.id.tvDefaultInfo));
		recordCountText.setVisibility(View.GONE);
		mapSurface = (CollectMapSurface) (findViewById(R.id.map_surface));
		final MagneticRefreshCallback refreshCallback = new MagneticRefreshCallback(
				this);
		mapSurface.setOnSurfaceCreated(refreshCallback);
		cleanDataButton.setOnClickListener(toolbarClickListener);
		uploadButton.setOnClickListener(toolbarClickListener);
		testButton.setOnClickListener(toolbarClickListener);
		drawButton.setOnClickListener(toolbarClickListener);
		cleanButton.setOnClickListener(toolbarClickListener);
		recordButton.setOnClickListener(toolbarClickListener);
		goTestingButton.setOnClickListener(toolbarClickListener);
		floorList = (HorizontalListView) (findViewById(R.id.hlvCollectFloorView));
		floorLeftButton = (ImageButton) (findViewById(R.id.ibnCollectSwitchFloorLeft));
		floorRightButton = (ImageButton) (findViewById(R.id.ibnCollectSwitchFloorRight));

		// Must run after uploadButton is bound, because bindDialogViews attaches a long-click
		// listener to it.
		bindDialogViews();

		if (AuthManager.isSu()) {
			uploadLayout.setVisibility(View.VISIBLE);
			goTestingButton.setVisibility(View.GONE);
		} else {
			uploadLayout.setVisibility(View.GONE);
			goTestingButton.setVisibility(View.VISIBLE);
		}

		// In map-source mode, drawing and uploading are turned off and the default info text is
		// shown.
		if (LoadingMapSourceActivity.popupOrange) {
			defaultInfoText.setVisibility(View.VISIBLE);
			drawButton.setEnabled(false);
			drawButton.setImageResource(R.drawable.drawline_btn_unable);
			uploadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * dialog view.
	 */
	private final void bindDialogViews() {
		// Info
		infoPanel = (RelativeLayout) findViewById(R.id.rlColleanAllInfo);
		confirmInfoButton = (Button) findViewById(R.id.btnCollectInfoConfirm);
		buildingIdText = (TextView) findViewById(R.id.tvCollectInfoBuildingId);
		rssiText = (TextView) findViewById(R.id.tvCollectInfoRssi);
		rssiEdit = (EditText) findViewById(R.id.etCollectInfoRssi);
		rssiConfirmButton = (Button) findViewById(R.id.btnColleactInfoRssiConfim);
		uploadListView = (ListView) findViewById(R.id.lvCollectUploadData);
		uploadButton.setOnLongClickListener(new InfoPanelLongClickListener(this));
		rssiText.setOnClickListener(new EditTextShowClickListener(this));
		rssiConfirmButton.setOnClickListener(new CollectClickListener(this));
		confirmInfoButton.setOnClickListener(new HideInputClickListener(this));
		infoPanel.setOnTouchListener(new TouchBlockListener(this));
		// The adapter is given the same logLines list that saveRecords refills.
		messageAdapter = new UploadListAdapter(this, logLines);
		uploadListView.setAdapter(messageAdapter);
	}

	/**
	 * Apply RSSI input.
	 */
	final void applyRssiInput() {
		// Appending an empty string turns the Editable text into a String.
		String rssiStr = rssiEdit.getText() + "";
		int rssi;
		// Empty or non-numeric text keeps the current threshold.
		try {
			rssi = Integer.parseInt(rssiStr);
		} catch (NumberFormatException e) {
			rssi = minRssi;
		}

		// Positive input is negated, so typing 70 gives -70; -130 is raised to -120 by the clamp
		// below, and invalid text keeps the old minRssi.
		if (rssi >= 0) {
			rssi = -rssi;
		}

		// Values below -120 are clamped
		if (rssi < -120) {
			rssi = -120;
		}

		// minRssi is static, so the new threshold applies to every instance and to later
		// filterWeakScans calls.
		minRssi = rssi;
		rssiText.setText(rssi + "");
		rssiText.setVisibility(View.VISIBLE);
		rssiEdit.setVisibility(View.GONE);
		rssiConfirmButton.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) 
				rssiEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rssiEdit.getWindowToken(), 0);
	}

	/**
	 * Init sensors.
	 */
	private final void initSensors() {
		// magnetic sensors
		sensorManager = (SensorManager) (getSystemService("sensor"));
		// Sensors are looked up by type; each one must match a case handled in
		// onSensorChanged.
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		if (magneticSensor != null) {
			// Support
			magnetSupported = true;
		} else { // Unsupported
			magnetSupported = false;
		}

		// orientation sensors. Decide direction
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// accelerate sensors
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// pressure sensors
		pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// The lock below is scan-only and stays held until onDestroy.
		wifiManager = (WifiManager) (getSystemService("wifi"));
		// Wifi lock.
		wifiLock = wifiManager.createWifiLock(
				WifiManager.WIFI_MODE_SCAN_ONLY, "MAGNETIC_KIT");
		wifiLock.acquire();

		// Without the receiver, onResume neither registers for scan results nor starts the scan
		// thread, and onPause has nothing to unregister.
		if (locMode != 1) {
			scanReceiver = new WifiScanReceiver(this);
		}
	}

	/**
	 * Init sensor request.
	 */
	private final void registerSensors() {
		// The last argument is the sampling period in microseconds, so 100000 asks for 100 ms;
		// onSensorChanged also drops magnetic events closer together than 75 ms.
		sensorManager.registerListener(this,
				magneticSensor, 100000);
		sensorManager.registerListener(this, 
				accelerometer, 100000);
		sensorManager.registerListener(this,
				pressureSensor, 100000);
		sensorManager.registerListener(this, 
				orientationSensor, 100000);
	}

	/**
	 * Distance between two points.
	 * 
	 * @param x1 x of the first point
	 * @param x2 x of the second point
	 * @param y1 y of the first point
	 * @param y2 y of the second point
	 * @return the distance
	 */
	final float distance(float x1, float x2, float y1, float y2) {
		// Example: x1 0, x2 3, y1 0, y2 4 gives 5.
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	void showDistance(final float dis) {
		// Posts the total line length to the UI thread, so this can be called from any thread.
		runOnUiThread(new DistanceUpdateRunnable(this, dis));
	}

	final void selectRule(int lineIndex) {
		// Starts from a cleared drawing so the selected line's points replace any points drawn
		// before.
		selectedLine = -1;
		drawMode = 0;
		mapSurface.clearPoints();
		pointList.clear();

		if (ruleAdapter != null) {
			ruleAdapter.clearSelection();
		}

		Route choosedRule = null;
		Route rule;
		// When several routes share the index, the last one in ruleSets wins, since the loop
		// doesn't stop on a match.
		for (int index = 0; index < ruleSets.size(); index = index + 1) {
			rule = (Route) ruleSets.get(index);
			if (rule.index == lineIndex) {
				choosedRule = rule;
			}
		}

		if (choosedRule != null) {
			// Reversed lines are not redrawn
			if (choosedRule.count != 1) {
				selectedLine = lineIndex;
				drawMode = 1;

				// Points are copied in reverse order, so the new path retraces the selected line
				// from its end; toggleCollect later links selectedLine to the new line.
				for (int j = choosedRule.points.size() - 1; j >= 0; j--) {
					PointF point = new PointF();
					point.x = ((PointF) choosedRule.points.get(j)).x;
					point.y = ((PointF) choosedRule.points.get(j)).y;
					pointList.add(point);
					mapSurface.addPoint(point.x, point.y);
				}

				cleanButton.setClickable(true);
				cleanButton.setImageResource(R.drawable.clear_btn);

				// Recording needs at least two points, the same rule addPoint applies.
				if (pointList.size() >= 2) {
					recordButton.setClickable(true);
					recordButton.setImageResource(R.drawable.record_btn);
				}
			}

			// A redraw is requested only when a route matched the index.
			handler.sendEmptyMessage(msgRedraw);
		}
	}

	final void showToastRes(final int resId, final int duration) {
		// Each toast helper posts a runnable to the UI thread, so worker threads such as the
		// upload path can call them.
		runOnUiThread(new ToastResourceDurationRunnable(this, resId,
				duration));
	}

	final void showToast(final String text) {
		runOnUiThread(new ToastMessageRunnable(this, text));
	}

	final void showMessageRes(final int id) {
		runOnUiThread(new ToastResourceRunnable(this, id));
	}

	final void saveRecords(ArrayList routeRecords, List magneticData) {
		RouteData itrRecord;
		// In su mode the upload log is rebuilt from scanBatches, with a separator line after each
		// batch's points, and the list is then refreshed through the handler.
		if (AuthManager.isSu()) {
			logLines.clear();
			Iterator iterator = scanBatches.iterator();

			while (iterator.hasNext()) {
				itrRecord = (RouteData) iterator.next();

				for (String point : (ArrayList<String>) (itrRecord.points)) {
					logLines.add(point);
				}

				logLines.add("----------------------------------------------------------");
			}

			messageAdapter.setItems(logLines);
			handler.sendEmptyMessage(msgRefreshList);
		}

		// Each route record becomes one Wi-Fi row: mal_0, mal_1 and so on hold its BSSID:level
		// strings, area holds its floor, rule its scan index, and line its line number.
		for (int i = 0; i < routeRecords.size(); i++) {
			itrRecord = (RouteData) routeRecords.get(i);
			ContentValues values = new ContentValues();
			// MacBuffer runs as an allocate, put, toBytes sequence per record, so the points go in
			// the same order as the mal_ columns.
			MacBuffer.allocate(itrRecord.points.size());
			for (int index = 0; index < itrRecord.points.size(); index = index + 1) {
				values.put("mal_" + index, (String) itrRecord.points.get(index));
				MacBuffer.putMac((String) itrRecord.points.get(index));
			}

			values.put("infos", MacBuffer.toBytes());
			values.put("area", itrRecord.pointCount);
			values.put("rule", itrRecord.startIndex);
			values.put("timeStamp", itrRecord.timestamp);
			values.put("line", itrRecord.endIndex);
			boolean found = false;
			// Position comes from the magnetic samples by timestamp. A scan earlier than the first
			// sample of a pair takes that sample's x and y, and a scan between two samples takes
			// their midpoint. For example, samples at 1000 ms (2, 4) and 2000 ms (6, 8) give a
			// scan at 1500 ms the point (4, 6).
			for (int index = 1; index < magneticData.size(); index = index + 1) {
				ContentValues prevValues = (ContentValues) magneticData
						.get(index - 1);
				ContentValues nextValues = (ContentValues) magneticData
						.get(index);

				if (itrRecord.timestamp < prevValues.getAsLong("timeStamp")) {
					itrRecord.originX = prevValues.getAsFloat("x");
					itrRecord.originY = prevValues.getAsFloat("y");
					found = true;
				} else if (itrRecord.timestamp >= prevValues.getAsLong("timeStamp")
						&& itrRecord.timestamp <= nextValues.getAsLong("timeStamp")) {
					float x1 = prevValues.getAsFloat("x");
					float x2 = nextValues.getAsFloat("x");
					float y1 = prevValues.getAsFloat("y");
					float y2 = nextValues.getAsFloat("y");
					itrRecord.originX = (x1 + x2) / 2f;
					itrRecord.originY = (y1 + y2) / 2f;
					found = true;
				}

				if (found) {
					values.put("x", itrRecord.originX);
					values.put("y", itrRecord.originY);
					break;
				}
			}
			// With no matching pair, as for a scan later than every sample or a session with fewer
			// than two samples, the row is inserted without x and y.
			db.insertWifi(values);
		}

	}

	/**
	 * Filter scan records using user-defined threshold.
	 */
	void filterWeakScans(List list) {
		// Removing an element shifts the list left, so i steps back to test the element that moved
		// into slot i. With minRssi -75, levels -80, -60 and -75 leave only -60.
		for (int i = 0; i < list.size(); i++) {
			final ScanResult sr = (ScanResult) list.get(i);

			if (sr.level <= minRssi) {
				list.remove(i);
				i--;
			}
		}
	}

	private void startScanning(boolean start) {
		// Each call with true starts a new ScanThread; a call with false does nothing.
		if (start) {
			wifiScanThread = new ScanThread(this);
			wifiScanThread.start();
		}
	}

	/**
	 * Deletes a line of the current floor and flags the store as not uploaded.
	 */
	void deleteLine(int recordId) {
		// Sets the dbUpdate flag before deleting, so the store counts as changed.
		prefsEditor.putBoolean("dbUpdate", true);
		prefsEditor.commit();
		db.clearLine(currentFloor, recordId);
	}

	final void loadFloor() {
		// Must run before anything that uses db or floor: it resolves the floor, sets buildingId
		// from the building type and reopens the store.
		floor = building.findFloor(this.currentFloor);
		this.buildingId = building.buildingType;
		openDatabase();
		
		floorRecordCount = db.countRules(currentFloor);
		recordCountText.setText(res.getString(R.string.magCollectCurrentFloorHasRecord)+floorRecordCount);
		mapSurface.setOnMapRefreshListener(new CollectCallback(this));
		recordButton.setImageResource(R.drawable.record_btn_unable);
		recordButton.setClickable(false);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The map image is looked up under images/ by the floor title, the same key
		// checkFloorImages uses to find missing files.
		File mapFile = fileStore.getFile("images/", this.floor.title, ".jpg");

		try {
			mapSurface.setBtpMap(mapFile);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			showToastRes(R.string.collectOutOfMemory, Toast.LENGTH_LONG);
			finish();
		}

		mapSurface.setFloor(currentFloor);
		// The surface gets the same ruleSets list that reloadRecordRules refills in place, so
		// later reloads change what it draws.
		mapSurface.setRecordRuleSetArray(ruleSets);
		// Send redraw request to UI
		this.handler.sendEmptyMessage(msgRedraw);
	}

	private void stopWifiScan() {
		// The thread is told to stop through its running flag rather than interrupted; a thread
		// that has already ended is left alone.
		if (wifiScanThread != null && wifiScanThread.isAlive()) {
			wifiScanThread.running = false;
		}
	}

	// Builds a scan record object from at most 30 scan results
	final RouteData buildScanRecord() {
		RouteData scanRecord = null;
		// Returns null when there are no results, without changing scanIndex.
		scanLock.lock();
		if (scanResults != null && scanResults.size() > 0) {
			scanRecord = new RouteData();
			// The index != 30 test caps each record at 30 entries; for example, 45 results give 30
			// BSSID:level strings.
			for (int index = 0; index < scanResults.size() && index != 30; index = index + 1) {
				ScanResult result = (ScanResult) scanResults.get(index);
				scanRecord.points.add(result.BSSID + ":"
						+ result.level);
			}

			// scanIndex is incremented before use, so if openDatabase found a maximum rule of 12,
			// the next record gets rule 13.
			scanIndex++;
			scanRecord.startIndex = scanIndex;
			scanRecord.pointCount = currentFloor;
			scanRecord.endIndex = maxLine;
			scanRecord.timestamp = System.currentTimeMillis();
		}

		scanLock.unlock();
		return scanRecord;
	}

	boolean checkFloorImages(VBuilding building) {
		// Rebuilds the missing lists from scratch on each call. A floor counts as missing when its
		// title has no .jpg under images/, and its subtitle is then taken as the download address.
		unsyncedImageUrls.clear();
		unsyncedImageKeys.clear();
		progressTotal = 0;
		VFloors floors = building.getFloors();
		boolean isSyncedAll = true;

		for (int index = 0; index < floors.getFloorCount(); index = index + 1) {
			VFloor floor = floors.getFloorAt(index);
			boolean isExist = fileStore.fileExists("images/",
					floor.title, ".jpg");

			if (!isExist) {
				unsyncedImageUrls.add(floor.subtitle);
				unsyncedImageKeys.add(floor.title);
				progressTotal++;
				isSyncedAll = false;
			}
		}

		return isSyncedAll;
	}

	String formatFloat(float value) {
		// One decimal place; for example, 3.14159 becomes 3.1.
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		return decimalFormat.format(value);
	}

	private final void initFloorList() {
		FloorListAdapter floorAdapter = new FloorListAdapter(
				getApplicationContext(), this.building.getFloorNames());
		floorList.setAdapter(floorAdapter);
		// The strip starts at the current floor's name; the left and right buttons and the item
		// clicks each get their own listener.
		floorList.setCurrentItem(floor.floorName);
		floorList.setOnItemClickListener(new LineItemClickListener(this));
		floorLeftButton
				.setOnClickListener(new CollectStartClickListener(this));
		floorRightButton.setOnClickListener(new SwitchFloorRightClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 第一次初始化
		super.onCreate(savedInstanceState);
		// The handler is created first because loadMapSourceData and loadFloor send messages to it
		// during onCreate.
		initHandler();

		// requestWindowFeature must be called before setContentView; API 11 and later use an
		// action bar, while older versions drop the title.
		if (Build.VERSION.SDK_INT >= 11) {
			this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_mcollect);
		prefs = getSharedPreferences("NatureCreator", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		locPrefs = getSharedPreferences("LOC", MODE_PRIVATE);
		res = getResources();
		
		if (Build.VERSION.SDK_INT >= 11) {
			final ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.actionBarColor)));
			actionBar.show();
		}
		app = (MagneticKitApplication) (getApplication());
		fileStore = new FileStorage("NatureCreator");

		// A recreated activity takes the building and floor from the bundle written by
		// onSaveInstanceState; a new one asks the application.
		if (savedInstanceState != null) {
			this.building = savedInstanceState
					.getParcelable("building");
			this.currentFloor = savedInstanceState
					.getInt("saveFloor");
		} else {
			this.building = this.app.getBuilding();
			this.currentFloor = this.app.getFloor();
		}

		Intent intent = this.getIntent();
		// Step length defaults to 8 and is only passed on to the tutorial screen.
		stepLength = intent.getIntExtra("STEPLENGTH", 8);
		fileDownloader = new FileDownloader();
		// The location mode is stored per user email and defaults to 2.
		locMode = locPrefs.getInt("LOC_KEY" + app.getUserInfo().getEmail(), 2);

		if (LoadingMapSourceActivity.popupOrange) {
			loadMapSourceData();
		}

		// Order matters: views must be bound before loadFloor writes to them, and loadFloor sets
		// floor before initFloorList selects its name.
		bindViews();
		loadFloor();
		initFloorList();
		// Init sensors
		initSensors();
		Context context = getApplicationContext();
		// Wi-Fi is switched on except in mode 1; if Wi-Fi is still off and no network is
		// available, the network settings are opened.
		if (locMode != 1
				&& !AndroidVersion.isWifiEnabled(context)) {
			AndroidVersion.enableWifi(context);
		}
		if (!AndroidVersion.isWifiEnabled(context) && !AndroidVersion.isNetworkAvailable(context)) {
			AndroidVersion.openNetworkSettings(context);
		}
		handler.sendEmptyMessage(msgRedraw);
	}
	
	// Map menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single always-shown menu item whose click goes to MenuItemClickListener.
		MenuItem menuItem = menu.add("菜单").setOnMenuItemClickListener(
				new MenuItemClickListener(this));
		menuItem.setIcon(getResources().getDrawable(R.drawable.actionbar_show_slidemenu));
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the lock acquired in initSensors and closes the store opened by the last
		// loadFloor.
		wifiLock.release();
		db.close();
		if (this.mapSurface != null) {
			this.mapSurface.releaseBitmaps();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Undoes what onResume set up: the sensor listeners, the scan thread and the receiver.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}

		// stop scan thread
		stopWifiScan();

		// remove receiver
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Creates the line list adapter on first use, otherwise invalidates it so it shows the
		// current rules.
		refreshRuleList();

		if (sensorManager != null) {
			// Receiver registration sits under the sensorManager check, while the scan thread
			// below depends only on the receiver existing.
			if (scanReceiver != null) {
				registerReceiver(scanReceiver, new IntentFilter(
						WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			}

			registerSensors();
		}

		// start scanning
		if (scanReceiver != null) {
			startScanning(true);
		}

		// refresh screen
		handler.sendEmptyMessage(msgRedraw);
	}

	final void showUploadDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(res.getString(R.string.magCollectUpload));
		dialog.showMessage(res.getString(R.string.magCollectUploadToCloudConfirm));
		dialog.setProgressVisibility(View.GONE);
		// Only su users get the upload-to-cloud button; every user gets cover-cloud and cancel.
		if (AuthManager.isSu()) {
			dialog.setPositiveButton(
					res.getString(R.string.magCollectUploadToCloud), new CloudUploadClickListener(this));
		}
		dialog.setNeutralButton(res.getString(
				R.string.magCollectCoverCloud), new CloudCoverClickListener(this));
		dialog.setNegativeButton(
				res.getString(R.string.dialogCancel), new CollectNoopClickListener(this));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open info panel; the activity goes back only when the panel is
		// hidden.
		if (infoPanel.getVisibility() == View.VISIBLE) {
			infoPanel.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	final void showCleanDataMenu() {
		// Clearing is refused during a session; otherwise the dialog offers clear all and clear
		// floor, plus clear cloud for su users.
		if (collecting) {
			showMessageRes(R.string.magCollectIsCollecting);
		} else {
			MaterialDialog dialog = new MaterialDialog(this);
			dialog.setTitle(res.getString(R.string.magCollectCleanData));
			dialog.showMessage(res.getString(R.string.magCollectCleanCOnfirm));
			dialog.setProgressVisibility(View.GONE);
			dialog.setPositiveButton(
					res.getString(R.string.magCollectCleanAll), new CollectRefreshClickListener(this));			
			dialog.setNeutralButton(
					res.getString(R.string.magCollectCleanFloor), new CollectResetClickListener(this));

			if (AuthManager.isSu()) {
				dialog.setNegativeButton(
						res.getString(R.string.magCollectCleanCloud), 
						new CollectDrawClickListener(this));
			}

			dialog.show();
		}
	}

	/**
	 * Clear all known data from phone. (Point info, line info, magnetic data)
	 */
	final void showCleanAllDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(res.getString(R.string.magCollectCleanAll));
		dialog.showMessage(res.getString(R.string.magCollectCleanAllConfirm));
		dialog.setPositiveButton(
				res.getString(R.string.dialogConfirm), new CollectSaveClickListener(this));
		dialog.setNegativeButton(
				res.getString(R.string.dialogCancel), new CollectDismissClickListener(this, dialog));
		dialog.show();
	}

	final void showCleanFloorDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(res.getString(R.string.magCollectCleanFloor));
		dialog.showMessage(res.getString(R.string.magCollectCleanFloorConfirm));
		dialog.setPositiveButton(
				res.getString(R.string.dialogConfirm), 
				new ConfirmClickListener(this));
		dialog.setNegativeButton(
				res.getString(R.string.dialogCancel), 
				new CollectEmptyClickListener(this));
		dialog.show();
	}

	/**
	 * Asks before clearing the cloud data.
	 */
	final void showCleanCloudDialog() {
		MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(res.getString(R.string.magCollectCleanCloud));
		dialog.showMessage(res.getString(R.string.magCollectCleanCloudConfirm));
		dialog.setPositiveButton(
				res.getString(R.string.dialogConfirm), 
				new DeleteCloudDataClickListener(this));
		dialog.setNegativeButton(
				res.getString(R.string.dialogCancel), 
				new EmptyDialogListener(this));
		dialog.show();
	}

	// Load map source data
	final void startLoadingMap() {
		loadMapSourceData();
	}

	final void loadMapSourceData() {
		// The loading dialog is created once and reused on later calls.
		if (loadingDialog == null) {
			loadingDialog = new MaterialDialog(this);
		}

		loadingDialog
				.showMessage(res.getString(R.string.loadingMapSrcDataLoading));
		loadingDialog.show();
		boolean isSyncedAll = checkFloorImages(building);

		// With images missing, the dialog can't be cancelled while downloads run; with none
		// missing, progressTotal is raised by one and message 48 is sent at once.
		if (!isSyncedAll) {
			loadingDialog.setCancelable(false);
			downloadFloorImages();
		} else {
			progressTotal++;
			handler.sendEmptyMessage(48);
		}
	}

	final void downloadFloorImages() {
		// unsyncedImageUrls and unsyncedImageKeys are filled together, so index i names the same
		// floor in both. The file is stored under the hex form of the key.
		for (int i = 0; i < unsyncedImageUrls.size(); i++) {
			String imageUrl = (String) unsyncedImageUrls.get(i);
			String key = (String) unsyncedImageKeys.get(i);
			MapDownloadCallback downloadCallback = new MapDownloadCallback(this, key);
			String folderName = fileStore.getBasePath() + "images/";
			String fileName = fileStore.toHexName(key) + ".jpg";
			fileDownloader.download(imageUrl, downloadCallback, folderName, fileName);
		}
	}

	/**
	 * Exec query floor rules.
	 */
	final void reloadRecordRules() {
		int lineNumber = 0;
		// Rebuilds ruleSets in place, keeping the same list object that mapSurface and the adapter
		// hold.
		ruleSets.clear();
		Cursor lineCursor = db.queryLines(currentFloor);
		// Get line
		if (lineCursor != null && lineCursor.moveToFirst()) {
			for (int index = 0; index < lineCursor.getCount(); index++) {
				lineCursor.moveToPosition(index);
				int columnIndex = lineCursor.getColumnIndex("line");
				lineNumber = lineCursor.getInt(columnIndex);
				Route rule = new Route();
				rule.index = lineNumber;
				// Each line becomes one Route whose points keep the cursor order.
				Cursor pointCursor = db.queryPoints(currentFloor, lineNumber);

				if (pointCursor != null && pointCursor.moveToFirst()) {
					for (int j = 0; j < pointCursor.getCount(); j = j + 1) {
						pointCursor.moveToPosition(j);
						float x = pointCursor.getFloat(pointCursor
								.getColumnIndex("x"));
						float y = pointCursor.getFloat(pointCursor
								.getColumnIndex("y"));
						PointF pt = new PointF(x, y);
						rule.points.add(pt);
					}
				}

				if (pointCursor != null) {
					pointCursor.close();
				}

				// Only the first collect row of the line is read: its reverse value goes to count
				// and its related value to selected; with no row, both keep their defaults.
				Cursor relatedCursor = db.queryCollect(currentFloor, lineNumber);

				if (relatedCursor.moveToFirst()) {
					columnIndex = 0;
					relatedCursor.moveToPosition(columnIndex);
					int reverse = relatedCursor.getInt(relatedCursor.getColumnIndex("reverse"));
					columnIndex = relatedCursor.getColumnIndex("related");
					int related = relatedCursor.getInt(columnIndex);
					rule.count = reverse;
					rule.selected = related;
				}

				relatedCursor.close();
				ruleSets.add(rule);
			}
		}

		// close cursor
		if (lineCursor != null) {
			lineCursor.close();
		}

		if (this.ruleAdapter != null) {
			this.ruleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Exec query max line.
	 * @return the highest line number of the current floor, or 0
	 */
	final int queryMaxLine() {
		// Get the right max line
		int lineIndex = 0;
		// Returns 0 when the cursor is null or has no row.
		Cursor maxCursor = db.queryMaxLine(currentFloor);
		
		if (maxCursor != null && maxCursor.moveToFirst()) {
			lineIndex = maxCursor.getInt(maxCursor.getColumnIndex("max(line)"));
			maxCursor.close();
		}

		return lineIndex;
	}

	/**
	 * Delete cloud data. 
	 */
	final void deleteCloudData() {
		Socket socket = null;
		BufferedReader reader = null;
		BufferedOutputStream out = null;

		try {
			socket = new Socket(AppConfig.serverUrl, AppConfig.serverPortAlt);
			socket.setKeepAlive(true);
			out = new BufferedOutputStream(socket.getOutputStream());
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()), 1024);

			byte[] buildingIdBytes = PacketWriter.intToBytes(buildingId);
			// The request is a zeroed 17-byte buffer: command byte 38, then the building id, then
			// padding. Only a DELETE-OK reply counts as success; connection errors are only
			// printed, with no toast.
			ByteBuffer buff = ByteBuffer.allocate(17);
			buff.put((byte) 38);

			buff.put(buildingIdBytes);
			byte[] msgBody = buff.array();
			out.write(msgBody);
			out.flush();

			String response = reader.readLine();

			if (response != null && response.equals("DELETE-OK")) {
				showMessageRes(R.string.magCollectCleanCloudOK);
			} else {
				showMessageRes(R.string.magCollectCleanCloudFail);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception ex) {

						}
					}
				}
			}
		}
	}

	/**
	 * Click mark button.
	 */
	final void addPoint() {
		// The point is the map center; it goes into pointList only if the surface accepted it,
		// which keeps both point lists in step.
		boolean added = this.mapSurface.addPoint(
				this.mapSurface.getCenter().x, this.mapSurface.getCenter().y);
		if (added) {
			pointList.add(new PointF(this.mapSurface.getCenter().x, 
					this.mapSurface.getCenter().y));

			if (!collecting) {
				cleanButton.setClickable(true);
				cleanButton.setImageResource(R.drawable.clean_line_selector);
			}

			if (pointList.size() >= 2) {
				// 未采集进行绘制
				if (!collecting) {
					recordButton.setClickable(true);
					recordButton.setImageResource(R.drawable.record_btn);
				}

				// dTotal is the length of the polyline through consecutive points; for example,
				// (0,0), (3,4), (3,10) give 5 + 6 = 11.
				float[] dis = new float[pointList.size() - 1];
				float dTotal = 0;

				for (int t = 1; t < pointList.size(); t = t + 1) {
					dis[t - 1] = distance(
							pointList.get(t).x,
							pointList.get(t - 1).x,
							pointList.get(t).y,
							pointList.get(t - 1).y);
					dTotal += dis[t - 1];
				}

				showDistance(dTotal);
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Start / stop recording.
	 */
	final void toggleCollect() {
		if (this.magnetSupported) {
			collecting = !collecting;

			if (collecting) {
				hidePanel();
				startRecordingUi();
				// Starting bumps maxLine, so the session's line number is one past the floor's
				// highest line.
				maxLine++;
				sessionOpen = true;
			} else { // Ended
				// Stopping marks the store as changed and links the new line to a retraced one. It
				// then flags the last sample with isend and saves on a worker thread behind a
				// dialog. Without any sample nothing is saved, and the drawn points are dropped as
				// after a draw error.
				if (recordValues.isEmpty()) {
					sessionOpen = false;
					mapSurface.hideUnselected = false;
					clearPoints();
					resetCollect();
					return;
				}
				prefsEditor.putBoolean("dbUpdate", true);
				prefsEditor.commit();
				sessionOpen = false;

				// A session started from a selected line is linked to that line through
				// updateRelated.
				if (selectedLine != -1) {
					db.updateRelated(currentFloor, maxLine, selectedLine);
				}

				// Last record mark
				recordValues.get(recordValues.size() - 1).put(
						"isend", 1); // End
				MaterialDialog dialog = new MaterialDialog(this);
				dialog.showMessage(res.getString(
						R.string.handling_collect_data_dialog_content));
				dialog.show();
				// Saving runs on SaveCollectThread while the dialog is shown.
				new SaveCollectThread(this, dialog).start();
			}
		} else {
			showToast("您的设备不支持地磁定位");
		}
	}

	/**
	 * Record UI button prepare function.
	 */
	private void startRecordingUi() {
		cleanButton.setClickable(false);
		cleanButton.setImageResource(R.drawable.clear_btn_unable);
		// The record button shows the walking animation, and drawing and clearing stay disabled
		// until resetCollect restores them.
		recordButton.setImageResource(R.anim.walking_anim);
		AnimationDrawable drawable = (AnimationDrawable) recordButton
				.getDrawable();
		drawable.start();
		drawButton.setClickable(false);
		drawButton.setImageResource(R.drawable.drawline_btn_pressed_unable);
		handler.sendEmptyMessage(msgRedraw);
	}

	/**
	 * Reset all information about collecting process. 
	 */
	final void resetCollect() {
		// Restores the idle state after a session. Samples and scan batches are dropped and the
		// buttons reset. ruleSets, floorRecordCount and lastRule are then read again, so the next
		// session numbers its rules after the saved ones.
		recordButton.clearAnimation();
		collecting = false;
		mapSurface.clearPoints();
		recordValues.clear();
		scanBatches.clear();
		recordButton.setImageResource(R.drawable.record_btn_unable);
		recordButton.setClickable(false);
		cleanButton.setClickable(false);
		cleanButton.setImageResource(R.drawable.clear_btn_unable);
		drawButton.setClickable(true);
		drawButton.setImageResource(R.drawable.draw_line_selector);
		reloadRecordRules();
		mapSurface.setRecordRuleSetArray(ruleSets);
		mapSurface.resetRecordState();
		// 重新获取本层数据条数
		floorRecordCount = db.countRules(currentFloor);
		lastRule = db.maxMagRule();
		ruleIndex = 0;
	}

	/**
	 * Clear all selected points and route.
	 */
	final void clearPoints() {
		hintText.setVisibility(View.GONE);
		// Sets selection and draw mode back to -1 and 0, the same idle values selectRule starts
		// from.
		selectedLine = -1;
		drawMode = 0;
		mapSurface.clearPoints();
		cleanButton.setClickable(false);
		cleanButton.setImageResource(R.drawable.clear_btn_unable);
		recordButton.setImageResource(R.drawable.record_btn_unable);
		recordButton.setClickable(false);
		pointList.clear();

		if (ruleAdapter != null) {
			ruleAdapter.clearSelection();
		}

		handler.sendEmptyMessage(msgRedraw);
	}

	final void undoPoint() {

		if (pointList != null && pointList.size() > 0) {
			mapSurface.removeLastPoint();
			pointList.remove(pointList.size() - 1);

			// Removing the last remaining point falls back to a full clear, which also resets the
			// buttons.
			if (pointList.size() <= 0) {
				clearPoints();
			}
		}
	}

	/**
	 * Hide panel.
	 */
	final void hidePanel() {
		// Does nothing if the panel is already hidden; panelOpen is cleared so the next toggle
		// opens it again.
		if (allContainer.getVisibility() == View.VISIBLE) {
			panelOpen = false;
			Animation pushRightOut = AnimationLoader.loadPushRightOut(getApplicationContext());
			pushRightOut.setAnimationListener(new PanelHideAnimListener(this));
			allContainer.startAnimation(pushRightOut);
		}
	}

	/**
	 * Hide / show panel.
	 */
	final void togglePanel() {
		if (collecting) {
			showMessageRes(R.string.magCollectIsCollecting);
		} else {
			// Refreshes the list before opening so it shows the current rules; panelOpen flips on
			// each call.
			refreshRuleList();
			panelOpen = !panelOpen;

			if (panelOpen) {
				Animation pushLeftIn = AnimationLoader.loadPushLeftIn(getApplicationContext());
				pushLeftIn.setAnimationListener(new PanelShowAnimationListener(this));
				allContainer.startAnimation(pushLeftIn);
			} else {
				Animation pushRightOut = AnimationLoader.loadPushRightOut(getApplicationContext());
				pushRightOut.setAnimationListener(new ViewHideAnimListener(this));
				allContainer.startAnimation(pushRightOut);
			}
		}
	}

	private boolean refreshRuleList() {
		boolean refreshed = false;
		if (ruleSets != null) {
			// The adapter is built once; later calls only invalidate it, since ruleSets is
			// refilled in place.
			if (this.ruleAdapter == null) {
				ruleAdapter = new MagneticLineAdapter(this, ruleSets,
						getApplicationContext(), AuthManager.isSu());
				descListView.setAdapter(ruleAdapter);
				this.ruleAdapter.notifyDataSetChanged();
			} else {
				this.ruleAdapter.notifyDataSetInvalidated();
			}
			refreshed = true;
		} 
		return refreshed;
	}

	final void openTutorialOrTest() {
		// The first call sets learnTutorial and opens the tutorial with the step length; every
		// later call opens the test screen.
		if (prefs.getBoolean("learnTutorial", false)) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MagneticTestActivity.class);
			startActivity(intent);
		} else {
			prefsEditor.putBoolean("learnTutorial", true);
			prefsEditor.commit();
			Intent intent = new Intent();
			intent.putExtra("STEPLENGTH", stepLength);
			intent.setClass(getApplicationContext(),
					PositionTutorialActivity.class);
			startActivity(intent);
		}

		// In map-source mode this screen finishes after starting the next one.
		if (LoadingMapSourceActivity.popupOrange) {
			MagneticCollectActivity.this.finish();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each sensor type updates its own shared state, and only the magnetic case records
		// samples. The count text at the end updates after any event once a magnetic reading
		// exists.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD :
			magneticValues[0] = event.values[0];
			magneticValues[1] = event.values[1];
			magneticValues[2] = event.values[2];
			float[] vs = new float[3];
			// Pitch and roll come from this matrix, built with the latest accelerometer values,
			// while azimuth comes from the orientation case.
			SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magneticValues);
			SensorManager.getOrientation(rotationMatrix, vs);
			// Coordinate map. degree
			vector.pitch = (float) Math.toDegrees(vs[1]);
			vector.roll = (float) Math.toDegrees(vs[2]);
			sensorCount++;
			// Events less than 75 ms after the last handled one are dropped. For example, events
			// at 0, 50 and 100 ms are handled at 0 and 100, and the 100 ms event becomes the new
			// reference.
			if (sensorCount == 1) {
				lastSensorTime = System.currentTimeMillis();
			} else {
				if (System.currentTimeMillis() - lastSensorTime < 75l) {
					break;
				}
				lastSensorTime = System.currentTimeMillis();
			}

			magneticSnapshot = event.values.clone();
			// A sample is stored only once at least one accelerometer event has arrived.
			if (magneticSnapshot != null && accelSnapshot != null) {
				ContentValues values;
				float[] rMatrix = new float[9];
				float[] iMatrix = new float[9];
				float[] v = new float[3];
				SensorManager.getRotationMatrix(rMatrix, iMatrix, accelSnapshot, magneticSnapshot);
				SensorManager.getOrientation(rMatrix, v);
				// Record the newest collect data
				if (collecting) {
					values = new ContentValues();
					values.put("rule", ruleIndex + 1 + lastRule);
					values.put("mx", magneticSnapshot[0]);
					values.put("my", magneticSnapshot[1]);
					values.put("mz", magneticSnapshot[2]);
					values.put("pitch", vector.pitch);
					values.put("roll", vector.roll);
					values.put("azimuth", vector.azimuth);
					values.put("pressure", pressure);
					values.put("area", currentFloor);
					values.put("isend", 0);
					values.put("timeStamp", System.currentTimeMillis());
					recordValues.add(values);
					ruleIndex++;
				}
			}
			break;
		case Sensor.TYPE_ORIENTATION :
			// A heading of 90 gives an azimuth of 270 and a compass rotation of 270.
			vector.azimuth = event.values[0] + 180;
			float rotation = 360 - event.values[0];
			compassView.setRotation(rotation);
			break;
		case Sensor.TYPE_ACCELEROMETER :
			accelSnapshot = event.values.clone();
			accelValues[0] = event.values[0];
			accelValues[1] = event.values[1];
			accelValues[2] = event.values[2];
			break;
		case Sensor.TYPE_PRESSURE :
			float[] pressureValues = event.values.clone();
			pressure = pressureValues[0];
			
			// The first ten readings fill pressureHistory, which is allocated at sample 0; the
			// eleventh reading stops recording and runs PressureAdjustRunnable on a new thread.
			if (pressureRecording) {
				if (pressureSampleCount < 10) {
					if (pressureSampleCount == 0) {
						pressureHistory = new float[10];
					}

					pressureHistory[pressureSampleCount] = pressure;
				} else {
					pressureRecording = false;
					new Thread(new PressureAdjustRunnable(this)).start();
				}

				pressureSampleCount++;
			}
			break;
		}

		if (magneticSnapshot != null && vector != null) {
			if (collecting) {
				// The live count adds this session's samples to the floor's stored rules.
				recordCountText.setText(res.getString(R.string.magCollectCurrentFloorHasRecord)
						+(ruleIndex + floorRecordCount));
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Only the magnetic sensor's accuracy is tracked, and high accuracy is not among the
		// handled cases.
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			switch (accuracy) {
			case SensorManager.SENSOR_STATUS_UNRELIABLE :
				accuracyKnown = true;
				break;
			case SensorManager.SENSOR_STATUS_ACCURACY_LOW :
				accuracyKnown = true;
				break;
			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM :
				accuracyKnown = true;
				break;
		   }
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these keys back when the activity is recreated.
		outState.putParcelable("building", this.building);
		outState.putInt("saveFloor", this.currentFloor);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
