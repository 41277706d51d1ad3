/*
 * Handles the server's reply to an add-mall request made through the auth layer. On a 200 status
 * it returns the new mall id to the activity's caller as a result and closes the activity. On any
 * other status it shows a failure toast. If the auth step itself failed, it sends the user to
 * login. Only onConfig does any work; the login and validate callbacks are empty.
 */
package com.norralin.map;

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

class AddMallResponseCallback implements AuthListener {
    final AddBuildingActivity activity;
    private final AuthManager authManager;

    AddMallResponseCallback(AddBuildingActivity activity, AuthManager authManager) {
        this.activity = activity;
        this.authManager = authManager;
    }

    @Override
    public void onConfig(boolean isSucceed, String result, String publicKey) {
        if (isSucceed) {
            try {
                JSONObject response = new JSONObject(result);
                int status = response.getInt("status");
                if (status == 200) {
                    // Stays 0 when mallId is absent or JSON null, so the caller then receives 0 as
                    // the id.
                    int id = 0;
                    if (!response.isNull("mallId")) {
                        id = response.getInt("mallId");
                        Log.d("AddMall", id + "");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mallId", id);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    ToastManager.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.addMallFail), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply or a missing status field is only logged: the activity stays
                // open and no toast is shown.
                e.printStackTrace();
            }
        } else {
            authManager.redirectToLogin(activity);
        }
    }

    @Override
    public void onLogin(boolean isSucceed, String result) {

    }

    @Override
    public void onValidate(boolean isSucceed, boolean networkFailed) {

    }
}
