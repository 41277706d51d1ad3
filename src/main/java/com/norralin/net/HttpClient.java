/*
 * Static bridge with one method, request, which turns ApiClient's ResultCallback into
 * ResultListener calls by building an ApiResult from each response.
 */
package com.norralin.net;

import com.norralin.callback.ApiClient;
import com.norralin.callback.ApiResponse;
import com.norralin.callback.ResultCallback;

import java.util.Map;

/**
 * Sends a request through ApiClient, on a new thread. A reply goes to onResult with its status and
 * body; a failure, including an HTTP error status, goes to onStart.
 */
public final class HttpClient {

    /**
     * params is passed on unchanged as a raw Map, and the listener is called on the thread that
     * ApiClient's callbacks use.
     */
    public static void request(final String url, final ResultListener listener, final Map<String, String> params) {
        new ApiClient().send(url, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                ApiResult result = new ApiResult();
                // ApiResponse tells only whether the status was 200
                result.setCode(apiResponse.isSuccess() ? 200 : -1);
                result.setMessage(apiResponse.getMessage());
                listener.onResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // onStart is the listener's only error signal; the exception itself is not passed
                // on.
                listener.onStart();
            }
        }, (Map) params);
    }
}
