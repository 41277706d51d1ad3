/*
 * Asynchronous callback that receives either a response or the exception raised.
 */
package com.norralin.callback;

/**
 * Android 异步回调接口
 *
 */

public interface ResultCallback {
    void onSuccess(ApiResponse apiResponse);

    void onFailure(Exception e);
}
