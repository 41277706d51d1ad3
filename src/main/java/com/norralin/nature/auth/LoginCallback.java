/*
 * Handles the login reply. On auth OK it stores the user name, the optional super-user flag and
 * the token, commits them, and posts 1. A rejection records the server's msg in loginError and
 * posts 2, and bad JSON, a non-success response and transport errors also post 2.
 */
package com.norralin.nature.auth;

import android.util.Log;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements ResponseCallback {
    final AuthManager owner;
    private final UserInfo userInfo;

    LoginCallback(AuthManager owner, UserInfo userInfo) {
        this.owner = owner;
        this.userInfo = userInfo;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response.isSuccess()) {
            try {
                JSONObject json = new JSONObject(response.getBody());
                if (json.getString("auth").
                        equalsIgnoreCase("OK")) {
                    AuthManager.userInfo.setUser(json.getString("name"));
                    // An absent or null su leaves superUser and any stored flag as they were.
                    if (!json.isNull("su")) {
                        AuthManager.superUser = json.getBoolean("su");
                        owner.editor.putBoolean("ISSUKEY" +  userInfo.getUser(), 
                                AuthManager.superUser);
                        Log.d("Creator", "login:ISSUKEY" + AuthManager.userInfo.getUser());
                    }
                    owner.token = json.getString("token");
                    owner.editor.putString("TOKEN", owner.token);
                    // This one commit writes both the su flag and the token. If getString for
                    // token throws, neither is committed here, but the user name was already saved
                    // by setUser.
                    owner.editor.commit();
                    owner.handler.sendEmptyMessage(1);
                } else {
                    // A rejection without msg throws JSONException and still posts 2.
                    owner.loginError = json.getString("msg");
                    owner.handler.sendEmptyMessage(2);
                }
            } catch (ParseException e) {
                owner.handler.sendEmptyMessage(2);
            } catch (JSONException e) {
                owner.handler.sendEmptyMessage(2);
            }
        } else {
            owner.handler.sendEmptyMessage(2);
        }
        Log.d("Creator", "login:isSu:" + AuthManager.isSu());
    }

    @Override
    public void onError(Exception e) {
        owner.handler.sendEmptyMessage(2);
    }
}
