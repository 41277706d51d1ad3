/*
 * Turns message codes posted by the location engine into callbacks on the engine's delegate, on
 * the thread whose looper backs this handler. The engine writes the payload into its own fields
 * (reported status code, status message and code, last position) and then posts an empty message;
 * this handler reads those fields only when the message is handled. A write that lands before
 * delivery therefore changes what the delegate sees. Messages that arrive while no delegate is set
 * are dropped.
 */
package com.calvaza.core.nature.newlib;

import android.os.Handler;
import android.os.Message;

class LocationMessageHandler extends Handler {
    public static final int CONNECTED = 2;
    public static final int REPORT_STATUS_CODE = 1203;
    public static final int REPORT_ERROR = 1204;
    public static final int REPORT_LOCATION = 200;
    final NatureLocationEngine owner;

    LocationMessageHandler(NatureLocationEngine owner) {
        this.owner = owner;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CONNECTED:
                if (owner.delegate != null) {
                    owner.delegate.onStatusCode(5004);
                }
                break;
            case REPORT_STATUS_CODE:
                if (owner.delegate != null) {
                    // Sends the reportedStatusCode value set just before the message was posted.
                    owner.delegate.onStatusCode(owner.reportedStatusCode);
                }
                break;
            case REPORT_ERROR:
                if (owner.delegate != null) {
                    owner.delegate.onError(owner.statusMessage, owner.statusCode);
                }
                break;
            case REPORT_LOCATION:
                if (owner.delegate != null) {
                    owner.delegate.onLocation(owner.lastResult);
                }
                break;
            default:
        }
    }
}
