package com.norralin.nature.creator.view;

import android.widget.TextView;

/**
 * Cached text views of one message_item row, kept as its tag.
 */
class MessageViewHolder {
	TextView floorText;
	TextView describeText;
	final FloorListAdapter owner;
	MessageViewHolder(FloorListAdapter owner) {
	        this.owner = owner;
	}
}
