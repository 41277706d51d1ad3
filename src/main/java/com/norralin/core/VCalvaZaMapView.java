/*
 * A layout that holds one GL map view for a building, with a logo pinned to the right edge above
 * it. setMapData or setBuilding must run first. Each one discards all children, builds a fresh
 * BuildingGLView and re-adds the logo. getMap, resume and pause all act on that view, and resume
 * and pause pass the host's lifecycle on to it.
 */
package com.norralin.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norralin.building.VBuilding;

/**
 * The view for display an building's map.
 */
public final class VCalvaZaMapView extends RelativeLayout {

    private BuildingGLView mapView;
    private ImageView logoView;
    /**
     * Kept so the child views can be built later, outside the constructors.
     */
    private Context context;

    public VCalvaZaMapView(Context context) {
        super(context);
        this.context = context;
    }

    public VCalvaZaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VCalvaZaMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public VCalvaZaMapView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        this.context = context;
    }

    public final MapRenderer getMap() {
        // Returns the renderer of the current map view, which is new after each setMapData or
        // setBuilding.
        return mapView.scene;
    }

    /**
     * Resumes the map view.
     */
    public final void resume() {
        mapView.onResume();
    }

    /**
     * Replaces the map view and logo with a new map view for the building, then the logo on top.
     */
    public final void setMapData(VBuilding building) {
        removeAllViews();
        mapView = new BuildingGLView(context);
        mapView.setBuilding(building);
        addView(mapView);
        addLogo();
    }

    private void addLogo() {
        logoView = new ImageView(context);
        logoView.setImageBitmap(MapBitmaps.getMapLogoBitmap());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Added after the map view so it is drawn on top of it.
        addView(logoView, layoutParams);
    }

    public final void setBuilding(VBuilding building, int floorNum) {
        removeAllViews();
        mapView = new BuildingGLView(context);
        // Same as setMapData, but the view starts on floorNum.
        mapView.setBuildingAndFloor(building, floorNum);
        addView(mapView);
        addLogo();
    }

    /**
     * Pauses the map view.
     */
    public final void pause() {
        this.mapView.onPause();
    }
}
