/*
 * Callback receiving a rectangle's new left, top, right and bottom edges.
 */
package com.norralin.nature.creator.widget;

public interface RectChangeListener {
    void onRectChanged(float left, float top, float right, float bottom);
}
