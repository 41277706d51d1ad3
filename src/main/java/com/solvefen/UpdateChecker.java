/*
 * Starts an update check by fetching the configured URL through FileDownloader.
 * UpdateResponseHandler then reads this object's listener and context, sets downloadUrl, and
 * reports the result.
 */
package com.solvefen;

import android.content.Context;

public class UpdateChecker {

	private String url;
	private FileDownloader requester;
	UpdateCallback listener;
	Context context;
	String downloadUrl;

	public UpdateChecker(String url, Context context) {
		this.url = url;
		this.context = context;
		requester = new FileDownloader();
	}

	public void checkUpdate() {
		requester.download(url, new UpdateResponseHandler(this));
	}

	public void setUpdateListener(UpdateCallback listener) {
		this.listener = listener;
	}
	
}
