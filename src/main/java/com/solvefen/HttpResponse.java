/*
 * Holds one reply's status code and body text; the GET path in FileDownloader receives it from
 * ConnectionUtil.read.
 */
package com.solvefen;

/**
 * 请求返回结果
 */
public class HttpResponse {

	private String body;
	private int statusCode;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Any 2xx code counts: 204 gives true, 304 and 404 give false.
	 */
	public boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}
}
