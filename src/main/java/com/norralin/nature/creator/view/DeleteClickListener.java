/*
 * Handles clicks on a record row's delete button for one bound position. It looks up that row's
 * Route index and hands both the index and the position to the adapter's onRowDelete.
 */
package com.norralin.nature.creator.view;

import android.view.View;

import com.norralin.nature.creator.data.route.Route;

class DeleteClickListener implements View.OnClickListener {
    	final RecordListAdapter owner;	
	private final int position;

	DeleteClickListener(RecordListAdapter owner, int position) {
	        this.owner = owner; 
		this.position = position;
		
	}

	@Override
	public void onClick(View view) {
		int index = ((Route) owner.items.get(position)).index;
		this.owner.onRowDelete(index, position);
	}
}
