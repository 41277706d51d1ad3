/*
 * Callbacks that AuthHandler invokes with login, app data and token validation results.
 */
package com.norralin.nature.auth;

public interface AuthListener {
    
    public void onLogin(boolean success, String data);
    public void onConfig(boolean success, String data, String pubKey);
    public void onValidate(boolean success, boolean timeout);
    
}
