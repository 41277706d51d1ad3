/*
 * Builds a path of three points at x 0, 100 and 200, all on y 50, runs RouteMesh.build on it and
 * expects the middle point's y to be unchanged. A fresh RouteMesh then goes through a Parcel and
 * must come back with no vertices.
 */
package com.norralin.path;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The route mesh leaves the path it is built from as it was, and parcels before it is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteMeshTest {

    @Test
    public void meshKeepsItsPathAndAnUnbuiltMeshSurvivesAParcelRoundTrip() {
        GraphPath path = new GraphPath();
        for (int i = 0; i < 3; i++) {
            PathPoint node = new PathPoint();
            node.x = 100 * i;
            node.y = 50;
            path.addNode(node);
        }
        RouteMesh.build(path);
        assertEquals(50, path.getNode(1).y, 0);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new RouteMesh(), 0);
        // Rewinds the parcel so the read starts at the written object rather than past its end.
        parcel.setDataPosition(0);
        RouteMesh restored = parcel.readParcelable(RouteMesh.class.getClassLoader());
        parcel.recycle();
        assertEquals(0, restored.vertexCount());
    }
}
