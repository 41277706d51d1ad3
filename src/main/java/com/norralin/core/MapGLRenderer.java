/*
 * Forwards GLSurfaceView callbacks to MapRenderer. Surface creation runs initGl, a size change
 * runs resizeViewport, and each frame runs drawFrame only while the API key status is OK.
 */
package com.norralin.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class MapGLRenderer implements GLSurfaceView.Renderer {

    private MapRenderer mapRenderer;

    private boolean needsInit = true;

    public MapGLRenderer(MapRenderer m) {
        mapRenderer = m;
    }

    @Override
    public final void onDrawFrame(GL10 g) {
        // Until verification succeeds no frame is drawn, and isKeyValid logs an error on each
        // frame.
        if (CalvaZaSdk.isKeyValid()) {
            mapRenderer.drawFrame(g);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 g, int width, int height) {
        if (needsInit) {
            mapRenderer.resizeViewport(g, width, height);
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 g, EGLConfig config) {
        if (needsInit) {
            mapRenderer.initGl(g);
        }
    }
}
