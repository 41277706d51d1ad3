/*
 * Handles the server reply to an add-mall request made from AddBuildingActivity. On a reply with
 * status 200 it returns the new mall id to the caller as an activity result and finishes the
 * screen. Any other status dismisses the loading dialog and shows a failure toast. When the call
 * itself fails, the reply is never parsed and the user is sent to login through the AuthManager.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthListener;
import com.norralin.nature.auth.AuthManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the add-mall reply; only onConfig acts, and the reply JSON arrives in the json
 * argument.
 */
class AddMallResultCallback implements AuthListener {
    final AddBuildingActivity activity;

    /**
     * Used only to send the user to login when success is false.
     */
    private final AuthManager handler;
    
    AddMallResultCallback(AddBuildingActivity activity, AuthManager handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onLogin(boolean status, String uid) {
    }

    @Override
    public void onValidate(boolean success, boolean validate) {
    }

    @Override
    public void onConfig(boolean success, String json, String publicJson) {
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing status throws JSONException; that is logged, then the dialog closes
                // with the failure toast.
                if (jsonObject.getInt("status") == 200) {
                    // Stays 0 when mallId is missing or JSON null, so the caller still gets
                    // RESULT_OK with a mallId extra of 0.
                    int mallId = 0;
                    if (!jsonObject.isNull("mallId")) {
                        mallId = jsonObject.getInt("mallId");  
                        Log.d("AddMall", mallId + "");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mallId",
                            mallId);
                    activity.setResult(
                            Activity.RESULT_OK,
                            intent);
                    // On success the dialog is not dismissed here, and finishing ends the screen
                    // instead.
                    activity.finish();
                } else {
                    activity.loadingDialog.dismiss();
                    ToastManager.makeText(
                            this.activity.getApplicationContext(),
                            activity.resources.getString(
                                    R.string.addMallFail),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.loadingDialog.dismiss();
                ToastManager.makeText(
                        this.activity.getApplicationContext(),
                        activity.resources.getString(
                                R.string.addMallFail),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any success value of false, whatever json holds, leads straight to the login
            // redirect.
            handler.redirectToLogin(activity);
        }
    }
    
}
