package com.norralin.nature.creator.magnetickit;

import android.view.View;

/**
 * Moves the mall pager forward one page and wraps back to the first after the last.
 */
class NextPageClickListener implements View.OnClickListener
{	
	NextPageClickListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public void onClick(View v)
	{
		int nextItem = activity.viewPager.getCurrentItem() + 1;
		// For example, with 3 pages and page 2 showing, nextItem is 3. That fails the bound, so
		// the pager goes to page 0.
		if (nextItem >= 0
				&& nextItem <= activity.mallPagerAdapter.getCount() - 1)
		{
			activity.viewPager.setCurrentItem(nextItem, true);
		}
		else
		{
			activity.viewPager.setCurrentItem(0);
		}
	}

}
