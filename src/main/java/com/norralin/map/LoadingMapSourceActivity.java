/*
 * Shows malls on a Baidu map with a swipeable pager of buildings, and sends the user on to floor
 * adding, magnetic calibration or collection, a tutorial and photo handling. onCreate wires the
 * views and listener objects, then either requests the mall list from the server or, when offline,
 * parses a cached JSON file. loadMallsFromJson rebuilds the buildings list and the map
 * controller's coordinate list in the same order, so a pager page, a marker and a list index all
 * name the same building. Floors are parsed per building by parseBuildingJson, guarded by the
 * building's hidden flag. onPause and onResume use keepState, needsReload and suspended to fetch
 * the list again after the activity returns to the foreground.
 */
package com.norralin.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.ConnectionUtil;
import com.solvefen.UpdateChecker;
import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.MaterialDialog;
import com.prilavan.widgetx.MaterialProgressBar;
import com.prilavan.widgetx.ToastManager;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.VFloors;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.magnetickit.AddFloorActivity;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.nature.creator.magnetickit.FileStorage;
import com.norralin.nature.creator.magnetickit.MagneticCalibrateActivity;
import com.norralin.nature.creator.magnetickit.MagneticCollectActivity;
import com.norralin.nature.creator.magnetickit.MagneticKitApplication;
import com.norralin.nature.creator.magnetickit.MediaPlayerActivity;
import com.norralin.nature.creator.view.MessageListAdapter;
import com.norralin.nature.creator.view.RefreshableListView;
import com.norralin.nature.creator.widget.MapAddMallOverlay;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingMapSourceActivity extends Activity
{
  private MaterialProgressBar progressBar;
  MapController mapHelper;
  MaterialDialog loadingDialog;

  private MapAddMallOverlay addMallOverlay;

  BuildingPagerAdapter pagerAdapter;

  LayoutInflater inflater;

  // 弹窗
  private RelativeLayout popupLayout;
  private TextView popupTitle;

  RelativeLayout hintLayer;
  private RelativeLayout floorBottomLayout;
  RelativeLayout searchLayout;
  private TextView mallNameText;
  private TextView floorCountText;
  EditText searchEditText;
  private JSONArray mallJsonArray;
  private Button searchButton;
  private ArrayList floorItems;

  private ImageButton addFloorButton;
  private ImageButton loadMallButton;
  private ImageButton hintLeftButton;
  private ImageButton hintRightButton;
  ImageView courseView;

  ViewPager mallPager;

  /**
   * Target of the collect action; updateCalibrationMode switches it between calibration and
   * collection on every resume.
   */
  Class nextActivityClass = MagneticCollectActivity.class;
  int selectedMallId;
  /**
   * Set together with selectedMallId when a result with request code 16 comes back.
   */
  boolean mallChanged = false;

  /**
   * Set in onPause while keepState is true, and nothing in this class clears it; loadMallsFromJson
   * checks it before posting to the handler.
   */
  boolean suspended = false;

  int currentMallId = 0;
  int lastSelectedIndex = -1;

  int photoRotation = 0;

  FileStorage storage;

  Handler handler = new MainHandler(this);

  ConnectionUtil requestQueue;
  Resources resources;

  MagneticKitApplication app;

  private boolean needsReload = false;
  /**
   * Defaults to true and is set back to true on every resume; while true, pausing schedules a
   * reload of the mall list for the next resume.
   */
  boolean keepState = true;
  private Uri pendingImageUri = null;

  /**
   * Index-aligned with the pager pages and with the map controller's coordinate list, so clearing
   * or refilling it must be matched by the others.
   */
  ArrayList<VBuilding> buildings = new ArrayList<VBuilding>();
  /**
   * Decoded once in onCreate; its height sets the vertical offset of every info window in
   * focusBuilding.
   */
  private Bitmap storeFlagBitmap = null;
  private float mapScale = 1.0F;
  private int scaleStep = 1;
  private boolean loaded = false;
  private int floorIndex = 0;
  float pendingDownloads = 0.0F;

  private DisplayMetrics displayMetrics = new DisplayMetrics();
  DisplayMetrics screenMetrics;
  private ArrayList markers = new ArrayList();
  private ArrayList overlays = new ArrayList();

  SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  volatile AtomicLong bytesRead = new AtomicLong();
  volatile AtomicLong bytesTotal = new AtomicLong();
  volatile float downloadRate = 0;

  /**
   * Formats with exactly one decimal digit, e.g. 3.14F gives "3.1" and 7F gives "7.0".
   */
  private String formatDecimal(float value)
  {
    DecimalFormat format = new DecimalFormat("0.0");
    return format.format(value);
  }

  /**
   * Package-visible static bridges that let other classes in this package call these methods, some
   * of them private, with the activity passed in explicitly.
   */
  static String formatDecimal(LoadingMapSourceActivity activity, float value) {
    return activity.formatDecimal(value);
  }

  static boolean loadMallsFromJson(LoadingMapSourceActivity activity, String json) {
    return activity.loadMallsFromJson(json);
  }

  static boolean parseBuildingJson(LoadingMapSourceActivity activity, VBuilding building) {
    return activity.parseBuildingJson(building);
  }

  static void showBuildingInfo(LoadingMapSourceActivity activity, int index) {
    activity.showBuildingInfo(index);
  }

  static void loadMallList(LoadingMapSourceActivity activity, RefreshableListView listView) {
    activity.loadMallList(listView);
  }

  /**
   * Hands the building on the current pager page to the application object and opens
   * AddFloorActivity, but only when at least one building is loaded; otherwise it shows a toast.
   */
  final void openAddFloor()
  {
    if (this.buildings != null && this.buildings.size() > 0)
    {
      // Relies on pager pages matching the buildings list index by index.
      int itemIndex = mallPager.getCurrentItem();
      VBuilding selectedBuilding = buildings.get(itemIndex);
      app.setBuilding(selectedBuilding);

      Intent intent = new Intent();
      intent.setClass(getApplicationContext(), AddFloorActivity.class);
      startActivity(intent);
    }
    else
    {
      ToastManager.makeText(getApplicationContext(), getResources().getString(R.string.loadingMapSrcNoBuilding), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Updates the name and floor-count texts, opens the building's info window and centres the map
   * on it, but only once the map view is ready; unlike focusBuilding it does not range-check
   * index, so callers must pass a valid building index.
   */
  void showBuildingInfo(int index)
  {
    if (mapHelper.isMapViewReady())
    {
      int cnt = buildings.get(index).getFloorSize();
      floorCountText.setText("已添加" + cnt + "层");
      String name = buildings.get(index).name;
      mallNameText.setText(name);

      focusBuilding(index);
      mapHelper.moveTo(buildings.get(index).latitude, buildings.get(index).longitude);
      pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Shows the loading dialog, then sends an authenticated request for the mall list; the reply
   * goes to a DataLoadCallback that also gets listViewRef, which is null when called from onCreate
   * or onResume.
   */
  private void loadMallList(final RefreshableListView listViewRef)
  {
    this.loadingDialog.showMessage(this.resources.getString(R.string.loadingMapSrcDataLoading));
    this.loadingDialog.show();

    HashMap params = new HashMap();
    AuthManager authSender = AuthManager.getInstance(getApplicationContext());
    authSender.setListener(new DataLoadCallback(this, authSender, listViewRef));
    authSender.sendWithToken(AppConfig.mallListUrl, params);
  }

  /**
   * Fills a building's position, name, angle, type, scale and floors from the mall JSON that
   * loadMallsFromJson stored in imageUrl. The hidden flag marks a building as already parsed: the
   * first call parses it and sets the flag, and any later call returns at once. The result is
   * false on every path.
   */
  boolean parseBuildingJson(VBuilding building)
  {
    if (building.hidden)
      return false;
    String json = building.imageUrl;
    try
    {
      JSONObject jsonObject = new JSONObject(json);

      building.latitude = jsonObject.getDouble("lat");
      building.longitude = jsonObject.getDouble("lng");
      building.name = jsonObject.getString("name");
      building.rotation = jsonObject.getInt("angle");
      building.buildingType = jsonObject.getInt("mall_id");
      building.scale = (float)jsonObject.getDouble("scale");

      JSONArray floors = jsonObject.getJSONArray("floors");
      if ((floors != null) && (!floors.toString().equals("")))
        for (int i = 0; i < floors.length(); ++i)
        {
          JSONObject floor = floors.getJSONObject(i);
          int floorNo = floor.getInt("floor");
          int floorId = floor.getInt("floor_id");
          float floorScale = (float)floor.getDouble("scale");
          float floorAngle = (float)floor.getDouble("floor_angle");
          String data = floor.getString("map_data");
          String map = floor.getString("map_url");
          String floorName = floor.getString("floor_name");

          // Takes the file name between the last '/' and the last '.' of map_url as the floor
          // code, e.g. "maps/a7/f3.jpg" gives "f3". map_url must contain a '.' after its last '/',
          // or substring throws an exception that the JSONException handler does not catch.
          int index = map.lastIndexOf(".");
          String floorCode = map.substring(map.lastIndexOf("/") + 1, index);
         // Builds the local cache path from the storage base path and the hex name of the floor
         // code, always ending in .png whatever extension map_url has.
         String filePath = this.storage.getBasePath() + "images/" + this.storage.toHexName(floorCode) + ".png";

         VFloor vFloor = new VFloor(filePath);
         vFloor.subtitle = map;
         vFloor.title = floorCode;

         vFloor.floorName = floorName;
         vFloor.floorNumber = floorNo;
         vFloor.floorId = floorId;
         vFloor.scale = floorScale;
         vFloor.angle = floorAngle;

         building.addFloor(floorNo, vFloor);
        }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }

    building.hidden = true;

    return false;
  }

  /**
   * Rebuilds floorItems from the chosen building's floors as label and description maps and binds
   * them to listView through a new MessageListAdapter, with a RefreshListener that carries the
   * building's name and index. Returns true when the building has at least one floor.
   */
  final boolean bindFloorList(RefreshableListView listView, final String buildingName, final int buildingIndex)
  {
    boolean hasFloors = false;

    this.floorItems = new ArrayList();

    // The list is made visible when any building is loaded; this method never hides it.
    if (this.buildings.size() > 0) {
      listView.setVisibility(View.VISIBLE);
    }
    VFloors floors = this.buildings.get(buildingIndex).getFloors();

    for (int i = 0; i < floors.getFloorCount(); ++i) {
      VFloor floor = floors.getFloorAt(i);
      Map map = new HashMap();
      // Positive numbers read as above-ground floors, and zero or negative ones as basements
      // shifted by one: 3 gives "F3", 0 gives "B1", -1 gives "B2".
      map.put("floor", (floor.floorNumber > 0) ? ("F" + floor.floorNumber) : "B" + (Math.abs(floor.floorNumber) + 1));

      // Null and empty floor names both store an empty description, so every map holds a non-null
      // "describe" value.
      if ((floor.floorName == null) || (floor.floorName.equals("")))
        map.put("describe", "");
      else {
        map.put("describe", floor.floorName);
      }
      this.floorItems.add(map);
    }
    hasFloors = this.floorItems.size() > 0 ? true : false;

    this.floorListAdapter = new MessageListAdapter(this, this.floorItems);
    listView.setAdapter(this.floorListAdapter);
    listView.setCurrentAdapter(this.floorListAdapter);
    listView.setOnRefreshListener(new RefreshListener(this, listView, buildingName, buildingIndex));
    return hasFloors;
  }

  MessageListAdapter floorListAdapter;

  /**
   * Replaces the buildings and the map's coordinate list from a JSON array of malls, keeping each
   * mall's JSON text in imageUrl for parseBuildingJson. Returns true for any non-null, non-empty
   * input, even when parsing fails partway; both lists then hold only the malls read before the
   * failure.
   */
  private boolean loadMallsFromJson(String json) {
    boolean hasData;

    hasData = false;
    Log.d("loadData", "" + json);
    if ((json != null) && (!json.equals(""))) {
      buildings.clear();
      // Cleared together with buildings because marker clicks look up a marker's position in this
      // list to find the building index.
      mapHelper.clearBuildingCoordinates();
      try
      {
        mallJsonArray = new JSONArray(json);
        for (int i = 0; i < mallJsonArray.length(); ++i) {
          JSONObject mall = this.mallJsonArray.getJSONObject(i);
          VBuilding building = new VBuilding();
          building.imageUrl = mall.toString();
          building.buildingType = mall.getInt("mall_id");
          building.latitude = mall.getDouble("lat");
          building.longitude = mall.getDouble("lng");
          // Added in the same order as buildings, so index i of both lists is the same mall.
          mapHelper.addBuildingCoordinate(building.latitude, building.longitude);
          building.name = mall.getString("name");

          this.buildings.add(building);
        }
        app.setList(this.buildings);
        if (this.pagerAdapter != null) this.pagerAdapter.notifyDataSetChanged();

        // Redraws the markers from the coordinates just added.
        refreshMapState();

        // Only the first building's floors are parsed here; the others wait until
        // parseBuildingJson is called for them.
        if (this.buildings.size() > 0) parseBuildingJson(this.buildings.get(0));

        if (this.pagerAdapter != null) this.pagerAdapter.notifyDataSetChanged();

        if (!this.suspended) {
          this.handler.sendEmptyMessage(1333);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      hasData = true;
    }
    return hasData;
  }

  /**
   * Builds the info window view on the first call and reuses it afterwards, only replacing its
   * title with the name of the building at index; the background drawable and click listener are
   * set on the first call only.
   */
  private View getPopupView(int index)
  {
    if ((this.popupLayout != null) && (this.popupTitle != null))
    {
      this.popupTitle.setText(this.buildings.get(index).name);
    } else {
      this.popupLayout = new RelativeLayout(getApplicationContext());
      this.popupTitle = new TextView(this);

      this.popupTitle.setText(this.buildings.get(index).name);
      this.popupLayout.addView(this.popupTitle);

      this.popupLayout.setGravity(Gravity.CENTER_VERTICAL);

      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);

      int h = (int)(54 * dm.density);
      int w = (int)(9 * dm.density);

      this.popupLayout.setBackgroundColor(Color.parseColor("#00000000"));
      this.popupLayout.setBackground(getResources().getDrawable(R.drawable.popup));

      this.popupLayout.setOnClickListener(new BuildingFloorClickListener(this));
    }
    return this.popupLayout;
  }

  /**
   * Starts an update check against the share URL with DownloadListener as its listener; it always
   * returns false, and onCreate ignores the result.
   */
  private boolean requestMallData() {
    UpdateChecker checker = new UpdateChecker(AppConfig.shareUrl, this);
    checker.setUpdateListener(new DownloadListener(this));
    checker.checkUpdate();
    return false;
  }

  /**
   * Clears the map, redraws every building marker and installs the marker-click callback again, so
   * it must run after the coordinate list is filled.
   */
  private void refreshMapState()
  {
    mapHelper.clearMap();
    mapHelper.drawBuildingMarkers();

    mapHelper.setBuildingMarkerCallback(new BuildingTabSelectListener(this));

    if ((mapHelper.isMapViewReady()) && (this.mallPager != null)) {
      int index = this.mallPager.getCurrentItem();
    }
  }

  /**
   * Ignores out-of-range indexes, then shows the building's popup at its position, shifted by
   * minus half the store flag height: a 40-pixel flag gives an offset of -20. It needs
   * storeFlagBitmap, which onCreate decodes.
   */
  final void focusBuilding(int index)
  {
    if (index < 0 || index >= buildings.size()) {
      return;
    }

    View infoWindow = getPopupView(index);

    double lat = buildings.get(index).latitude;
    double lng = buildings.get(index).longitude;
    int yOffset = -this.storeFlagBitmap.getHeight() / 2;
    mapHelper.showInfoWindow(infoWindow, lat, lng, yOffset);
  }

  final boolean isTutorialRead() {
    return this.prefs.getBoolean("readTutorial", false);
  }

  /**
   * The readTutorial flag is committed before the player starts, so the tutorial counts as read
   * even if the user leaves it at once.
   */
  final void openTutorial() {
    this.prefsEditor.putBoolean("readTutorial", true);

    this.prefsEditor.commit();

    Intent intent = new Intent();
    intent.setClass(getApplicationContext(), MediaPlayerActivity.class);
    intent.putExtra("url", AppConfig.tutorialUrl);
    intent.putExtra("tutorial", true);
    startActivity(intent);
  }

  /**
   * A missing ctime reads as 0, which makes the difference far larger than an hour, so calibration
   * is chosen.
   */
  final void updateCalibrationMode() {
    Log.d("JudgeBug", ">>" + this.prefs.getLong("ctime", 0L) + ",sysTime:" + System.currentTimeMillis() + ",x:" + (System.currentTimeMillis() - this.prefs.getLong("ctime", 0L)));
    // more than an hour since the stored "ctime": calibrate before collecting
    if (System.currentTimeMillis() - this.prefs.getLong("ctime", 0L) > DateUtils.HOUR_IN_MILLIS) {
      this.nextActivityClass = MagneticCalibrateActivity.class;
    }
    else
      this.nextActivityClass = MagneticCollectActivity.class;
  }

  /**
   * Picks the building nearest to the current location, moves the pager to it and opens its popup;
   * nothing happens when the list is empty.
   */
  final void selectNearestMall()
  {
    if ((this.buildings == null) || (this.buildings.size() <= 0)) return;

    double min = Double.MAX_VALUE;
    int index = 0;
    for (int i = 0; i < this.buildings.size(); ++i) {
      double dist = mapHelper.distanceToCurrent(buildings.get(i).latitude, buildings.get(i).longitude);
      // With <= a tie goes to the later building: distances 120, 80, 80 select index 2.
      if (dist <= min) {
        index = i;
        min = dist;
      }
    }
    Log.d("min", "" + min);
    Log.d("index", "" + index);

    this.mallPager.setCurrentItem(index);
    focusBuilding(index);
  }

  /**
   * Handles three request codes: 16 stores the chosen mall id and flags a mall change, 10001
   * starts a PhotoAdjustTask, and 10002 loads the picked image from the returned URI and hands it
   * to a ScaledPhotoTask.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    Log.d("ActivityResult", "R");

    // Cancelled results are ignored for every request code.
    if (resultCode == RESULT_OK) {
      Log.d("1", "1");

      if (requestCode == 16) {
        Log.d("data", "data");
        this.selectedMallId = intent.getIntExtra("mallId", 0);
        Log.d("data", "data");

        this.mallChanged = true;
      }

      Log.d("1", "1.5");

      if (requestCode == 10001) {
        Log.d("2", "2");

        new PhotoAdjustTask(this).execute(new Void[0]);
      }

      if (requestCode == 10002) {
        Log.d("3", "3");

        Uri uri = intent.getData();
        ContentResolver cr = getContentResolver();
        // A missing file and a read error show the same can't-load toast, while any other
        // exception is only logged.
        try
        {
          Bitmap bmp = MediaStore.Images.Media.getBitmap(cr, uri);

          if (bmp != null)
            new ScaledPhotoTask(this, bmp).execute(new Void[0]);
          else {
            Log.d("else", "else");
            ToastManager.makeText(getApplicationContext(), this.resources.getString(R.string.loadingMapSrcChoosePicFile), Toast.LENGTH_SHORT).show();
          }
        }
        catch (FileNotFoundException e)
        {
          ToastManager.makeText(getApplicationContext(), this.resources.getString(R.string.loadingMapSrcCantLoadPic), Toast.LENGTH_SHORT).show();
          Log.d("FileNotFoundException", "FileNotFoundException");
          e.printStackTrace();
        } catch (IOException e) {
          Log.d("IOException", "IOException");
          ToastManager.makeText(getApplicationContext(), this.resources.getString(R.string.loadingMapSrcCantLoadPic), Toast.LENGTH_SHORT).show();
          e.printStackTrace();
        } catch (Exception e) {
          Log.d("Exception", "Exception");
          e.printStackTrace();
        }
      }
    }
  }
  /**
   * The count only tells the first press from later ones; exitPressTime holds the start of the
   * current two-second window.
   */
  private int backPressCount = 0;
  private long exitPressTime = 0;

  // back must be pressed twice within two seconds to exit
  @Override
  public void onBackPressed() {
    // While the hint layer is shown, back only hides it.
    if (this.hintLayer.getVisibility() == View.VISIBLE) {
      this.hintLayer.setVisibility(View.GONE);
    } else {
      // The first press outside the hint layer only warns and starts the window. A later press
      // exits if it comes within 2000 ms of the last warning; otherwise it warns again and
      // restarts the window. Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms warn
      // twice and a third press at 3000 ms exits.
      if (backPressCount == 0) {
        ToastManager.makeText(getApplicationContext(), this.resources.getString(R.string.loadingMapSrcPressAgainExit), Toast.LENGTH_SHORT).show();
        this.exitPressTime = System.currentTimeMillis();
        backPressCount += 1;
      } else {
        Log.d("EXIT_TIME_", "" + (System.currentTimeMillis() - this.exitPressTime));
        if (System.currentTimeMillis() - this.exitPressTime < 2000L)
        {
          // finish is followed by System.exit(0), which ends the whole process, not just this
          // activity.
          finish();
          System.exit(0);
        } else {
          backPressCount += 1;
          this.exitPressTime = System.currentTimeMillis();
          ToastManager.makeText(getApplicationContext(), this.resources.getString(R.string.loadingMapSrcPressAgainExit), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Order matters: resources and mapHelper exist before anything uses them, storeFlagBitmap is
   * decoded before focusBuilding can measure it, and the map view is bound and initialised before
   * the offline path feeds mall data to the map.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.resources = getResources();

    Log.d("onCreate", "onCreate");
    setContentView(R.layout.copy_of_loading_map_list);
    getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

    mapHelper = new BaiduMapController(this, this.resources);

    if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
      ActionBar actionBar = getActionBar();
      actionBar.show();
      actionBar.setBackgroundDrawable(new ColorDrawable(this.resources.getColor(R.color.actionBarColor)));
    }

    loadingDialog = new MaterialDialog(this);
    app = ((MagneticKitApplication)getApplication());
    requestQueue = new ConnectionUtil();

    storage = new FileStorage("NatureCreator");

    prefs = getSharedPreferences("NatureCreator", MODE_PRIVATE);
    prefsEditor = prefs.edit();

    this.storeFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.store_flag);
    mapHelper.createBuildingIcon(this.storeFlagBitmap);

    this.screenMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.screenMetrics);

    this.inflater = LayoutInflater.from(getApplicationContext());

    this.mallNameText = ((TextView)findViewById(R.id.popTitleMallName));
    this.floorCountText = ((TextView)findViewById(R.id.popTitleFloorCount));

    this.addMallOverlay = ((MapAddMallOverlay)findViewById(R.id.addMallOverlay));
    this.addMallOverlay.setOnMapAddMallListener(new MapCallbacks(this));
    this.courseView = ((ImageView)findViewById(R.id.courseView));
    this.courseView.setOnClickListener(new DismissClickListener(this));

    // The guide image appears on the first launch only: "course" defaults to true and is committed
    // as false the first time the image is shown.
    if (prefs.getBoolean("course", true))
    {
      this.courseView.setVisibility(View.VISIBLE);
      this.prefsEditor.putBoolean("course", false);
      this.prefsEditor.commit();
    } else {
      this.courseView.setVisibility(View.GONE);
    }

    this.floorBottomLayout = ((RelativeLayout)findViewById(R.id.addFloorBottomLayout));

    this.searchLayout = ((RelativeLayout)findViewById(R.id.searchLayout));
    this.searchEditText = ((EditText)findViewById(R.id.searchEditText));
    this.searchButton = ((Button)findViewById(R.id.searchButton));
    this.searchButton.setOnClickListener(new SearchClickListener(this));

    this.loadMallButton = ((ImageButton)findViewById(R.id.loadingMall));
    this.loadMallButton.setOnClickListener(new MapResetClickListener(this));

    this.hintLayer = ((RelativeLayout)findViewById(R.id.loadingMallDataBgLayout));
    this.hintLayer.setOnClickListener(new HideOverlayClickListener(this));
    this.addFloorButton = ((ImageButton)findViewById(R.id.btnAddFloor));
    this.addFloorButton.setOnClickListener(new MapSourceActionClickListener(this));
    this.hintLeftButton = ((ImageButton)findViewById(R.id.hintHasFloorLeft));
    this.hintRightButton = ((ImageButton)findViewById(R.id.hintHasFloorRight));
    this.hintLeftButton.setOnClickListener(new PrevPageClickListener(this));
    this.hintRightButton.setOnClickListener(new NextPageClickListener(this));

    this.mallPager = ((ViewPager)findViewById(R.id.mall_viewpager));
    this.mallPager.setOnPageChangeListener(new PageChangeListener(this));

    mapHelper.bindMapView(findViewById(R.id.bmapsView));
    mapHelper.removeMapViewAt(2);
    mapHelper.removeMapViewAt(1);
    mapHelper.setScaleControlVisible(false);
    mapHelper.setZoomControlsVisible(false);

    mapHelper.initMap();

    // Online, the mall list is requested and the pager adapter is created at once. Offline, the
    // cached list file is parsed, the adapter is set only when that file held data, and a dialog
    // then offers to reload or dismiss.
    if (AndroidVersion.isNetworkAvailable(getApplicationContext())) {
      loadMallList(null);

      this.pagerAdapter = new BuildingPagerAdapter(this);
      this.mallPager.setAdapter(this.pagerAdapter);
    }
    else {
      if (loadMallsFromJson(this.storage.readText("jsons/", "json_source_list", ".txt")))
      {
        this.pagerAdapter = new BuildingPagerAdapter(this);
        this.mallPager.setAdapter(this.pagerAdapter);
      }
      MaterialDialog dialog = new MaterialDialog(this);
      dialog.setTitle(this.resources.getString(R.string.loadingMapSrcAlertOpenNetworkAndRefresh));
      dialog.setPositiveButton(this.resources.getString(R.string.loadingMapSrcPositiveBtn), new ReloadClickListener(this));
      dialog.setNegativeButton(this.resources.getString(R.string.loadingMapSrcNegativeBtn), new DialogDismissListener(this, dialog));
      dialog.show();
    }

    mapHelper.setResetCallback(new ResetCurrentListener(this));
    // The update check runs whether or not the network is available.
    requestMallData();

    mapHelper.setRefreshCallback(new RefreshMessageSender(this));
    // A failure to set up the location client is only logged; startLocation is still called
    // afterwards.
    try {
      mapHelper.initLocationClient();
    } catch (Exception e) {
      e.printStackTrace();
    }
    mapHelper.startLocation();
  }

  /**
   * On API 11 and above the search item is pinned to the action bar, and the account, setting and
   * log-off items go to the overflow menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuItem userItem;
    MenuItem settingItem;
    MenuItem logOffItem;
    MenuItem searchItem;

    userItem = menu.add(this.resources.getString(R.string.loadingMapSrcAccount));
    userItem.setOnMenuItemClickListener(new UserMenuListener(this));

    settingItem = menu.add(this.resources.getString(R.string.loadingMapSrcSettingBtn));
    settingItem.setOnMenuItemClickListener(new SettingMenuListener(this));

    logOffItem = menu.add(this.resources.getString(R.string.loadingMapSrcLogOff));
    logOffItem.setOnMenuItemClickListener(new LogOffMenuListener(this));

    searchItem = menu.add(getResources().getString(R.string.loadingMapSrcSearchMenuItem)).setOnMenuItemClickListener(new SearchToggleListener(this));

    searchItem.setIcon(getResources().getDrawable(R.drawable.titlebar_search_icon));

    if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
      searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      logOffItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
      settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
      userItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    mapHelper.releasePoiSearch();
  }

  /**
   * While keepState is true, pausing marks the list for reload on the next resume and sets
   * suspended. Setting keepState to false before leaving skips that reload once, since onResume
   * sets it back to true.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    mapHelper.pauseMap();

    if (this.keepState) {
      this.needsReload = true;
      this.suspended = true;
    }
  }

  /**
   * Chooses calibration or collection again each time the activity returns, hides the progress bar
   * if one exists, and reloads the mall list once when onPause asked for it.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    updateCalibrationMode();
    mapHelper.resumeMap();

    if (this.progressBar != null) {
      this.progressBar.setVisibility(View.INVISIBLE);
    }

    if (this.needsReload) {
      loadMallList(null);
      this.needsReload = false;
    }
    this.keepState = true;
  }
}
