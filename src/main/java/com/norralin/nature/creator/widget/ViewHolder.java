/*
 * Per-row cache of a row's text view, stored in the row's tag by UploadListAdapter.
 */
package com.norralin.nature.creator.widget;

import android.widget.TextView;

class ViewHolder {
    TextView textView;
    final UploadListAdapter adapter;

    ViewHolder(UploadListAdapter adapter) {
        this.adapter = adapter;
    }
}
