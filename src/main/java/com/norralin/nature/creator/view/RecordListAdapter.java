/*
 * Shows a list of Route records, each row with a checkbox, a delete button and a reverse button.
 * Subclasses receive user actions through the abstract callbacks. Rows use the holder pattern.
 * Fresh click listeners capture the row position and holder on every bind, because recycled views
 * move between positions. selectedPosition marks the one row whose reverse button currently reads
 * 取消. Any notifyDataSetChanged clears it.
 */
package com.norralin.nature.creator.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.norralin.nature.R;
import com.norralin.nature.creator.data.route.Route;

import java.util.ArrayList;

public abstract  class RecordListAdapter extends BaseAdapter {
	/**
	 * Every element is cast to Route, so anything else stored here fails on bind or on click.
	 */
	ArrayList items;	
	private Context context;
	private LayoutInflater inflater = null;
        private boolean editable = false;
	public abstract void onRowSelected(int index);
	public abstract void onRowDelete(int index, int position);	
	public abstract void onCheckChanged(int index, boolean checked);
	public abstract void onListEmpty();
	public abstract void onReverseCancel();
	public RecordListAdapter(ArrayList items, Context context, boolean editable ) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.editable = editable;
	}
	public void deleteItem(int position) {
		// The route is reported as unchecked before removal, because afterwards its index can no
		// longer be read at this position.
		onCheckChanged(((Route) items.get(position)).index, false);
		items.remove(position);
		this.notifyDataSetChanged();
		if (items.size() == 0) {
			this.onListEmpty();
		}
	}
	/**
	 * -1 means no row is selected. ReverseClickListener sets it to a row position and clears it
	 * again.
	 */
	int selectedPosition = -1;
	public void clearSelection() {
		selectedPosition = -1;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecordViewHolder holder;
		final RecordListAdapter owner = this;
		if (convertView == null) {
			holder = new RecordViewHolder(owner);
			convertView = inflater.inflate(R.layout.record_list_group_layout,
					null);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.btnDelete);
			holder.reverseButton = (Button) convertView
					.findViewById(R.id.btnReverse);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkHightLight);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
                // A route with count 1 never shows the reverse button. Non-editable lists hide it
                // for every row.
                if(this.editable){
    		   if (((Route) items.get(position)).count == 1) {
	    		holder.reverseButton.setVisibility(View.INVISIBLE);
		     } else {
	      		holder.reverseButton.setVisibility(View.VISIBLE);
		     }
		}else{
		   holder.reverseButton.setVisibility(View.INVISIBLE);
		}
		if (position == selectedPosition) {
			holder.reverseButton.setText("取消");
			
		} else {
			holder.reverseButton.setText("逆向");
		}

		Log.d("RecordRuleShowBug", "position:"+position+",lineNum:"+((Route) items
        .get(position)).index) ;
		holder.checkBox.setText(((Route) items.get(position)).index + "");
		holder.deleteButton.setFocusable(false);
		holder.deleteButton.setClickable(true);
		// A new listener per bind keeps the captured position current. A stale one from a recycled
		// view would act on the wrong route.
		holder.deleteButton
				.setOnClickListener(new DeleteClickListener(owner, position));

		holder.reverseButton.setFocusable(false);
		holder.reverseButton.setClickable(false);
		holder.reverseButton
				.setOnClickListener(new ReverseClickListener(owner,position, holder));

		holder.checkBox.setButtonDrawable(R.drawable.route_check_btn);
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(true);
		holder.checkBox.setOnClickListener(new CheckClickListener(owner,holder, position));
		holder.checkBox.setChecked(((Route) items.get(position)).enabled);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Cleared after the super call. getView runs in the later layout pass, so every rebound
		// reverse button shows 逆向 again.
		selectedPosition = -1;
	}

}
