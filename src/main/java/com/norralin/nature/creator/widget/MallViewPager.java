/*
 * A ViewPager that takes a gesture away from its children when the finger's horizontal travel from
 * the down point exceeds its vertical travel by more than 10 px; otherwise it defers to
 * ViewPager's own interception.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MallViewPager extends ViewPager {
	float downX;
	float downY;

	public MallViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MallViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.d("ScorllBug", "vp");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;		

		case MotionEvent.ACTION_MOVE:
			final float moveX = downX - event.getX();
			final float moveY = downY - event.getY();
			
			// With moveX 25 and moveY 12, 25-10 exceeds 12 and the pager intercepts; with moveX 20
			// it does not.
			if (Math.abs(moveX) - 10 > Math.abs(moveY)) {
				return true;
			}
			break;

		default:
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

}
