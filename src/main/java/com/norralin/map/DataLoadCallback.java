/*
 * Auth listener that acts only on configuration results. On success it saves the JSON text to
 * storage, parses buildings from it, then updates the pager on the UI thread through
 * ListUpdateRunnable. On failure it sends the user to login. In both cases it closes the loading
 * dialog and ends any pull-to-refresh.
 */
package com.norralin.map;

import android.util.Log;

import com.norralin.nature.auth.AuthListener;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.view.RefreshableListView;

class DataLoadCallback implements AuthListener {

	final LoadingMapSourceActivity activity;
	private final AuthManager authManager;
	private final RefreshableListView listView;

	DataLoadCallback(LoadingMapSourceActivity activity, AuthManager authManager, RefreshableListView listView) {
		this.activity = activity;
		this.authManager = authManager;
		this.listView = listView;
	}

	@Override
	public void onLogin(boolean success, String result) {

	}

	@Override
	public void onConfig(boolean success, String json, String publicKey) {
		if (success) {
			//解析数据
			activity.storage.writeText("jsons/", "json_source_list", ".txt", json);
			Log.d("LoadingDataBug", "start:" + System.currentTimeMillis());
			LoadingMapSourceActivity.loadMallsFromJson(activity, json);
			Log.d("LoadingDataBug", "end:" + System.currentTimeMillis());

			activity.runOnUiThread(new ListUpdateRunnable(this));
		} else {
			authManager.redirectToLogin(activity);
		}

		// Dismissed in both branches, so loadingDialog must be non-null whenever a config result
		// arrives.
		activity.loadingDialog.dismiss();

		if (listView != null) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onValidate(boolean success, boolean networkFailed) {

	}

}
