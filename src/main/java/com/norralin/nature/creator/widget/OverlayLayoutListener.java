/*
 * Global layout callback that recomputes the overlay's pixel sizes from the display metrics and
 * repositions its button and separator after each layout pass.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MapAddMallOverlay overlay;
    private final Context context;

    OverlayLayoutListener(MapAddMallOverlay overlay, Context context) {
        this.overlay = overlay;
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        // View.getDisplay exists only from API 17, hence the resources fallback on older devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            overlay.getDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        overlay.density = dm.density;
        overlay.margin = dm.density * 10;
        overlay.offsetPx = (int) (dm.density * overlay.offsetDp);
        // The separator is placed offsetPx above the overlay's bottom edge.
        overlay.setSeparate(overlay.getHeight() - overlay.offsetPx);
    }
}
