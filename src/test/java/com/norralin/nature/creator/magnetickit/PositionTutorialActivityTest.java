/*
 * Sets up PositionTutorialActivity and checks three things: its ViewPager has exactly two pages,
 * the dot views in collectTutorialDotLayout follow the current page through their selected state,
 * and the start button starts MagneticTestActivity while finishing the tutorial.
 */
package com.norralin.nature.creator.magnetickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.norralin.nature.R;
import com.norralin.nature.creator.loc.MagneticTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-page positioning tutorial: its dots follow the page, and its last button opens the test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionTutorialActivityTest {

    @Test
    public void dotsFollowThePagesAndTheLastButtonOpensTheTestScreen() {
        PositionTutorialActivity activity = Robolectric.setupActivity(PositionTutorialActivity.class);
        ViewPager pager = activity.findViewById(R.id.tutorialViewpager);
        LinearLayout dots = activity.findViewById(R.id.collectTutorialDotLayout);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is current right after setup, so only the first dot may start selected.
        assertTrue(dots.getChildAt(0).isSelected());

        // The dot checks follow immediately without idling the looper, so the page change must
        // update the dots synchronously.
        pager.setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected());
        assertTrue(!dots.getChildAt(0).isSelected());

        activity.findViewById(R.id.startLocButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagneticTestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
