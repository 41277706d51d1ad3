/*
 * Toggles reverse mode for one bound record row. If another row, or none, is selected, it reports
 * this route's index through onRowSelected, labels the button 取消 and makes this row the selected
 * one. Clicking the selected row again calls onReverseCancel, restores 逆向 and clears the selection
 * to -1.
 */
package com.norralin.nature.creator.view;

import android.view.View;

import com.norralin.nature.creator.data.route.Route;

class ReverseClickListener implements View.OnClickListener {
    	final RecordListAdapter owner;
	private final int position;
    	private final RecordViewHolder holder;
	ReverseClickListener(RecordListAdapter owner,int position, RecordViewHolder holder) {
	        this.owner = owner;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.selectedPosition != position) {

			int index = ((Route) owner.items.get(position)).index;
			this.owner.onRowSelected(index);
			
			holder.reverseButton.setText("取消");
			this.owner.selectedPosition = position;
		} else {
		        this.owner.onReverseCancel();
			holder.reverseButton.setText("逆向");
			this.owner.selectedPosition = -1;
		}

	}
}
