/*
 * A Runnable whose only action is to ask the list view for a new layout pass.
 */
package com.norralin.nature.creator.view;

class HorizontalRelayoutTask implements Runnable {
    	final HorizontalListView listView;
	HorizontalRelayoutTask(HorizontalListView listView) {
	        this.listView = listView;
	    }

	@Override
	public void run() {
	        listView.requestLayout();
	    }
}
