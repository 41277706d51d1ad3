/*
 * Collects the floor to add to the current building, or the floor being altered, and stores it for
 * the next step. The user picks an F or B prefix plus a number through buttons handled by
 * AddFloorClickListener, which works on package-visible fields such as floorNum and isAboveGround.
 * saveFloor turns that choice into a signed floor code and writes it, with the building type, into
 * the "NatureCreator" preferences. An image picker takes the floor picture, and onActivityResult
 * passes the picker its results. In alter mode the intent's floor and name fill the screen and the
 * floor controls are disabled.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.MaterialDialog;
import com.prilavan.widgetx.ToastManager;
import com.norralin.building.VBuilding;
import com.norralin.nature.R;
import com.norralin.nature.creator.widget.PhotoPicker;

public class AddFloorActivity extends Activity{


    private ImageButton headLeftButton;
    private ImageButton headRightButton;
    private ImageButton numLeftButton;
    private ImageButton numRightButton;
    private ImageButton cleanDescribeButton;
    private Button mapButton;

    private TextView mallNameText;
    TextView floorHeadText;
    TextView floorNumText;
    EditText describeEdit;
    private MagneticKitApplication app;
    private SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    private DisplayMetrics displayMetrics;
    private MaterialDialog progressDialog;
    VBuilding mall;
    /**
     * The floor number as the user sees it, starting at 1 for both F and B floors. saveFloor
     * converts it into the stored code.
     */
    int floorNum = 1;
    /**
     * Signed floor code: positive for floors above ground, 0 for B1, -1 for B2, and so on.
     */
    int photoArea = 0;
    String mapName;
    PhotoPicker imagePicker;
    boolean isAboveGround = true;
    boolean isAlter = false;
    private String alterName = "";
    private int alterFloor = 0;


    private View.OnClickListener clickListener = new
        AddFloorClickListener(this);


    private void readIntentExtras() {
        Intent intent = getIntent();
        isAlter = intent.getBooleanExtra("isAlter", false);
        alterFloor = intent.getIntExtra("alterFloor", 0);
        // alterName is null when the extra is absent. alterFloor uses the same signed code as
        // photoArea.
        alterName = intent.getStringExtra("alterName");
    }

    private void initViews() {
        mallNameText = (TextView) findViewById(R.id.addFloorMallName);
        floorHeadText = (TextView) findViewById(R.id.addFloorHead);
        floorNumText = (TextView) findViewById(R.id.addFloorNum);
        headLeftButton = (ImageButton) findViewById(R.id.addFloorHeadLeft);
        headRightButton = (ImageButton) findViewById(R.id.addFloorHeadRight);
        numLeftButton = (ImageButton) findViewById(R.id.addFloorNumLeft);
        numRightButton = (ImageButton) findViewById(R.id.addFloorNumRight);
        describeEdit = (EditText) findViewById(R.id.addFloorDescribe);
        cleanDescribeButton = (ImageButton) findViewById(R.id.addFloorCleanDescribe);
        mapButton = (Button) findViewById(R.id.addMapBtn);

        headLeftButton.setOnClickListener(clickListener);
        headRightButton.setOnClickListener(clickListener);
        numLeftButton.setOnClickListener(clickListener);
        numRightButton.setOnClickListener(clickListener);
        cleanDescribeButton.setOnClickListener(clickListener);
        mapButton.setOnClickListener(clickListener);
        // isAlter has to be read before this point, which is why onCreate calls readIntentExtras
        // before initViews.
        if (isAlter) {
            fillAlterInfo();
        }
    }

    private void fillAlterInfo() {
        // Reverses the saveFloor mapping: code 3 shows F3, code 0 shows B1 and code -2 shows B3.
        if (alterFloor > 0) {
            floorHeadText.setText("F");
            floorNumText.setText(alterFloor + "");
            floorNum = alterFloor;
            isAboveGround = true;
        } else {
            floorHeadText.setText("B");
            floorNumText.setText((Math.abs(alterFloor) + 1) + "");
            floorNum = Math.abs(alterFloor) + 1;
            isAboveGround = false;
        }
        describeEdit.setText(alterName);
        mapButton.setText(R.string.addFloorConfirmAlterButton);
        // In alter mode only the description can change; the floor itself stays fixed.
        headLeftButton.setEnabled(false);
        headRightButton.setEnabled(false);
        numLeftButton.setEnabled(false);
        numRightButton.setEnabled(false);
    }

    final boolean saveFloor() {
	// Example: B2 has floorNum 2, so photoArea = (2 - 1) * -1 = -1, while F2 gives 2.
	if (isAboveGround) {
	    this.photoArea = this.floorNum;
	} else {
	    this.photoArea = (this.floorNum - 1) * -1;
	}
	boolean isFloorExist = this.mall.hasFloor(this.photoArea);
	// An existing floor blocks only a new add. In alter mode the code is saved even when the floor
	// already exists.
	if (!this.isAlter && isFloorExist) {
	    ToastManager.makeText(
				  this.getApplicationContext(),
				  this.getResources().getString(
								R.string.loadingMapSrcFloorExist),
				  Toast.LENGTH_SHORT).show();
	} else {
	    this.prefsEditor.putInt("photo_area", this.photoArea);
	    this.prefsEditor.putInt("mall_id", this.mall.buildingType);
	    // commit writes synchronously, so both values are stored before true is returned.
	    this.prefsEditor.commit();
	    return true;
	}
	return false;
    }

    private void initUploader() {
	this.imagePicker = new FloorImageUploadListener(this, this);
	this.imagePicker.setClearTemp(false);
	this.imagePicker.setMaxSize(150);
	this.imagePicker.setDirectory("NatureCreator/images");
	// Pictures go to a fixed NatureCreator/images folder and are named after the building, so mall
	// must be loaded first, as onCreate does before calling initUploader.
	this.imagePicker.setFileName(this.mall.name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled or failed picks never reach the picker.
	if (resultCode == RESULT_OK)
	    this.imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_floor);

	readIntentExtras();

	if (AndroidVersion.getSdkVersion() >= 11) {
	    final ActionBar actionBar = getActionBar();
	    actionBar.show();
	    actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					  .getColor(R.color.actionBarColor)));
	    if (this.isAlter) {
		actionBar.setTitle(getResources().getString(
					    R.string.addFloorAlterTitie));
	    } else {
		actionBar.setTitle(getResources().getString(
					    R.string.addFloorTitle));
	    }
	}
	this.app = (MagneticKitApplication) getApplication();
	// The building comes from the application object, so an earlier screen must have stored it
	// there.
	mall = app.getBuilding();
	this.prefs = this.getSharedPreferences("NatureCreator",
					       Context.MODE_PRIVATE);
	this.prefsEditor = this.prefs.edit();

	this.displayMetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
	this.initViews();
	this.initUploader();
	this.mallNameText.setText(this.mall.name);

	// The message is prepared here, but this class never shows the dialog.
	progressDialog = new MaterialDialog(this);
	progressDialog.showMessage(getResources().getString(
							    R.string.addFlooring));
    }

    @Override
    protected void onDestroy() {
	// The check covers the case where onCreate stops before initUploader has run.
	if (this.imagePicker != null)
	    imagePicker.dismissSelector();
	super.onDestroy();
    }



}
