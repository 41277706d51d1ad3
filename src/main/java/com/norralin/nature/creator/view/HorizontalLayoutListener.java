/*
 * Runs the list view's relayout once per request from a global-layout callback. It acts only while
 * needsRelayout is set and clears the flag afterwards, so later layout passes skip it.
 */
package com.norralin.nature.creator.view;

import android.view.ViewTreeObserver;

class HorizontalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    	final HorizontalListView listView;
	HorizontalLayoutListener(HorizontalListView listView) {
	        this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
	        if (listView.needsRelayout) {
	            listView.relayout();
	            listView.needsRelayout = false;
	        }
	}
}
