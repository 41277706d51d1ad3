/*
 * Turns the key-check HTTP result into KeyChecker's flags. A failed request or an unparseable body
 * sets failed, any parsed body sets responded, and a status field of 200 also sets valid.
 */
package com.norralin.core;

import android.util.Log;

import com.norralin.net.ApiResult;
import com.norralin.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

final class KeyCheckCallback implements ResultListener {
    private KeyChecker keyChecker;

    KeyCheckCallback(final KeyChecker toVerify) {
        keyChecker = toVerify;
    }

    @Override
    public final void onStart() {
        keyChecker.failed = true;
    }

    @Override
    public final void onResult(final ApiResult result) {
        if (result.isSuccess() == false) {
            keyChecker.failed = true;
            return;
        }
        try {
            JSONObject response = new JSONObject(result.getMessage());
            if ((Integer) response.get("status") == 200) {
                keyChecker.valid = true;
                Log.d("SHA1", "OK");
            }
            // Set for any parsed reply, so a non-200 status reads as FAILED rather than UNKNOWN.
            keyChecker.responded = true;
        } catch (JSONException e) {
            e.printStackTrace();
            keyChecker.failed = true;
        }
    }
}
