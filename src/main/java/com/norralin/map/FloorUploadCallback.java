/*
 * Receives the floor image upload's events for AdjustFloorScaleActivity and forwards progress to
 * the UI thread as a dialog message. A reply whose auth is ok and whose inner status is 200 builds
 * a new VFloor from the activity's fields and adds it to the building. It then records building
 * and floor on the app object, opens magnetic collection or the tutorial, and finishes the
 * activity. Other replies, unparseable JSON and transport errors end in a failure toast posted to
 * the UI thread.
 */
package com.norralin.map;

import android.content.Intent;
import android.util.Log;

import com.norralin.building.VFloor;
import com.norralin.nature.creator.magnetickit.MagneticCollectActivity;
import com.solvefen.HttpResponse;
import com.solvefen.UploadListener;

import org.json.JSONException;
import org.json.JSONObject;

class FloorUploadCallback implements UploadListener {
    final AdjustFloorScaleActivity activity;

    FloorUploadCallback(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long fileSize) {

    }

    @Override
    public void onProgress(long progress, float rate) {
        activity.runOnUiThread(new UploadProgressRunnable(this, rate));
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            String content = response.getBody();
            Log.d("UploadSlow", content + "");
            // The reply wraps a second JSON document as a string under json, so the body is parsed
            // twice.
            JSONObject reply = new JSONObject(content);
            // The rest runs only when auth is "ok"; otherwise the failure toast is shown.
            if (reply.getString("auth").equals("ok")) {
                String json = reply.getString("json");
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");
                // Once auth passes, the mapName copies are removed for both status outcomes, both
                // with and without the .png suffix.
                activity.magneticStore.deleteFile("images/", null, activity.mapName + ".png");
                activity.magneticStore.deleteFile("images/", null, activity.mapName);
                if (status == 200) {
                    // The floor points at the copy saved under toHexName(mapName), which is not
                    // deleted.
                    String url = activity.magneticStore.getBasePath() + "images/" + activity.magneticStore.toHexName(activity.mapName) + ".png";
                    VFloor floorInfo = new VFloor(url);
                    floorInfo.floorNumber = activity.floor;
                    floorInfo.title = activity.mapName;
                    floorInfo.floorId = 1;
                    floorInfo.scale = activity.scale;
                    floorInfo.floorName = activity.floorDescribe;
                    //offsetAngle
                    floorInfo.angle = activity.offsetAngle;
                    activity.building.addFloor(activity.floor, floorInfo);
                    activity.magneticApp.setBuilding(activity.building);
                    activity.magneticApp.setFloor(activity.floor);
                    // Unlike the failure paths, this path dismisses the dialog and starts the next
                    // screen without going through runOnUiThread.
                    activity.loadingDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(activity, MagneticCollectActivity.class);

                    if (!activity.isTutorialRead()) {
                        activity.showTutorial();
                    } else {
                       activity.startActivity(intent);
                    }
                    // The activity finishes on both branches, so this screen closes whether the
                    // tutorial or the collection screen opens.
                    activity.finish();
                } else {
                    activity.runOnUiThread(new UploadFailRunnable(this));
                }
            } else {
                activity.runOnUiThread(new UploadFailRunnable(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(new UploadFailRunnable(this));
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // Transport errors go through UploadErrorRunnable, which shows the same toast text as
        // UploadFailRunnable.
        activity.runOnUiThread(new UploadErrorRunnable(this));
    }
}
