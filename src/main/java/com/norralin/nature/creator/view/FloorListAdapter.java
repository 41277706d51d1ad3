/*
 * Adapts a raw list of floor names to rows inflated from my_floor_text. A font is loaded once from
 * the app's assets and set on each newly inflated row.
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

/**
 * Floor names for the HorizontalListView floor strip; every row is a TextView, as the strip's
 * gesture listener expects.
 */
public class FloorListAdapter extends BaseAdapter {
	private ArrayList floorNames;
	private LayoutInflater inflater;
	private Typeface typeface;

	public FloorListAdapter(Context context, ArrayList floorNames) {
		this.floorNames = floorNames;
		inflater = LayoutInflater.from(context);
		// The font is loaded once here and applied only when a row is first inflated. Recycled
		// rows already carry it.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Expansiva.otf");
	}

	@Override
	public int getCount() {
		return floorNames.size();
	}

	@Override
	public Object getItem(int position) {
		return floorNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when names are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is assumed to be a TextView inflated earlier by this adapter.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) inflater.inflate(R.layout.my_floor_text, null);
			text.setTypeface(typeface);
		}
		// Each entry must be a CharSequence, or this cast throws.
		text.setText((CharSequence) floorNames.get(position));
		return text;
	}

}
