package com.norralin.path;

import android.os.Parcel;
import android.os.Parcelable;

import com.norralin.building.component.PathSprite;
import com.norralin.building.component.VPoint;

import java.util.ArrayList;

/**
 * 3D mesh defining the route to be followed by the current user.
 * All verts are in z = 0
 */
public final class RouteMesh implements Parcelable{

    private ArrayList points;
    private PathSprite shape;

    //
    private ArrayList vertices = new ArrayList(); //in buildVertices it stores vertices, works as a buffer to save vertex data before converting to array
    private float[] vertexArray = new float[0]; // float x,y,z coords
    private short[] indexArray = new short[0]; // vertex orders

    /*
     * template repeated once per path segment
     */
    private static float[] TEMPLATE = {1F, 1F, 0F, 1F, 1F, 0F, 0F, 0F};
    private static int TEMPLATE_STRIDE = 8;
    /**
     * Static, so it is shared by every RouteMesh. Each constructor starts it again from 0 and adds
     * one stride per segment of its own path.
     */
    private static int totalLength = 0;
    //
    private GraphPath path;
    //--
    private float width = 5F;



    /*
     * F O R - P A R C E L A B L E -----------------------------------------------*/
    public static final Parcelable.Creator CREATOR = new RouteMeshCreator();

    /**
     * Reads in the order writeToParcel writes. The template, its stride and the shared length are
     * read past; the class keeps its own.
     */
    RouteMesh(Parcel source) {
        this.points = new ArrayList();
        source.readTypedList(this.points, PathPoint.CREATOR);
        float[] verts = new float[source.readInt()];
        source.readFloatArray(verts);
        this.vertices = new ArrayList(verts.length);
        for (int i = 0; i < verts.length; i++) {
            this.vertices.add(verts[i]);
        }
        this.width = source.readFloat();
        this.vertexArray = new float[source.readInt()];
        source.readFloatArray(this.vertexArray);
        int[] indices = new int[source.readInt()];
        source.readIntArray(indices);
        this.indexArray = new short[indices.length];
        for (int k = 0; k < indices.length; k++) {
            this.indexArray[k] = (short) indices[k];
        }
        source.readFloatArray(new float[source.readInt()]);
        source.readInt();
        source.readInt();
        this.path = source.readParcelable(GraphPath.class.getClassLoader());
        this.shape = source.readParcelable(PathSprite.class.getClassLoader());
    }

    private RouteMesh(GraphPath path){
        this.path = path;
        points = new ArrayList();
        totalLength = 0;

        for (int i = 0; i < path.getNodeCount(); i++) {
            // getNode returns the stored point, so y is flipped on a copy and the caller's GraphPath
            // keeps its own.
            PathPoint node = path.getNode(i).copy();
            node.y = -node.y;
            points.add(node);
            // One stride per segment: n nodes give n - 1 segments, so 3 nodes add 16.
            if(i>0)
                totalLength += TEMPLATE_STRIDE;
        }

    }
    /*
    * Builds a mesh from the path into an existing shape,
    * setting the expanded template on the shape first.
    * */
    public static PathSprite buildInto(PathSprite shape, GraphPath path){
        RouteMesh mesh = new RouteMesh(path);
        shape.setTexCoords(expandTemplate());
        shape.replacePath(mesh);
        return shape;
    }

    public static PathSprite build(GraphPath path){
        RouteMesh mesh = new RouteMesh(path);
        PathSprite shape =  new PathSprite(mesh);
        shape.setTexCoords(expandTemplate());
        return shape;
    }

    /**
     * Repeats TEMPLATE totalLength / 8 times. For example, totalLength 16 gives 16 floats, which
     * is two copies. It returns null while totalLength is 0.
     */
    private static float[] expandTemplate(){
        if(totalLength>0) {
            float[] expand = new float[totalLength];
            for (int copy = 0; copy < totalLength/ TEMPLATE_STRIDE; copy++)
            {
                for (int i = 0; i < TEMPLATE_STRIDE; i++) {
                    expand[copy* TEMPLATE_STRIDE + i] = TEMPLATE[i];
                }
            }
            return expand;
        }
        return null;
    }

    //init as empty
    public RouteMesh() {
        this.points = new ArrayList();
    }

