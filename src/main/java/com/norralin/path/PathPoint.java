package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

import com.norralin.building.component.VPoint;

import java.util.ArrayList;

/**
 * A point with additional path data
 */
public final class PathPoint extends VPoint {

    // values
    public int nodeId;
    public int floor;
    public String name;
    public ArrayList edges; // Do not initialize here, initialized in readFromParcel & constructor

    // flags
    private boolean crossFloor = false;



    /*
     * F O R - P A R C E L A B L E -----------------------------------------------*/
    public static final Parcelable.Creator CREATOR = new PathPointCreator();
    // - method: createFromParcel(Parcel)
    protected PathPoint(Parcel source) {
        this.readFromParcel(source);
    }



    /**
     * Constructor
     */
    public PathPoint() {
        this.edges = new ArrayList();
    }


    /**
     * Duplicates a path point.
     *
     * @return a copy of the current object.
     */
    public final PathPoint copy() {
        final PathPoint pp = new PathPoint();
        pp.nodeId = nodeId;
        pp.floor = floor;
        pp.name = name;
        // The copy shares the same edges list with this point, so adding or removing edges on
        // either one shows in both.
        pp.edges = edges;
        pp.crossFloor = crossFloor;
        pp.x = x;
        pp.y = y;
        return pp;
    }


    /**
     * Duplicates a path point.
     *
     * @return a copy of the current object.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final void readFromParcel(Parcel source) {
        // The superclass fields come first. Everything after must be read in the exact order
        // writeToParcel writes it.
        super.readFromParcel(source);
        this.nodeId = source.readInt();
        this.floor = source.readInt();
        this.name = source.readString();

        // Only edge targets are carried, preceded by their count. Each rebuilt PathEdge keeps the
        // default weight of 1.
        int edgesSize = source.readInt();
        int[] edges_targets = new int[edgesSize];
        source.readIntArray(edges_targets);
        this.edges = new ArrayList();
        for (int i = 0; i < edgesSize; i++) {
            PathEdge edge = new PathEdge();
            edge.target = edges_targets[i];
            this.edges.add(edge);
        }
        // The flag travels as one byte, where 1 means true and anything else false.
        this.crossFloor = source.readByte() == 1;

    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.nodeId);
        dest.writeInt(this.floor);
        dest.writeString(this.name);

        // Targets are flattened into an int array. Edge weights are not written.
        int[] edges_targets = new int[this.edges.size()];
        for (int i = 0; i < edges_targets.length; i++) {
            edges_targets[i] = ((PathEdge) this.edges.get(i)).target;
        }
        dest.writeInt(this.edges.size());
        dest.writeIntArray(edges_targets);

        dest.writeByte((byte) (this.crossFloor ? 1 : 0));
    }
}
