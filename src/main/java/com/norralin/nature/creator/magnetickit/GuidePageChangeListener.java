package com.norralin.nature.creator.magnetickit;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * Keeps the guide's page-indicator dots in step with the page shown.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{

	GuidePageChangeListener(GuideActivity activity)
	{
		this.activity = activity;
	}

	final GuideActivity activity;
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

	@Override
	public void onPageSelected(int position)
	{
		// Exactly one dot ends up selected, the one whose index equals position. A position beyond
		// the dot list leaves all of them unselected.
		for (int i = 0; i < activity.dotViews.size(); i++)
		{
			if (i == position)
			{
				((ImageView) activity.dotViews.get(i))
						.setSelected(true);
			}
			else
			{
				((ImageView) activity.dotViews.get(i))
						.setSelected(false);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state){}
}
