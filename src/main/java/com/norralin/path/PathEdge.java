/*
 * Target node id and weight of one edge; buildWeights stores the weight both ways.
 */
package com.norralin.path;

public final class PathEdge {
    public int target;
    public float weight = 1F;
}
