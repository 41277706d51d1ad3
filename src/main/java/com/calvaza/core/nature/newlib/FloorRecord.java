/*
 * Holds a store id, a sample count, a SparseArray of samples, a label and a GeoPoint, with
 * read-only getters; toString joins the label, count and source with hyphens.
 */
package com.calvaza.core.nature.newlib;

import android.util.SparseArray;

public final class FloorRecord {
    private int storeId;
    private int count;
    private SparseArray samples;
    private String label;
    private GeoPoint source;

    int getStoreId() {
        return this.storeId;
    }

    public int getCount() {
        return this.count;
    }

    SparseArray getSamples() {
        return this.samples;
    }

    @Override
    public String toString() {
        return this.label + "-" + this.count + "-" + this.source;
    }
}
