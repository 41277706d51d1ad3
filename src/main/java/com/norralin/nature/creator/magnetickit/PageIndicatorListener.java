package com.norralin.nature.creator.magnetickit;

import android.widget.ImageView;

class PageIndicatorListener implements android.support.v4.view.dd {
    final PositionTutorialActivity activity;
    
    PageIndicatorListener(PositionTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    /**
     * Marks only the dot at position as selected and clears all others, so exactly one dot is lit
     * when position is in range.
     */
    @Override
    public void a(int position) {
        // Every element of dotViews must be an ImageView or the cast throws.
        for (int i = 0; i < activity.dotViews.size(); i ++) {
            if (i == position) {
                ((ImageView) activity.dotViews.get(i)).setSelected(true);
            } else {
                ((ImageView) activity.dotViews.get(i)).setSelected(false);
            }
        }
    }

    @Override
    public void b(int state) {
        
    }
    
}
