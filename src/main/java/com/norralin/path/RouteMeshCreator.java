package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteMeshCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        // Returns an empty mesh without reading the parcel. The data that writeToParcel wrote is
        // left unread.
        return new RouteMesh();
    }

    @Override
    public final Object[] newArray(int size) {
        return new RouteMesh[size];
    }
}
