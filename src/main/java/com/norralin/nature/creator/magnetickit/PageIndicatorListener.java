/*
 * Keeps the tutorial's page dots in step with the ViewPager. When a page is selected, the dot at
 * that index is marked selected and every other dot is cleared, so one dot is lit whenever the
 * position is within the dot list. The scroll callbacks do nothing.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.ImageView;

class PageIndicatorListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PositionTutorialActivity activity;
    
    PageIndicatorListener(PositionTutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.dotViews.size(); i ++) {
            if (i == position) {
                ((ImageView) activity.dotViews.get(i)).setSelected(true);
            } else {
                ((ImageView) activity.dotViews.get(i)).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
}
