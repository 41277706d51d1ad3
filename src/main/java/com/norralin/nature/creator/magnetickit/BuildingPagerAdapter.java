/*
 * Pager adapter with one page per entry in the activity's mall list, each titled with the building
 * name. Each page inflates a mall_list layout and fills its refreshable list through the
 * activity's setupFloorList. A no-floor placeholder is shown when that call returns false. Item
 * clicks and long clicks on the floor list go to listeners that reach the activity through this
 * adapter.
 */
package com.norralin.nature.creator.magnetickit;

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
        return activity.mallList.size();
    }

    /**
     * 获取标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return activity.mallList.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = activity.inflater.inflate(R.layout.mall_list, null);
        RelativeLayout rlNoFloorLayout = (RelativeLayout) view.findViewById(R.id.rlNoFloorLayout);
        RefreshableListView listView = (RefreshableListView) view.findViewById(R.id.loading_map_list);
        // The tag is the page position as a string, so this list can be found again by its
        // position.
        listView.setTag("" + position);
        listView = (RefreshableListView) listView.findViewWithTag("" + (position));
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(activity.getResources().getDrawable(R.color.list_divider));
        listView.setDividerHeight(1);
        if (!activity.setupFloorList(listView, activity.mallList.get(position).name, position)) {
            rlNoFloorLayout.setVisibility(View.VISIBLE);
        } else {
            rlNoFloorLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new ListItemClickListener(this));
        listView.setOnItemLongClickListener(new FloorLongClickListener(this));
        // The page is inserted at index 0 of the pager container. destroyItem removes the same
        // view object, and isViewFromObject matches pages by identity.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged,
        // so pages reflect reloaded mall and floor data.
        return POSITION_NONE;
    }
}
