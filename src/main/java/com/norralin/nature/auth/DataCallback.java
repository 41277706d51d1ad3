/*
 * Parses the reply to a token-carrying data request and hands its json and optional public key to
 * AuthManager through the shared handler.
 */
package com.norralin.nature.auth;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to sendWithToken: auth OK posts 3 with json and public key; a rejection, bad JSON or a
 * response that is not a success posts 4.
 */
class DataCallback implements ResponseCallback {
    
    final AuthManager owner;

    DataCallback(AuthManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResponse(HttpResponse response) {
        if (response.isSuccess()) {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                // A missing auth or json key throws JSONException, so it also ends as failure 4.
                if (jsonObject.getString("auth").
                        equalsIgnoreCase("OK")) {
                    owner.json = jsonObject.getString("json");
                    // An absent public key is stored as an empty string, so onConfig gets that
                    // rather than a key left over from an earlier reply.
                    if (jsonObject.has("public")) {
                        owner.publicKey = jsonObject.getString("public");
                    } else {
                        owner.publicKey = "";
                    }
                    owner.handler.sendEmptyMessage(3);
                } else {
                    owner.handler.sendEmptyMessage(4);
                }
            } catch (ParseException e) {
                owner.handler.sendEmptyMessage(4);
            } catch (JSONException e) {
                owner.handler.sendEmptyMessage(4);
            }
        } else {
            owner.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Exception e) {
        // Transport errors report the same failure 4 as a rejected reply.
        owner.handler.sendEmptyMessage(4);
    }
    
}
