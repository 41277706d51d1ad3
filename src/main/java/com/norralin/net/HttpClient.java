package com.norralin.net;

import com.solvefen.ConnectionUtil;
import com.solvefen.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Sends a request on a new thread. A reply goes to onResult with its status and body; a failure,
 * including an HTTP error status, goes to onStart.
 */
public final class HttpClient {

    public static void request(final String url, final ResultListener listener, final Map<String, String> params) {
        new Thread(() -> {
            ApiResult result = new ApiResult();
            try {
                HttpResponse response = ConnectionUtil.post(url, params);
                result.setCode(response.getStatusCode());
                result.setMessage(response.getBody());
            } catch (IOException e) {
                e.printStackTrace();
                listener.onStart();
                return;
            }
            listener.onResult(result);
        }).start();
    }
}
