/*
 * Moves the pager back one page and wraps from the first page to the last. For example, with five
 * pages on page 0, page - 1 is -1, so page 4 is shown without smooth scrolling.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    PreviousPageClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int page = activity.viewPager.getCurrentItem();
        if (page - 1 < 0 || page - 1 > activity.mallPagerAdapter.getCount() - 1) {
            activity.viewPager.setCurrentItem(activity.mallPagerAdapter.getCount() - 1);
        } else {
            activity.viewPager.setCurrentItem(page - 1, true);
        }
    }
}
