/*
 * Turns the numbered messages posted by the three response callbacks into AuthListener calls. It
 * reads the result values those callbacks stored on the shared AuthManager just before posting.
 * Because it is built without a Looper argument, it runs on the thread that created the
 * AuthManager.
 */
package com.norralin.nature.auth;

import android.os.Handler;
import android.os.Message;

class AuthHandler extends Handler {
    
    final AuthManager owner;

    AuthHandler(AuthManager owner) {
        this.owner = owner;
    }
    
    // 1/2: login result, 3/4: app data result, 5/6: token validation result
    @Override
    public void handleMessage(Message msg) {
        // Each case checks listener at delivery time, so a message that arrives while no listener
        // is set is dropped rather than queued.
        switch (msg.what) {
            case 1:
                if (owner.listener != null) {
                    owner.listener.onLogin(true, owner.token);
                }
                break;
            case 2:
                // A failure with loginError still null, as on network or parse errors before any
                // rejection, passes an empty message.
                if (owner.listener != null) {
                    owner.listener.onLogin(false, owner.loginError == null ? "" : owner.loginError);
                }
                break;
            case 3:
                if (owner.listener != null) {
                    owner.listener.onConfig(true, owner.json, owner.publicKey);
                }
                break;
            case 4:
                if (owner.listener != null) {
                    // Failed data requests report empty strings instead of whatever json and
                    // publicKey currently hold.
                    owner.listener.onConfig(false, "", "");
                }
                break;
            case 5:
                if (owner.listener != null) {
                    owner.listener.onValidate(true, owner.networkFailed);
                }
                break;
            case 6:
                if (owner.listener != null) {
                    owner.listener.onValidate(false, owner.networkFailed);
                }
                break;
            default:
                break;
        }
    }
    
}
