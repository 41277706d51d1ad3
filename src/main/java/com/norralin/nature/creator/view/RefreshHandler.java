package com.norralin.nature.creator.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    	final RefreshableListView owner;

	RefreshHandler(RefreshableListView owner) {
	        this.owner = owner;
	}

	// Animates the header height step by step down to the target height
	// (what 0: pull threshold, what 1: fully collapsed).
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int endHeight = 0;
		switch (msg.what) {
		case 0:
			endHeight = owner.pullThreshold;
			break;
		case 1:
			endHeight = 0;
			break;
		}
		// Each step moves a tenth of the remaining gap, at least 1 px, and reschedules
		// immediately. For example, from 200 toward 124 it goes 200, 193, 187, down to 124, then
		// stops. A start below the target does nothing. Unknown codes collapse to 0.
		if (msg.arg1 >= endHeight) {
			owner.setHeaderHeight(msg.arg1);
			int gap = (msg.arg1 - endHeight) / 10;
			if (gap == 0) {
				owner.scrollHandler.sendMessage(owner.scrollHandler
						.obtainMessage(msg.what, msg.arg1 - 1, 0));
			} else {
				owner.scrollHandler.sendMessage(owner.scrollHandler
						.obtainMessage(msg.what, msg.arg1 - gap, 0));
			}
		}
	}
}
