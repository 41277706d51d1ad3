/*
 * Holds the floor and description text views of one message row, plus its owning adapter.
 */
package com.norralin.nature.creator.view;

import android.widget.TextView;

class MessageViewHolder {
	TextView floorText;
	TextView describeText;
	final MessageListAdapter owner;
	MessageViewHolder(MessageListAdapter owner) {
	        this.owner = owner;
	}
}
