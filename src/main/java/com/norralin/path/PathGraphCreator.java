/*
 * Rebuilds a PathGraph from a parcel through its (Parcel, byte) constructor and makes PathGraph
 * arrays for Parcelable.
 */
package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

final class PathGraphCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new PathGraph(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PathGraph[size];
    }
}
