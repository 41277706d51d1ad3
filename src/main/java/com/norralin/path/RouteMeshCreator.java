/*
 * Rebuilds a RouteMesh from a parcel; the template, stride and shared length it wrote are skipped,
 * not restored.
 */
package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteMeshCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RouteMesh(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RouteMesh[size];
    }
}
