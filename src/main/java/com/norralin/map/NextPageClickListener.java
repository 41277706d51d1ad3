/*
 * Moves the building pager one page forward, wrapping to the first page after the last.
 */
package com.norralin.map;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    NextPageClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int nextIndex = activity.mallPager.getCurrentItem() + 1;
        // With 3 pages and page 2 current, nextIndex 3 fails this bound, so the pager jumps to 0
        // without animation.
        if (nextIndex >= 0 && (nextIndex <= (activity.pagerAdapter.getCount() - 1))) {
            activity.mallPager.setCurrentItem((activity.mallPager.getCurrentItem() + 1), true);
        } else {
            activity.mallPager.setCurrentItem(0);
        }
    }
}
