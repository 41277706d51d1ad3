/*
 * Relays adapter events to a HorizontalListView. A change sets its dataChanged flag under the
 * view's lock, the same lock onScroll takes. An invalidation resets the view. Both then redraw and
 * request a new layout.
 */
package com.norralin.nature.creator.view;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    	final HorizontalListView listView;
	HorizontalDataObserver(HorizontalListView listView) {
	        this.listView = listView;
	    }

	    @Override
	    public void onChanged() {
	        synchronized (listView) {
	            listView.dataChanged = true;
	        }
	        listView.invalidate();
	        listView.requestLayout();
	    }

	    @Override
	    public void onInvalidated() {
	    	listView.reset();
	        listView.invalidate();
	        listView.requestLayout();
	    }
}
