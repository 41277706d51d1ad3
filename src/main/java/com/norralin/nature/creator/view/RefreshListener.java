/*
 * Callback invoked by showRefreshing, receiving the list that started the refresh.
 */
package com.norralin.nature.creator.view;

public interface RefreshListener {
	public void onRefresh(RefreshableListView listView);
}
