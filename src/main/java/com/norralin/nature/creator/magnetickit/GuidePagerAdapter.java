package com.norralin.nature.creator.magnetickit;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Supplies the guide's ViewPager with prebuilt page views. Each page's View also serves as its key
 * object.
 */
class GuidePagerAdapter extends PagerAdapter
{

	public GuidePagerAdapter(
			GuideActivity activity,
			ArrayList views)
	{
		this.activity = activity;
		this.views = views;
	}

	final GuideActivity activity;
	
	/**
	 * Raw list of View objects, one per page. Its size is the page count.
	 */
	private ArrayList views;

	@Override
	public int getCount()
	{
		return this.views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Inserts the view at index 0 and returns that same object. The identity check in
		// isViewFromObject then matches the page to its view.
		container.addView(
				(View) this.views.get(position), 0);
		return this.views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}
}
