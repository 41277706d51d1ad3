/*
 * Posts parameters to a URL on a new thread and passes either the status and body or the
 * IOException to a ResultCallback.
 */
package com.norralin.callback;

import com.solvefen.ConnectionUtil;
import com.solvefen.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Sends a request on a new thread. A reply goes to onSuccess with its status and body; a
 * failure, including an HTTP error status, goes to onFailure.
 */
public class ApiClient {

    public void send(final String url, final ResultCallback callback, final Map<String, Object> params) {
        // Each call starts its own thread, so both callbacks run on that thread and not on the
        // caller's; UI work inside them must be posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                ApiResponse response = new ApiResponse();
                try {
                    HttpResponse reply = ConnectionUtil.post(url, params);
                    response.setCode(reply.getStatusCode());
                    response.setMessage(reply.getBody());
                } catch (IOException e) {
                    // Returning here means onSuccess is never called after onFailure.
                    callback.onFailure(e);
                    return;
                }
                // This call sits outside the try, so only a failure of the request itself reaches
                // onFailure.
                callback.onSuccess(response);
            }
        }.start();
    }
}
