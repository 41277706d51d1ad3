/*
 * Callbacks that MapAddMallOverlay fires as a mark is pressed, dragged, dropped, cancelled or
 * released.
 */
package com.norralin.nature.creator.widget;

import android.graphics.Point;

public interface MapAddMallListener {
    void onMallAdded(Point dropPoint);

    void onPressStart();

    void onRelease();

    void onCancelAdd();

    void onEnterFloor();
}
