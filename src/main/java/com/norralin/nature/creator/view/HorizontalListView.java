/*
 * AdapterView that recycles its children while scrolling horizontally. onLayout does all the work:
 * it takes scrollX from the Scroller or from a value set directly and clamps it to 0..maxX. It
 * then drops children that left the view into removedViews, fills new ones from the adapter on
 * both sides, and places them from displayOffset. Flings, the switch calls and setCurrentItem only
 * change scrollX or the Scroller and then request a layout. HorizontalRelayoutTask keeps posting
 * layouts while the Scroller runs, and dataObserver is registered on the adapter to receive its
 * change notices.
 */
package com.norralin.nature.creator.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.norralin.nature.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontally scrolling strip of floor names. Children are laid out left to right from the
 * adapter; firstPosition is the adapter position just left of the first child, so child i shows
 * position firstPosition + 1 + i. Rows must be TextViews.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/**
	 * Starting at -1 stops fillList from adding children on the left before position 0.
	 */
	int firstPosition = -1;
	/**
	 * Adapter position of the next child to append on the right, one past the last child's
	 * position.
	 */
	private int lastPosition = 0;
	/**
	 * Scroll offset that the current child positions reflect; onLayout compares scrollX with it to
	 * get the shift dx.
	 */
	private int currentX;
	/**
	 * Target scroll offset in pixels, set by the Scroller, setCurrentItem or a data change, and
	 * clamped in onLayout.
	 */
	int scrollX;
	/**
	 * Stays unbounded until fillList measures the adapter's last item, then becomes how far the
	 * content overhangs the right edge.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left coordinate of the first child; it is negative once that child is partly scrolled off.
	 */
	private int displayOffset = 0;
	private Scroller scroller;
	private GestureDetector gesture;
	/**
	 * Children scrolled out of view, passed back to adapter.getView as convertView so rows are
	 * reused.
	 */
	private Queue<View> removedViews = new LinkedList<View>();
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	/**
	 * Read in onLayout: when set, the next layout rebuilds every child while keeping the scroll
	 * offset.
	 */
	boolean dataChanged = false;
	boolean needsRelayout = false;
	/**
	 * Index among children, not an adapter position; -1 when the highlighted floor is not on
	 * screen.
	 */
	int selectedIndex = -1;
	/**
	 * Floor name to highlight, compared with adapter.getItem results in relayout.
	 */
	private String selectedName;
	private HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		getViewTreeObserver().addOnGlobalLayoutListener(new HorizontalLayoutListener(this));
	}

	/**
	 * Resets scroll state to the start with a fresh Scroller and GestureDetector; children are not
	 * removed here, so callers that drop data also call removeAllViewsInLayout.
	 */
	private synchronized void initView() {
		firstPosition = -1;
		lastPosition = 0;
		displayOffset = 0;
		currentX = 0;
		scrollX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gesture = new GestureDetector(getContext(), new HorizontalGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		// Because it is a child index, the selected floor's view is returned only while it is laid
		// out.
		return selectedIndex >= 0 ? getChildAt(selectedIndex) : null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed so its changes stop reaching this view; the new
		// adapter must not be null, as it is registered at once.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		reset();
	}

	/**
	 * Back to the first item with no children, then a layout pass that refills from position 0.
	 */
	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		needsRelayout = true;
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Highlights the floor with this name, scrolling the strip to it.
	 */
	public void setCurrentItem(String floorName) {
		selectedName = floorName;
		// Runs only once children exist, since the first child's width is taken as every item's
		// width, so floor p sits p widths in. Example: p 3 with width 120 gives scrollX 360.
		// Before the first layout only selectedName is stored. floorName must not be null, and if
		// several items match, the last one wins.
		for (int p = 0; adapter != null && getChildCount() > 0 && p < adapter.getCount(); p++) {
			if (floorName.equals(adapter.getItem(p))) {
				synchronized (this) {
					scrollX = p * getChildAt(0).getWidth();
				}
			}
		}
		needsRelayout = true;
		requestLayout();
	}

	/**
	 * Scrolls the strip one floor to the left.
	 */
	public void switchLeft() {
		scrollBy(-1);
	}

	/**
	 * Scrolls the strip one floor to the right.
	 */
	public void switchRight() {
		scrollBy(1);
	}

	/**
	 * Smooth-scrolls by items times the first child's width from scrollX, and onLayout then
	 * follows the Scroller. Example: from 240 with width 120, switchRight heads to 360. Nothing
	 * happens while there are no children.
	 */
	private synchronized void scrollBy(int items) {
		if (getChildCount() > 0) {
			scroller.startScroll(scrollX, 0, items * getChildAt(0).getWidth(), 0);
			requestLayout();
		}
	}

	/**
	 * Highlights the child showing the selected floor name.
	 */
	void relayout() {
		// Needs both an adapter and a name stored by setCurrentItem.
		if (adapter == null || selectedName == null) {
			return;
		}
		selectedIndex = -1;
		// Children that do not match are reset, so a recycled row loses an old highlight;
		// selectedIndex ends as the last matching child.
		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			if (selectedName.equals(adapter.getItem(firstPosition + 1 + i))) {
				selectedIndex = i;
				child.setTextColor(Color.parseColor("#00baf0"));
				child.setBackground(getResources().getDrawable(R.drawable.locate_xiahua));
			} else {
				child.setTextColor(Color.BLACK);
				child.setBackground(null);
			}
		}
	}

	/**
	 * Adds the child without a new layout request, at the end for -1 or the front for 0, using
	 * wrap-width, full-height params when the row has none, and measures it no larger than this
	 * view.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	/**
	 * Synchronized like initView, scrollBy and the fling, so scroll state is not changed partway
	 * through a pass.
	 */
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// A data change rebuilds every child from the first item but restores the last drawn
		// offset, so the strip does not jump to the start.
		if (dataChanged) {
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			scrollX = oldCurrentX;
			dataChanged = false;
		}
		// While the Scroller runs, its current x replaces scrollX.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		// Clamping also stops the Scroller, so a fling ends at either edge.
		if (scrollX <= 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		if (scrollX >= maxX) {
			scrollX = maxX;
			scroller.forceFinished(true);
		}
		// Negative dx shifts children left as the strip scrolls forward. Example: currentX 300 and
		// scrollX 360 give dx -60.
		int dx = currentX - scrollX;
		// Children are dropped and added by their old bounds plus dx and only then moved, so
		// positionItems lays out the final set.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		// Records what is now drawn, so the next pass shifts only by the new change.
		currentX = scrollX;
		// Another layout is posted until the Scroller finishes, which drives the animation frame
		// by frame.
		if (!scroller.isFinished()) {
			post(new HorizontalRelayoutTask(this));
		}
	}

	/**
	 * Appends from lastPosition until the right edge, shifted by dx, reaches the view width, then
	 * prepends from firstPosition until the left edge reaches 0.
	 */
	private void fillList(final int dx) {
		View child = getChildAt(getChildCount() - 1);
		int rightEdge = child != null ? child.getRight() : 0;
		while (rightEdge + dx < getWidth() && lastPosition < adapter.getCount()) {
			child = adapter.getView(lastPosition, removedViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (lastPosition == adapter.getCount() - 1) {
				// Measuring the last item fixes maxX as the offset at which its right edge meets
				// the view's. Example: currentX 0, rightEdge 1000 and width 720 give 280; content
				// narrower than the view gives 0.
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			lastPosition++;
		}
		child = getChildAt(0);
		int leftEdge = child != null ? child.getLeft() : 0;
		while (leftEdge + dx > 0 && firstPosition >= 0) {
			child = adapter.getView(firstPosition, removedViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			firstPosition--;
			// Each prepended width moves the start of the row left, so positionItems begins
			// further out.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Drops children that lie fully off either side after the dx shift. Each drop on the left
	 * advances firstPosition and displayOffset by its width, and each drop on the right lowers
	 * lastPosition.
	 */
	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViews.offer(child);
			removeViewInLayout(child);
			firstPosition++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViews.offer(child);
			removeViewInLayout(child);
			lastPosition--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Shifts displayOffset by dx, then places children edge to edge from it, top-aligned at their
	 * measured height.
	 */
	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector sees every event too, so a swipe
		// over a clickable row still scrolls the strip.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	/**
	 * Velocity is negated because a leftward swipe increases scrollX; the fling is bounded to
	 * 0..maxX and played out by onLayout.
	 */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean onDown(MotionEvent e) {
		// A touch stops any running fling or smooth scroll where it is; returning true keeps the
		// detector tracking the gesture.
		scroller.forceFinished(true);
		return true;
	}
}
