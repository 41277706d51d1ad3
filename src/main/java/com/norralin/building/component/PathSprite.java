/*
 * Draws a RouteMesh as one red triangle strip built from the mesh's vertices; replacePath swaps
 * the mesh and lays it out again.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.norralin.core.MapBitmaps;
import com.norralin.path.RouteMesh;

import javax.microedition.khronos.opengles.GL10;

public final class PathSprite extends VBasicUnit {
    private RouteMesh path;

    public PathSprite(RouteMesh path) {
        super();
        setPath(path);
        setTexture(MapBitmaps.getPathBitmap());
    }

    PathSprite(Parcel in) {
        super(in);
        path = in.readParcelable(RouteMesh.class.getClassLoader());
    }

    /**
     * path must not be null, since its vertices are built here at once.
     */
    private void setPath(RouteMesh path) {
        this.path = path;
        setVertices(path.buildVertices());
        setColor(1,0,0,1);
    }

    @Override
    public final void layout(float scale, float viewportWidth, float viewportHeight) {
        super.layout(scale, viewportWidth, viewportHeight);
    }

    public final void replacePath(RouteMesh path) {
        setPath(path);
        // Re-runs layout with the scale and bounds already stored on the unit, so the caller need
        // not pass the viewport again.
        layout(scale, boundsWidth, boundsHeight);
    }

    @Override
    public final void draw(GL10 gl) {
        if (path != null) {
            // Draws the strip directly with the mesh's vertex count rather than through the base
            // draw; a missing or empty mesh draws nothing.
            if (path.vertexCount() > 0) {
                this.beginDraw(gl);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, path.vertexCount());
                this.endDraw(gl);
            }
        }
    }

    public final void resetPath() {
        path.clear();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeParcelable(path, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

}
