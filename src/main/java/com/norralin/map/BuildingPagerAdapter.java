/*
 * Pager adapter with one page per entry of the activity's buildings list, each titled by the
 * building name. Each page inflates the mall_list layout and lets the activity fill its list with
 * that building's floors. A no-floor hint is shown when nothing is bound, and item clicks go to
 * FloorItemClickListener. Returning POSITION_NONE makes the pager rebuild every page on
 * notifyDataSetChanged, so list changes show at once.
 */
package com.norralin.map;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norralin.nature.R;
import com.norralin.nature.creator.view.RefreshableListView;

class BuildingPagerAdapter extends PagerAdapter {
    final LoadingMapSourceActivity activity;

    BuildingPagerAdapter(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.buildings.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.buildings.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout tab = (RelativeLayout) activity.inflater.inflate(R.layout.mall_list, null);
        RelativeLayout hintLayout = (RelativeLayout) tab.findViewById(R.id.rlNoFloorLayout);
        final RefreshableListView refreshableListView = (RefreshableListView) tab
                .findViewById(R.id.loading_map_list);
        // The list is tagged with its position as a string. findViewWithTag called on the list
        // itself returns that same list when the tag matches, so the calls below all act on this
        // list.
        refreshableListView.setTag("" + position);
        ((RefreshableListView) refreshableListView.findViewWithTag("" + position)).setHeaderDividersEnabled(false);
        ((RefreshableListView) refreshableListView.findViewWithTag("" + position)).setDivider(activity.getResources().getDrawable(R.color.list_divider));
        ((RefreshableListView) refreshableListView.findViewWithTag("" + position)).setDividerHeight(1);
        // bindFloorList reports whether the building has floors: false shows the hint layout and
        // true hides it.
        boolean hasFloors = activity.bindFloorList(((RefreshableListView) refreshableListView.findViewWithTag("" + position)), activity.buildings.get(position).name, position);
        if (!hasFloors) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
        ((RefreshableListView) refreshableListView.findViewWithTag("" + position)).setOnItemClickListener(new FloorItemClickListener(this));
        // The page view is itself the page object. destroyItem removes this same view, and
        // isViewFromObject matches it by identity.
        container.addView(tab, 0);
        return tab;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
