/*
 * Holds a request's message and code. The code starts at -1, so isSuccess, which is true only for
 * 200, stays false until setCode is called.
 */
package com.norralin.net;

/**
 * 网络请求返回结果
 */
public final class ApiResult {

    private String message; //请求返回消息
    private int code = -1;

    /**
     * 获取返回的数据
     */
    public final String getMessage() {
        return message;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * 请求是否成功
     *
     * @return 成功
     */
    public final boolean isSuccess() {
        return code == 200;
    }
}
