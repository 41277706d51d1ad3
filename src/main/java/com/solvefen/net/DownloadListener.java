/*
 * FileDownloader.save calls onBytesRead once, onProgress after each written chunk, then
 * onComplete, or onError on any IOException.
 */
package com.solvefen.net;

/**
 * File download callback, called on the download's worker thread.
 */
public interface DownloadListener {

	/**
	 * The file is completely written.
	 */
	void onComplete();

	/**
	 * @param length the file's length, told once before the first byte
	 */
	void onBytesRead(long length);

	/**
	 * @param read bytes written so far
	 * @param count bytes written by this step
	 * @param fraction read / length
	 */
	void onProgress(long read, long count, float fraction);

	/**
	 * This includes a failed connection, an error status, a file that cannot be created, or a
	 * failed read or write.
	 */
	void onError(Exception e);
}
