/*
 * Serves a fixed list of prebuilt tutorial page views to a ViewPager. Each page's key object is
 * the view itself, which is why isViewFromObject is a plain reference comparison. A page view is
 * added to the container when it is instantiated and removed when it is destroyed.
 */
package com.norralin.nature.creator.magnetickit;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class PositionTutorialPagerAdapter extends android.support.v4.view.PagerAdapter {
    final PositionTutorialActivity activity;
    
    private ArrayList views;
    
    public PositionTutorialPagerAdapter(PositionTutorialActivity activity,
            ArrayList views){  
        this.activity = activity;
        this.views = views;  
    }  
  
    @Override  
    public int getCount() {  
        // The page count follows the list size, so the list must be non-null before the pager asks
        // for it.
        return views.size();  
    }  
  
    @Override  
    public boolean isViewFromObject(View view,
            Object object) {  
        return view == object;  
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View)views.get(position),
                0);
        return views.get(position);  
    } 
  
    /**
     * The container is cast to ViewPager, so this adapter works only inside one; any other
     * container throws ClassCastException.
     */
    @Override  
    public void destroyItem(ViewGroup container,
            int position,
            Object object) {  
        ((ViewPager)container).removeView((View)object);  
    }  
}
