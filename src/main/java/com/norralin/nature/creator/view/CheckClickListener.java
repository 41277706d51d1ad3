/*
 * Handles clicks on a record row's checkbox. It copies the box's new checked state into the Route
 * at the bound position, then reports that route's index and state to the adapter.
 */
package com.norralin.nature.creator.view;

import android.view.View;

import com.norralin.nature.creator.data.route.Route;

class CheckClickListener implements View.OnClickListener {
    	final RecordListAdapter owner;
    	private final RecordViewHolder holder;
	private final int position;

	CheckClickListener(RecordListAdapter owner, RecordViewHolder holder, int position) {
	        this.owner = owner;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// This is read after the click has already toggled the box, so it is the new state.
		boolean isChecked = holder.checkBox.isChecked();
		((Route) owner.items.get(position)).setEnabled(isChecked);
		this.owner.onCheckChanged(((Route) owner.items.get(position)).index, isChecked);
	}
}
