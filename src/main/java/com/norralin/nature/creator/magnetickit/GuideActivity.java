/*
 * Shows a three-page introduction in a ViewPager with a row of indicator dots. The first dot is
 * selected at start. initPages inflates the pages and gives the register and login buttons on the
 * last page their own listener objects. It then builds one dot per page and hands the page list to
 * the pager adapter. A page-change listener object built with this activity is attached to the
 * pager.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norralin.nature.R;

import java.util.ArrayList;

public class GuideActivity extends Activity{
	private ViewPager viewPager;
	private ArrayList pageViews;
	private LinearLayout indicatorLayout;
	ArrayList dotViews;
	
	
	private void initPages() {
		
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View guideView1 = inflater.inflate(R.layout.guide_one, null);
		View guideView2 = inflater.inflate(R.layout.guide_two, null);
		View guideView3 = inflater.inflate(R.layout.guide_three, null);
		Button goRegisterButton = (Button) guideView3.findViewById(R.id.goRegister);
		Button goLoginButton = (Button) guideView3.findViewById(R.id.goLogin);
		goRegisterButton.setOnClickListener(new GuideToRegisterClickListener(this));
		goLoginButton.setOnClickListener(new GuideToLoadAndSignClickListener(this));
		pageViews = new ArrayList();
		dotViews = new ArrayList();
		pageViews.add(guideView1);
		pageViews.add(guideView2);
		pageViews.add(guideView3);
		// One dot is built per page, so both lists hold three entries; only index 0 starts
		// selected, and the selector drawable shows that state.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView dotView = new ImageView(getApplicationContext());
			dotView.setBackgroundResource(R.drawable.collect_tutorial_dot_selector);
			if (i == 0) {
				dotView.setSelected(true);
			}
			else{
				dotView.setSelected(false);
			}
			dotViews.add(dotView);
			
		}
		viewPager = (ViewPager) findViewById(R.id.guideViewpager);
		viewPager.setAdapter(new GuidePagerAdapter(this , pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		indicatorLayout = (LinearLayout) findViewById(R.id.guideLayout);
		// Dots are added in page order, so dot i sits in the row at the same position as page i.
		for (int i = 0; i < dotViews.size(); i++) {
			indicatorLayout.addView((View)dotViews.get(i));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// initPages must follow setContentView, because it looks up the pager and the indicator
		// layout in that layout.
		initPages();
	}
}
