/*
 * Adapter that inflates message_item rows and fills their two TextViews from each row Map, both in
 * one font loaded from assets. Views are reused through a MessageViewHolder kept as the row's tag.
 */
package com.norralin.nature.creator.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.nature.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows are Maps read by the keys "floor" and "describe", whose values must be CharSequence.
 */
public class MessageListAdapter extends BaseAdapter {
	/**
	 * Raw list of Maps that getCount and getItem read directly, so changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private Typeface typeface;

	public MessageListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// Loaded once per adapter. A missing asset makes the constructor throw.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Expansiva.otf");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are positions, so they are not stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			// A holder is made only for freshly inflated rows; recycled rows keep theirs in the
			// tag, which saves a findViewById per bind.
			holder = new MessageViewHolder(this);
			// Inflating with a null parent leaves the row root's layout params from the XML
			// unapplied.
			convertView = inflater.inflate(R.layout.message_item, null);
			holder.floorText = (TextView) convertView.findViewById(R.id.msg);
			holder.describeText = (TextView) convertView
					.findViewById(R.id.msgNickName);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// The typeface is set on every bind, recycled rows included.
		holder.floorText.setTypeface(typeface);
		// A missing key gives null text; a value that is not a CharSequence throws
		// ClassCastException.
		holder.floorText
				.setText((CharSequence) ((Map) items.get(position)).get("floor"));

		holder.describeText.setTypeface(typeface);
		holder.describeText
				.setText((CharSequence) ((Map) items.get(position)).get("describe"));
		return convertView;
	}

}
