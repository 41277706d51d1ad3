/*
 * Moves the building pager one page back, wrapping from the first page to the last.
 */
package com.norralin.map;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    PrevPageClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int nextIndex = activity.mallPager.getCurrentItem() - 1;
        // With 3 pages and page 0 current, nextIndex -1 fails the check, so the pager jumps to
        // page 2 without animation.
        if (nextIndex >= 0 && (nextIndex <= (activity.pagerAdapter.getCount() - 1))) {
            activity.mallPager.setCurrentItem((activity.mallPager.getCurrentItem() - 1), true);
        } else {
            activity.mallPager.setCurrentItem(activity.pagerAdapter.getCount() - 1);
        }
    }
}
