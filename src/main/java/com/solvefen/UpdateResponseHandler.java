/*
 * Turns the update-check HTTP response into calls on the checker's listener.
 */
package com.solvefen;

import com.solvefen.util.AndroidVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新请求回调
 */
class UpdateResponseHandler implements ResponseCallback {

	final UpdateChecker checker;

	UpdateResponseHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onResponse(HttpResponse res) {
		// Only a 200 with a listener is parsed; every other case goes to the else branch, which
		// still needs a listener to report onError.
		if (res.getStatusCode() == 200 && checker.listener != null) {
			try {
				JSONObject json = new JSONObject(res.getBody());
				int versionCode = json.getInt("versionCode");
				int forceCode = json.getInt("forceCode");
				String versionName = json.getString("versionName");
				String des = json.getString("des");
				// An update exists only when the server's versionCode exceeds the installed one:
				// with 5 installed, a server value of 6 reports an update and 5 reports none.
				if (AndroidVersion.getVersionCode(checker.context) < versionCode) {
					// forceCode 1 marks the update as forced; any other value makes it optional.
					boolean force = forceCode == 1 ? true : false;
					checker.downloadUrl = json.getString("downloadurl");
					checker.listener.onUpdateAvailable(force, versionCode, versionName, des, checker.downloadUrl);
				} else {
					checker.listener.onNoUpdate();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (checker.listener != null) {
					checker.listener.onError();
				}
			}
		}
		else{
		   if(checker.listener != null){
		       checker.listener.onError();
		   }
		}
	}

	@Override
	public void onError(Exception e) {
	    if (checker.listener != null) {
            checker.listener.onError();
        }
	}

}
