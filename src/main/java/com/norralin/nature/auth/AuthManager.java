/*
 * Holds one shared authentication state as a lazily created singleton. It sends login, token
 * validation and token-carrying data requests through ConnectionUtil, with one callback per
 * request. Each callback writes its results into this object's package fields and posts a numbered
 * message to handler for the listener. The token and the per-user super-user flag persist in the
 * NATURE_AUTH preferences, while user name and email live in UserInfo. getInstance must run before
 * the static isSu and refreshSu helpers, because the constructor is what assigns prefs and
 * userInfo.
 */
package com.norralin.nature.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.nature.creator.magnetickit.LoadAndSignActivity;
import com.solvefen.ConnectionUtil;

import java.util.HashMap;

public class AuthManager {
    
    private static AuthManager instance = null;
    private static SharedPreferences prefs = null;
    SharedPreferences.Editor editor = null;
    AuthListener listener;
    
    /**
     * Current login user basic information.
     */
    static boolean superUser = false;
    static UserInfo userInfo;
    
    /**
     * Network connection client.
     */
    private ConnectionUtil client = null;
    
    String token = null;
    String json = null;
    String publicKey = null;
    boolean networkFailed = false;
    String loginError = null;
    
    Handler handler = new AuthHandler(this);

    private AuthManager(Context context) {
        prefs = context.getSharedPreferences("NATURE_AUTH", 
                Activity.MODE_PRIVATE);
        editor = prefs.edit();
        client = new ConnectionUtil();
        userInfo = new UserInfo(context);
    }
    
    /**
     * Builds the instance from the first context passed; later calls ignore their context and
     * return that same object.
     */
    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    public static boolean isSu() {
        return superUser;
    }

    /**
     * Reads the flag that the login or validate callbacks stored under ISSUKEY plus the current
     * user name. For user name user1 it reads ISSUKEYuser1, and it defaults to false when nothing
     * was saved.
     */
    public static boolean refreshSu() {
        superUser = prefs.getBoolean("ISSUKEY" + userInfo.getUser(), false);
        Log.d("Creator", "Preferences:" + superUser);

        return superUser;
    }

    public void validate() {
        HashMap values = new HashMap();
        values.put("t", getToken());
        client.request(AppConfig.signUrl, new ValidateCallback(this), values);
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void login(String url, UserInfo auth) {
        client.request(url, new LoginCallback(this, auth), 
                buildParams(auth));
    }

    public void sendWithToken(String url, HashMap values) {
        // The token is added only for a non-empty url and non-null values; otherwise the request
        // is sent unchanged.
        if (!(url == null || url.equals("") || values == null)) {
            values.put("t", getToken());
        }
        client.request(url, new DataCallback(this), values);
    }

    public String getToken() {
        return prefs.getString("TOKEN", "");
    }

    private static HashMap buildParams(UserInfo auth) {
        HashMap params = null;
        
        if (auth != null) {
            params = new HashMap();
            params.put(AppConfig.loginEmailKey, auth.getEmail());
            params.put(AppConfig.loginPasswordKey, auth.getTicket());
            params.put("deviceid", auth.getDeviceId());
            params.put("version", auth.getVersion());
            params.put("sdk", "" + auth.getSdkVersion());
            params.put("phonetype", auth.getVersion());
        }
        
        return params;
    }

    /**
     * context must be an Activity, because it is cast to one so it can be finished after the
     * sign-in screen starts.
     */
    public void redirectToLogin(Context context) {
        ToastManager.makeText(context, 
                context.getResources().getString(R.string.authLoginFailed), 
                Toast.LENGTH_SHORT).show();
        
        Intent intent = new Intent();
        intent.setClass(context, LoadAndSignActivity.class);
        Log.d("Creator12", "Auth to sign");
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    
    public void logout() {
        // Only the token is removed, so getToken returns an empty string afterwards; the
        // super-user flags and UserInfo data stay stored.
        editor.remove("TOKEN");
        editor.commit();
    }
    
}
