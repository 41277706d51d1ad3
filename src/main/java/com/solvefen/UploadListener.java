/*
 * Receives an upload's total size at start, its progress as bytes written plus a fraction, and its
 * outcome as a reply or an exception.
 */
package com.solvefen;

/**
 * Upload callback, called on the upload thread. A reply with an HTTP error status arrives as
 * onError.
 */
public interface UploadListener {

	/**
	 * @param total bytes of all files to send
	 */
	void onStart(long total);

	void onProgress(long written, float fraction);

	void onSuccess(HttpResponse response);

	void onError(Exception e);
}
