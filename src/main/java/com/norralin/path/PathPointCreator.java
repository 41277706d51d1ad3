/*
 * Rebuilds a PathPoint from a parcel via readFromParcel; its edges come back with targets only, so
 * weight 1.
 */
package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

final class PathPointCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new PathPoint(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PathPoint[size];
    }
}
