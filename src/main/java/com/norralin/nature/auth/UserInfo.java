/*
 * Keeps the signed-in user's name and email in the USER_INFO preferences, committing each set at
 * once. The ticket lives only in this object's memory. Device id, version and SDK level come from
 * AndroidVersion for the login parameters.
 */
package com.norralin.nature.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solvefen.util.AndroidVersion;

public class UserInfo {
    
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context = null;
    private String name = "";
    private String ticket = "";
    private String extra = "";

    public UserInfo(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("USER_INFO", 
                Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
    
    /**
     * Clears every key in USER_INFO, including the stored user name and email, and resets the
     * in-memory ticket; extra keeps its value.
     */
    public void clear() {
        name = "";
        ticket = "";
        prefsEditor.clear();
        prefsEditor.commit();
    }
    
    public void setUser(String name) {
        prefsEditor.putString("USER", name);
        prefsEditor.commit();
    }
    
    public String getUser() {
        return prefs.getString("USER", "");
    }

    public void setEmail(String email) {
        prefsEditor.putString("EMAIL", email);
        prefsEditor.commit();
    }

    public String getEmail() {
        return prefs.getString("EMAIL", "");
    }
    
    /**
     * The ticket is not persisted, so a new UserInfo starts with an empty ticket.
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    
    public String getTicket() {
        return ticket;
    }

    public String getDeviceId() {
        return AndroidVersion.getDeviceId(context);
    }

    public String getVersion() {
        return AndroidVersion.getVersion();
    }
    
    public int getSdkVersion() {
        return AndroidVersion.getSdkVersion();
    }
}
