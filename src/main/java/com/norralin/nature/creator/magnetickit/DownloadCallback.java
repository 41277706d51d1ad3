/*
 * Auth listener whose config callback receives the mall list JSON. On success it caches the first
 * list to a text file, parses it and then the optional public list into the activity, refreshes
 * the map view, and posts a ListRefreshRunnable to the UI thread. On failure it sends the user to
 * login. The loading dialog is dismissed in both cases.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.auth.AuthListener;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.view.RefreshableListView;

class DownloadCallback implements AuthListener {

    private final AuthManager failureHandler;
    private final RefreshableListView listView;
    final LoadingMapSourceActivity activity;

    DownloadCallback(LoadingMapSourceActivity activity,
                     AuthManager failureHandler,
                     RefreshableListView listView) {
        this.activity = activity;
        this.failureHandler = failureHandler;
        this.listView = listView;
    }

    @Override
    public void onLogin(boolean success, String serverId) {

    }

    @Override
    public void onConfig(boolean success, String json, String publicJson) {
        if (success) {
            activity.pathHelper.writeText("jsons/", "json_source_list", ".txt", json);
            activity.parseMallList(json, false);
            // Without a public list the second parse, the one passed true, is skipped.
            if (publicJson != null && !publicJson.equals("")) {
                activity.parseMallList(publicJson, true);
            }

            activity.refreshMallView();
            activity.runOnUiThread(new ListRefreshRunnable(this));
        } else {
            failureHandler.redirectToLogin(activity);
        }
        activity.loadingDialog.dismiss();

        // The list view may be null, so refresh completion is signalled only when one was
        // supplied.
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onValidate(boolean success, boolean validKey) {

    }
}
