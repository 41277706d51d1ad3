package com.norralin.path;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Path graph
 */
public final class PathGraph implements Parcelable {

    // nodes
    private int nodeCount;
    private PathPoint nodes[];
    private float weights[][];


    // F O R - P A R C E L A B L E ----------------------------------------------------------------------------------
    public static final Parcelable.Creator CREATOR = new PathGraphCreator();

    // - method: createFromParcel(Parcel, byte)
    private PathGraph(Parcel source) {
        // Nodes, weights, then nodeCount: this order must match writeToParcel.
        // readValue gives the arrays back as Parcelable[] and Object[], so they are copied into
        // the typed arrays.
        Object[] nodeValues = (Object[]) source.readValue(PathPoint.class.getClassLoader());
        this.nodes = Arrays.copyOf(nodeValues, nodeValues.length, PathPoint[].class);
        Object[] weightValues = (Object[]) source.readValue(PathPoint.class.getClassLoader());
        this.weights = Arrays.copyOf(weightValues, weightValues.length, float[][].class);
        this.nodeCount = source.readInt();
    }

    /**
     * The byte only sets this signature apart from the private constructor, so PathGraphCreator
     * can reach it.
     */
    PathGraph(Parcel source, byte unused) {
        this(source);
    }


    /**
     * Constructor
     *
     * @param pointsCount required number of points
     */
    public PathGraph(int pointsCount) {
        this.nodeCount = pointsCount;
        // Default: no edges between nodes
        this.nodes = new PathPoint[pointsCount];
        this.weights = new float[pointsCount][pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            nodes[i] = new PathPoint();

            for (int j = 0; j < pointsCount; j++) {
                // 1E08F marks "no edge". Dijkstra never picks a node whose best distance is still
                // exactly this value. buildWeights overwrites it for real edges.
                weights[i][j] = 1E08F;
            }
        }
    }

    /**
     * Gets the index of a specific path point by its {@code nodeId}
     *
     * @param nodeId id of the node
     * @return the position of the node with pointIndex = nodeId in graph
     */
    private int indexOf(int nodeId) {
        // A linear scan in which the first node with a matching id wins. It returns -1 when no
        // node has the id.
        for (int i = 0; i < this.nodeCount; i++) {
            if (nodeId == this.nodes[i].nodeId) return i;
        }
        return -1;
    }


    /**
     * Duplicates a path point by their indexes.
     *
     * @param nodeID the id of the node to be duplicated
     * @return a duplicate of the node, or null if ID index not found
     */
    private PathPoint copyNode(int nodeID) {
        int index = this.indexOf(nodeID);
        PathPoint node = null;
        if (index != -1) {
            node = this.nodes[index].copy();
        }
        return node;
    }


    /**
     * Gets a path from one point to another.
     *
     * @param node1IDx id of the node where the path will start
     * @param node2IDx id of the node where the path will end
     * @return the desired path
     */
    private GraphPath pathBetween(int node1IDx, int node2IDx) {
        GraphPath[] paths = this.dijkstra(node1IDx, node2IDx);
        if (paths != null) {
            // Dijkstra's result is indexed by position in nodes, not by nodeId, so the id is
            // converted first.
            return paths[this.indexOf(node2IDx)];
        }
        return null;
    }


