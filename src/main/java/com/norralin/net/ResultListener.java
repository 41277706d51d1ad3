/*
 * Listener that is told when a request starts and is given its result afterwards.
 */
package com.norralin.net;

public interface ResultListener {
    void onStart();
    void onResult(ApiResult result);
}
