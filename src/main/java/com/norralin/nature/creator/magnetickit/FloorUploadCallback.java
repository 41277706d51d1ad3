/*
 * Receives upload events for a floor image and drives the activity's progress dialog. Progress and
 * failures are posted to the UI thread through small Runnables that share this callback's
 * activity. A successful reply is parsed twice: once as an outer object with an auth flag, then
 * its "json" string as the inner reply. A status of 200 builds a floor from the activity's fields,
 * and the activity's mode decides whether that floor is registered.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;

import com.norralin.building.VFloor;

import com.solvefen.HttpResponse;
import com.solvefen.UploadListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class FloorUploadCallback implements UploadListener {
    final AdjustFloorScaleActivity activity;
    private final File file;

    FloorUploadCallback(AdjustFloorScaleActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onStart(long total) {
    }

    @Override
    public void onProgress(long written, float fraction) {
        // Each report creates a new Runnable holding that report's fraction, so later reports do
        // not overwrite values still waiting to run.
        activity.runOnUiThread(new ProgressUpdateRunnable(this, fraction));
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            JSONObject jo = new JSONObject(response.getBody());
            // Only an auth of "ok" is handled; any other value closes the dialog with the failure
            // message.
            if (jo.getString("auth").equals("ok")) {
                // The "json" field holds JSON as a string, so it is parsed a second time to reach
                // the status.
                JSONObject respJO = new JSONObject(jo.getString("json"));
                int status = respJO.getInt("status");
                // The local file is deleted once the status has been read, before it is checked,
                // so it is removed for both 200 and other statuses; a missing status throws first
                // and keeps the file.
                file.delete();
                if (status == 200) {
                    VFloor floor = new VFloor(activity.imageUrl);
                    floor.floorNumber = activity.floor;
                    floor.title = activity.mapName;
                    // Every floor built here gets id 1.
                    floor.floorId = 1;
                    floor.scale = activity.scale;
                    floor.floorName = activity.floorDescribe;
                    floor.angle = activity.rotationAngle;
                    // The image path is rebuilt from the map name under images/ with a .jpg
                    // suffix, not taken from the uploaded file.
                    floor.imagePath = new FileStorage("NatureCreator").getFile("images/", activity.mapName, ".jpg").getPath();
                    // In create mode the floor is added to the building, and the building and
                    // floor number are passed to the app before the screen closes.
                    if (!activity.isAlter) {
                        activity.building.addFloor(activity.floor, floor);
                        activity.app.setBuilding(activity.building);
                        activity.app.setFloor(activity.floor);
                        activity.progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(activity, MagneticCollectActivity.class);
                        // If the tutorial has not been read it is shown in place of the collect
                        // screen; finish runs in both cases.
                        if (!activity.hasReadTutorial()) {
                            activity.showTutorial();
                        } else {
                            activity.startActivity(intent);
                        }
                        activity.finish();
                    } else {
                        // In alter mode the floor object is not stored anywhere; the screen just
                        // closes.
                        activity.finish();
                        activity.progressDialog.dismiss();
                    }
                } else {
                    activity.runOnUiThread(new UploadFailedRunnable(this));
                }
            } else {
                activity.runOnUiThread(new UploadFailedRunnable(this));
            }
        } catch (JSONException e) {
            // A malformed reply is logged, then the dialog closes with the failure message.
            e.printStackTrace();
            activity.runOnUiThread(new UploadFailedRunnable(this));
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // Transport errors share the failure toast text but take their own Runnable.
        activity.runOnUiThread(new UploadErrorRunnable(this));
    }
}
