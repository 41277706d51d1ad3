/*
 * Adapter that shows a list of strings, one text row per item, and reuses rows through ViewHolder.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norralin.nature.R;

import java.util.ArrayList;
import java.util.List;

public class UploadListAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<String>();
    private Context context;

    public UploadListAdapter(Context context, List<String> items) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show up in getCount and
        // getView.
        this.items = items;
    }

    public void setItems(List<String> items) {
        // Replacing the list does not notify observers; a list already on screen redraws only
        // after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is passed; its holder goes into the tag, so
        // reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.collect_upload_list_item, null);
            holder = new ViewHolder(this);
            holder.textView = (TextView) view.findViewById(R.id.tvCollectUploadListText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(items.get(i));

        return view;
    }
}