    public final void clear() {
        // Empties the arrays and points. The vertices buffer and totalLength are left as they are.
        this.vertexArray = new float[0];
        this.indexArray = new short[0];
        this.points.clear();
    }

    public final float[] buildVertices() {
        if ((this.points != null) && (this.points.size() > 0)) {

            int sides = 2;
            int sideTriangles = 2*sides;
            // 4 + 4 × (n - 2) equals 4 × (n - 1), which is four vertices per segment. For example,
            // 3 points give 8 vertices and 24 floats.
            int vertCount = 4+sideTriangles*(this.points.size() - 2);
            int vertexSize = 3; //vertex size
            this.vertices = new ArrayList(vertexSize*vertCount);
            this.vertexArray = new float[vertexSize*vertCount];

            for (int i = 1; i < this.points.size(); i++) {

                VPoint startPt = (VPoint) this.points.get(i - 1);
                VPoint endPt = (VPoint) this.points.get(i);
                VPoint currVector = new VPoint();
                currVector.x = (endPt.x - startPt.x);
                currVector.y = (endPt.y - startPt.y);

                VPoint unitPerpendicular = new VPoint();
                unitPerpendicular.x = -currVector.y;
                unitPerpendicular.y = currVector.x;

                // Two equal consecutive points give length 0, and the offsets below become NaN.
                float length = (float) Math.pow(unitPerpendicular.x * unitPerpendicular.x + unitPerpendicular.y * unitPerpendicular.y, 0.5d);
                unitPerpendicular.x = unitPerpendicular.x / length;
                unitPerpendicular.y = unitPerpendicular.y / length;

                VPoint v0 = new VPoint();
                VPoint v1 = new VPoint();
                VPoint v2 = new VPoint();
                VPoint v3 = new VPoint();

                //offset both segment ends to each side by the width
                v0.x = (startPt.x + (width * unitPerpendicular.x));
                v0.y = startPt.y + (width * unitPerpendicular.y);

                v1.x = (startPt.x - (width * unitPerpendicular.x));
                v1.y = startPt.y - (width * unitPerpendicular.y);

                v2.x = (endPt.x + (width * unitPerpendicular.x));
                v2.y = endPt.y + (width * unitPerpendicular.y);

                v3.x = (endPt.x - (width * unitPerpendicular.x));
                v3.y = endPt.y - (width * unitPerpendicular.y);

                //push them to buffer
                vertices.add(v0.x); vertices.add(v0.y); vertices.add(0F);
                vertices.add(v1.x); vertices.add(v1.y); vertices.add(0F);
                vertices.add(v2.x); vertices.add(v2.y); vertices.add(0F);
                vertices.add(v3.x); vertices.add(v3.y); vertices.add(0F);
            }

            // Boxed Floats from the buffer are unboxed into the primitive array.
            for (int v = 0; v < vertices.size(); v++){
                vertexArray[v] = ((Float) vertices.get(v)).floatValue();
            }

        }
        // With no points, this returns whatever vertexArray already held, which is empty if nothing
        // was built.
        return this.vertexArray;
    }

    public final int vertexCount() {
        // Three floats, x, y and z, per vertex.
        return this.vertexArray.length / 3;
    }



    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // vertices and vertexArray start empty, so a mesh that was never built writes no vertices.
        dest.writeTypedList(this.points);

        dest.writeInt(this.vertices.size());

        float[] verts = new float[vertices.size()];
        for (int i = 0; i < verts.length; i++) {
            verts[i] = ((Float) this.vertices.get(i)).floatValue();
        }
        dest.writeFloatArray(verts);
        dest.writeFloat(this.width);


        dest.writeInt(vertexArray.length);
        dest.writeFloatArray(vertexArray);

        // Shorts are widened to int so they can go through writeIntArray.
        int[] indices = new int[this.indexArray.length];
        for (int k = 0; k < indices.length; k++) {
            indices[k] = this.indexArray[k];
        }
        dest.writeInt(this.indexArray.length);
        dest.writeIntArray(indices);

        dest.writeInt(TEMPLATE.length);
        dest.writeFloatArray(TEMPLATE);

        dest.writeInt(TEMPLATE_STRIDE);

        dest.writeInt(totalLength);

        dest.writeParcelable(this.path, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.shape, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
}
