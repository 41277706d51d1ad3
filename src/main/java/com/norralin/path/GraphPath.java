/*
 * Parcelable container for a route. Nodes are appended or prepended as the route is built, then
 * read back by index, and the whole path is sent through a Parcel using GraphPathCreator.
 */
package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An ordered list of PathPoints with a total distance. The distance is set by the caller and never
 * recomputed from the nodes.
 */
public final class GraphPath implements Parcelable {

    /**
     * Raw list, but only addNode and prependNode fill it, so every element is a PathPoint and
     * getNode's cast holds.
     */
    private ArrayList nodes;
    /**
     * Stays 0 until setDistance is called.
     */
    private float distance;


    // F O R - P A R C E L A B L E ----------------------------------------------------------------------------------
    public static final Parcelable.Creator CREATOR = new GraphPathCreator();

    // - method: createFromParcel(Parcel)
    protected GraphPath(Parcel source){
        this.nodes = new ArrayList();
        // Nodes, then distance, in the same order writeToParcel writes them.
        source.readTypedList(this.nodes, PathPoint.CREATOR);
        this.distance = source.readFloat();
    }


    /**
     * Constructor
     */
    public GraphPath() {
        // A new path has no nodes and a distance of 0.
        this.nodes =  new ArrayList();
    }

    /**
     * @return the distance of the path
     */
    public final float getDistance() {
        return distance;
    }

    /**
     * Gets a node from a path
     *
     * @param nodeIdx index of the node to return
     * @return the desired node.
     */
    public final PathPoint getNode(int nodeIdx) {
        // Returns the stored object, not a copy. Changes to it alter the path.
        return (PathPoint) this.nodes.get(nodeIdx);
    }


    /**
     * Sets the distance of the path
     *
     * @param distance desired distance
     */
    public final void setDistance(float distance) {
        this.distance = distance;
    }


    /**
     * Adds a new node to the current path
     *
     * @param node node to be added
     */
    public final void addNode(PathPoint node) {
        this.nodes.add(node);
    }

    /**
     * @return the amount of nodes the path has
     */
    public final int getNodeCount() {
        return nodes.size();
    }


    /**
     * Prepends a node to the path
     *
     * @param node node to be prepended
     */
    public final void prependNode(PathPoint node) {
        // Inserting at the front shifts every existing node, which is O(n).
        this.nodes.add(0, node);
    }




    @Override
    public final int describeContents() {
        // 0 because the path holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each PathPoint through its own writeToParcel, and the Parcel
        // constructor reads them back with PathPoint.CREATOR.
        dest.writeTypedList(this.nodes);
        dest.writeFloat(this.distance);
    }
}
