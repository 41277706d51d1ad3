package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Path2 by reading its nodes and distance in writeToParcel order.
 */
final class Path2Creator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new Path2(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Path2[size];
    }
}
