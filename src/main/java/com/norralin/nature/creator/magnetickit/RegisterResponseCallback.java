/*
 * Parses the register endpoint's reply for RegisterActivity and reports the outcome through its
 * handler. A "register" field equal to "success", in any letter case, sends message 1. Any other
 * value stores the numeric "message" field as the activity's state and sends message 2.
 */
package com.norralin.nature.creator.magnetickit;

import android.util.Log;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseCallback implements ResponseCallback {
    final RegisterActivity activity;
    
    RegisterResponseCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Unsuccessful responses and onError send no message, so the screen gets no feedback.
        if (response.isSuccess()) {
            try {
                String body = response.getBody();
                JSONObject jo = new JSONObject(
                        body);
                Log.d("Register", body + "");
                // If "register" is missing, or "message" is not numeric, the JSONException sends 2
                // with state left unchanged.
                String registerStatus = jo
                        .getString("register");
                if (registerStatus
                        .equalsIgnoreCase("success")) {
                    activity.handler
                            .sendEmptyMessage(1);
                } else {
                    activity.state = jo.getInt("message");
                    Log.d("Register",
                            activity.state + "");
                    activity.handler
                            .sendEmptyMessage(2);
                }
            } catch (ParseException e) {
                activity.handler.sendEmptyMessage(2);
            } catch (JSONException e) {
                activity.handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        
    }
    
}
