/*
 * Holds one record row's delete, reverse and checkbox views, plus the adapter that created them.
 */
package com.norralin.nature.creator.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

public class RecordViewHolder {
	ImageButton deleteButton;
	Button reverseButton;
	CheckBox checkBox;
	final RecordListAdapter owner;
	public RecordViewHolder(RecordListAdapter owner){
	    this.owner = owner;
	}
}
