/*
 * FileDownloader.download calls exactly one of these two methods for each request.
 */
package com.solvefen;

/**
 * Request callback, called on the request's worker thread. A reply with an HTTP error status
 * arrives as onError.
 */
public interface ResponseCallback {

	void onResponse(HttpResponse response);

	void onError(Exception e);
}
