/*
 * Holds a network request's message and status code. isSuccess is true only for code 200, and the
 * code starts at -1, so a response whose code was never set counts as failed.
 */
package com.norralin.callback;

/**
 * 网络请求返回结果
 */
public class ApiResponse {
    //发送请求获取成功
    private static final int RESULT_REQEST_SUCESS = 200;

    private String message;//请求返回消息
    private int code = -1;

    /**
     * 获取返回的数据
     *
     * @return 返回的数据
     */
    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 请求是否成功
     *
     * @return 成功
     */
    public boolean isSuccess() {
        return code == RESULT_REQEST_SUCESS;
    }
}
