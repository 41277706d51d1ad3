/*
 * Checks the stored token with the server. On auth OK it saves the returned user name and, when
 * present, the super-user flag under ISSUKEY plus that name, then posts 5. The result reaches
 * AuthManager's listener through the shared handler.
 */
package com.norralin.nature.auth;

import android.util.Log;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token validation reply: auth OK posts 5, a rejection or bad JSON posts 6, and a non-success
 * response posts 6 as a network failure.
 */
class ValidateCallback implements ResponseCallback {
    
    final AuthManager owner;

    ValidateCallback(AuthManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResponse(HttpResponse response) {
        // Reset first so that a successful or rejected reply does not report an earlier network
        // failure.
        owner.networkFailed = false;
        if (response.isSuccess()) {
            try {
                JSONObject json = new JSONObject(response.getBody());
                if (json.getString("auth").
                        equalsIgnoreCase("OK")) {
                    AuthManager.userInfo.setUser(json.getString("name"));
                    if (!json.isNull("su")) {
                        AuthManager.superUser = json.getBoolean("su");
                        // The key is built after setUser, so it uses the new name: name user1 with
                        // su true stores ISSUKEYuser1 as true.
                        owner.editor.putBoolean("ISSUKEY" +  AuthManager.userInfo.getUser(), 
                                AuthManager.superUser);
                        Log.d("Creator", "Validate:ISSUKEY" + AuthManager.userInfo.getUser());
                        owner.editor.commit();
                    }
                    // Unlike login, this path leaves the token untouched, so a validated session
                    // keeps its stored token.
                    owner.handler.sendEmptyMessage(5);
                } else {
                    owner.handler.sendEmptyMessage(6);
                }
            } catch (ParseException e) {
                owner.handler.sendEmptyMessage(6);
            } catch (JSONException e) {
                owner.handler.sendEmptyMessage(6);
            }
            Log.d("Creator", "validate:isSu:" + AuthManager.isSu());
        } else {
            owner.networkFailed = true;
            owner.handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onError(Exception e) {
        // Set before posting 6 so onValidate reports it; the next reply sets it back to false.
        owner.networkFailed = true;
        owner.handler.sendEmptyMessage(6);
    }
    
}