    /**
     * Dijkstra's algorithm from one node towards another.
     *
     * @param node1IDx id of the node where the path will start
     * @param node2IDx id of the node where the path will end
     * @return an array of {@link GraphPath} objects, each one representing one path from {@code node1IDx}
     * to each one in the graph, if both parameters are found in the graph; otherwise {@code null}.
     */
    private synchronized GraphPath[] dijkstra(int node1IDx, int node2IDx) {
        // Array-based Dijkstra, O(n²) in nodeCount. Every path begins with a copy of the source,
        // and a node's own copy is appended when it is settled. The method returns early once the
        // target is settled, so other entries may be unfinished. It returns null if either id is
        // missing.
        GraphPath[] path = new GraphPath[this.nodeCount];
        boolean spt[] = new boolean[this.nodeCount]; // Shortest Path Tree
        float min;
        int leastcostpoint = 0;

		/*
         * INITIALIZE TABLES
		 * Initialize each path with the direct weight from the source and the shortest path tree empty
		 */
        node1IDx = indexOf(node1IDx);
        node2IDx = indexOf(node2IDx);
        if (node1IDx < 0 || node2IDx < 0)
            return null;

        for (int i = 0; i < this.nodeCount; i++) {
            spt[i] = false;
            path[i] = new GraphPath();

            // Each start distance is the direct weight from the source, 1E08F where there is no
            // edge.
            path[i].setDistance(this.weights[node1IDx][i]);
            path[i].addNode(nodes[node1IDx].copy());

        }


		/* distance for source is 0; include it in the SPT */
        path[node1IDx].setDistance(0F);
        spt[node1IDx] = true;

        // At most nodeCount - 1 further nodes can be settled after the source.
        for (int i = 1; i < this.nodeCount; i++) {
            min = 1E08F;

            // Find point with least distance
            for (int j = 0; j < this.nodeCount; j++) {
                if (!spt[j] && path[j].getDistance() < min) {
                    min = path[j].getDistance();
                    leastcostpoint = j;
                }
            }

            // Every unsettled node is still unreachable. The target keeps its 1E08F distance.
            if (min == 1E08F) { // Dijkstra's work is over
                break;
            }

            spt[leastcostpoint] = true; // Include least cost point in SPT

            path[leastcostpoint].addNode(nodes[leastcostpoint].copy());

            if (leastcostpoint == node2IDx) {
                return path;
            }


			/* Give preference to the path through this point for all neighbors */
            for (int j = 0; j < nodeCount; j++) {
                // Update point if it is not in SPT and if two conditions hold:
                // 1) There is an arc from leastcostpoint to j
                // 2) distance to j through leastcostpoint is smaller than current distance
                if (!spt[j] && path[leastcostpoint].getDistance() + weights[leastcostpoint][j] < path[j].getDistance()) {
                    // j's path is rebuilt from copies of leastcostpoint's nodes. j itself is
                    // appended only once j is settled.
                    path[j] = new GraphPath();

                    for (int k = 0; k < path[leastcostpoint].getNodeCount(); k++) {
                        path[j].addNode(path[leastcostpoint].getNode(k).copy());
                    }
                    path[j].setDistance((path[leastcostpoint].getDistance() + weights[leastcostpoint][j]));
                }
            }
        }
        return path;
    }


    /**
     * Gets a path from one point to another.
     *
     * @param node1ID nodeID of the first node in the path
     * @param node2ID nodeID of the last node in the path
     * @return the desired path
     */
    public final GraphPath findPath(int node1ID, int node2ID) {
        GraphPath path = pathBetween(node1ID, node2ID);
        if (path == null)
            return null;

        if (path.getDistance() >= 1E08F)
            return null;

        return path;
    }


    /**
     * Gets the route from a coordinate to a node
     *
     * @param pt     point
     * @param nodeID node ID
     * @param floor  floor
     * @return the route from the nearest point to the specified node
     */
    public final GraphPath nearestPath(PointF pt, int nodeID, int floor) {
        // The nearest node is picked by straight-line distance among nodes on the same floor only.
        // On a tie the earlier node wins, and nodes 99999 or more away are never chosen.
        int nearestNode = -1;
        float minDist = 99999F;
        float x = pt.x;
        float y = pt.y;

        for (int i = 0; i < nodeCount; i++) {
            PathPoint node = nodes[i];
            if (node.floor != floor) continue;
            float dist = (float) Math.sqrt((x - node.x) * (x - node.x) + (y - node.y) * (y - node.y));
            if (minDist > dist) {
                nearestNode = node.nodeId;
                minDist = dist;
            }
        }

        if (nearestNode == -1)
            return null;

        GraphPath path = pathBetween(nearestNode, nodeID);
        if (path == null)
            return null;

        // The start is a fresh point holding only the query x, y and floor. Its other fields keep
        // their defaults.
        PathPoint start = new PathPoint();
        start.x = pt.x;
        start.y = pt.y;
        start.floor = floor;
        path.prependNode(start);
        if (path.getDistance() >= 1E08F)
            return null;
        return path;
    }

    /**
     * Fills the weight matrix from the edges of every node
     */
    public final void buildWeights() {
        // Call this after every node has been set. Each edge writes both directions, so the graph
        // is undirected. A later edge between the same pair overwrites the earlier weight.
        for (int i = 0; i < nodes.length; i++) {
            PathPoint pathPoint = nodes[i];
            ArrayList edges = pathPoint.edges;
            for (int j = 0; j < edges.size(); j++) {
                int from = pathPoint.nodeId;
                int to = ((PathEdge) edges.get(j)).target;
                float weight = ((PathEdge) edges.get(j)).weight;

                // An id that is not in the graph gives -1 here, and the array access then throws.
                int fromIdx = indexOf(from);
                int toIdx = indexOf(to);
                this.weights[fromIdx][toIdx] = weight;
                this.weights[toIdx][fromIdx] = weight;
            }
        }
    }


    /**
     * Sets a node in the graph.
     *
     * @param pathPoint PathPoint to be added in the graph
     * @param index     index in the graph (0-based)
     */
    public final void setNode(PathPoint pathPoint, int index) {
        // Replaces the default point created by the constructor. nodeCount is unchanged, so index
        // must be below it.
        this.nodes[index] = pathPoint;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Order must match the reading constructor: nodes, weights, nodeCount.
        dest.writeValue(this.nodes);
        dest.writeValue(this.weights);
        dest.writeInt(this.nodeCount);
    }

}
