/*
 * Shows a two-page swipe tutorial before positioning, with one indicator dot per page. setupViews
 * inflates the pages, builds the dots with the first one selected, hands the pages to
 * PositionTutorialPagerAdapter and installs PageIndicatorListener for page changes. The start
 * button on the second page goes to PositionTutorialNextListener.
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

/**
 * 定位成像引导页面
 */
public class PositionTutorialActivity extends Activity
{
    private ViewPager viewPager;
    private LinearLayout dotLayout;

    /**
     * Package-visible list of dot ImageViews; index i matches page i because both lists are filled
     * in the same order.
     */
    ArrayList dotViews;
    private ArrayList pages;

    private void setupViews()
    {
        // Inflated without a parent; the pager adapter is given these views.
        View tutorialOne = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tutorial_one, null);
        View tutorialTwo = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tutorial_two, null);
        ((Button)tutorialTwo.findViewById(R.id.startLocButton)).setOnClickListener(new PositionTutorialNextListener(this));

        pages = new ArrayList();
        dotViews = new ArrayList();
        pages.add(tutorialOne);
        pages.add(tutorialTwo);
        
        for (int i = 0; i < pages.size(); i++)
        {
            ImageView dot = new ImageView(getApplicationContext());
            dot.setBackgroundResource(R.drawable.collect_tutorial_dot_selector);
            // Only the first dot starts selected, matching the pager's initial page 0.
            if (i == 0)
            {
                dot.setSelected(true);
            }
            else
            {
                dot.setSelected(false);
            }
            dotViews.add(dot);
        }
        
        viewPager = (ViewPager) findViewById(R.id.tutorialViewpager);
        PositionTutorialPagerAdapter adapter = new PositionTutorialPagerAdapter(this, pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageIndicatorListener(this));
        
        dotLayout = (LinearLayout) findViewById(R.id.collectTutorialDotLayout);

        // Dots are added in list order, so the layout's order matches the page order.
        for (int i = 0; i < dotViews.size(); i++)
        {
            dotLayout.addView((View) dotViews.get(i));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_tutorial);
        
        setupViews();
    }
}
