/*
 * Turns gestures on a HorizontalListView into scrolling and item events. Down and fling go
 * straight back to the view. A scroll adds to its scrollX and requests layout. A long press or
 * confirmed tap finds the child under the finger by comparing screen rectangles. A tap also
 * recolours every child, records the tapped child's index in selectedIndex and notifies the click
 * and selected listeners. Children are cast to TextView, matching FloorListAdapter rows.
 */
package com.norralin.nature.creator.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norralin.nature.R;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    	final HorizontalListView listView;
	HorizontalGestureListener(HorizontalListView listView) {
	        super();
	        this.listView = listView;
	    }

	    /**
	     * Compares raw screen coordinates from the event with the child's on-screen bounds, so
	     * scrolling or nesting of the list does not affect the test.
	     */
	    private boolean isPointInView(MotionEvent e, View view) {
			Rect viewRect = new Rect();
			int[] locationOnScreen = new int[2];
			view.getLocationOnScreen(locationOnScreen);
			int left = locationOnScreen[0];
			int right = left + view.getWidth();
			int top = locationOnScreen[1];
			int bottom = top + view.getHeight();
			viewRect.set(left, top, right, bottom);
			return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
		}

	    @Override
	    public boolean onDown(MotionEvent e) {
	        return listView.onDown(e);
	    }
	    
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        return listView.onFling(e1, e2, velocityX, velocityY);
	    }
	    
	    @Override
	    public void onLongPress(MotionEvent e) {
	        // Stops at the first child containing the point. The reported adapter position is
	        // firstPosition + 1 + i; for example, with firstPosition 4 and the third child (i =
	        // 2), the position is 7.
	        final int childCount =  listView.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            View child =  listView.getChildAt(i);
	            if (isPointInView(e, child)) {
	                if ( listView.onItemLongClickListener != null) {
	                    listView.onItemLongClickListener.onItemLongClick( listView, child,  listView.firstPosition + 1 + i,  listView.adapter.getItemId(i +  listView.firstPosition + 1));
	                }
	                break;
	            }
	        }
	    }
	    
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        synchronized ( listView) {
	             // distanceX is the previous x minus the current x, so dragging the finger left
	             // gives a positive value and increases scrollX. The lock matches the one
	             // HorizontalDataObserver takes.
	             listView.scrollX += (int) distanceX;
	        }
	         listView.requestLayout();
	        return true;
	    }

	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	        final int childCount =  listView.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            View child =  listView.getChildAt(i);
				if (isPointInView(e, child)) {
					 
					// Reset highlight on all children, then highlight the tapped one
					for(int j = 0; j < childCount; j ++){
						// Every child is reset first, so at most one visible child stays
						// highlighted after the tap.
						View v = listView.getChildAt(j);
						((TextView)v).setTextColor(Color.BLACK);
						((TextView)v).setBackground(null);
					}
					
					// selectedIndex holds the child index i, not the adapter position passed to
					// the listeners below.
					listView.selectedIndex = i;
					 ((TextView)child).setTextColor(Color.parseColor("#00baf0"));
					 ((TextView)child).setBackground(listView.getResources().getDrawable(R.drawable.locate_xiahua));
	                if (listView.onItemClickListener != null) {
	                	
	                    listView.onItemClickListener.onItemClick(listView, child, listView.firstPosition + 1 + i, listView.adapter.getItemId(listView.firstPosition + 1 + i));
	                }
	                if (listView.onItemSelectedListener != null) {
	                	
	                    listView.onItemSelectedListener.onItemSelected(listView, child, listView.firstPosition + 1 + i, listView.adapter.getItemId(listView.firstPosition + 1 + i));
	                }
	                break;
	            }
	        }
	        return true;
	    }
}
