/*
 * Parcelable.Creator behind GraphPath.CREATOR: createFromParcel delegates to GraphPath's Parcel
 * constructor, and newArray returns a typed GraphPath array.
 */
package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a GraphPath by reading its nodes and distance in writeToParcel order.
 */
final class GraphPathCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new GraphPath(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GraphPath[size];
    }
}
