/*
 * Adds pull-to-refresh to a ListView through a header inserted as item 0. While the top of the
 * list is shown, vertical drags resize the header to half the drag distance plus its height at
 * touch-down. Crossing pullThreshold flips the arrow and status text. On release, the header
 * either starts a refresh, held open at the threshold, or collapses to zero. The collapse is
 * animated by RefreshHandler messages through scrollHandler. onRefreshComplete ends a refresh and
 * collapses the header.
 */
package com.norralin.nature.creator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norralin.nature.R;

public class RefreshableListView extends ListView {
	private View headerView = null;

	private View headerContent = null;

	private ImageView arrowImage = null;

	private ProgressBar progressBar = null;

	private TextView statusText = null;

	private float downY = 0;
	private float lastY = 0;

	private int currentTop = 0;

	private int headerHeightOnDown = 0;

	private boolean touchDownSent = false;

	private boolean pastThreshold = false;

	private boolean refreshing = false;

	int pullThreshold = 0;

	private RefreshListener refreshListener = null;
	private MessageListAdapter currentAdapter = null;

	public RefreshableListView(Context context) {
		super(context);
		initHeader();
		
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}

	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.messagelist_head, null);
		headerContent = headerView
				.findViewById(R.id.refreshable_list_header);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.refreshable_list_arrow);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.refreshable_list_progress);
		statusText = (TextView) headerView
				.findViewById(R.id.refreshable_list_text);

		addHeaderView(headerView);

		// 62 dp in pixels; at density 2.0 this is 124 px. The header must be dragged past this
		// height to trigger a refresh.
		pullThreshold = (int) (62.0F * getContext().getResources()
				.getDisplayMetrics().density);

		setHeaderHeight(0);
	}

	/**
	 * Draws the current arrow image rotated 180 degrees into a new bitmap and shows it. Each call
	 * therefore flips the direction again.
	 */
	private void rotateArrow() {
		Drawable arrow = arrowImage.getDrawable();
		Bitmap bitmap = Bitmap.createBitmap(arrow.getIntrinsicWidth(),
				arrow.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.save();
		c.rotate(180f, c.getWidth() / 2.0F, c.getHeight() / 2.0F);
		arrow.setBounds(0, 0, arrow.getIntrinsicWidth(),
				arrow.getIntrinsicHeight());
		arrow.draw(c);
		c.restore();
		arrowImage.setImageBitmap(bitmap);
	}

	final void setHeaderHeight(int height) {

		// At 0 or 1 px the header content is removed from layout entirely.
		if (height <= 1) {
			headerContent.setVisibility(View.GONE);
		} else if (headerContent.getVisibility() != View.VISIBLE) {
			headerContent.setVisibility(View.VISIBLE);
		}

		LayoutParams lp = (LayoutParams) headerView
				.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		lp.height = height;
		headerView.setLayoutParams(lp);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) headerContent
				.getLayoutParams();
		if (lp2 == null) {
			lp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The content is pulled up by the part of the threshold not yet revealed. At height 0 it
		// sits pullThreshold above the header, and at height == pullThreshold its margin is 0, so
		// it is fully shown.
		lp2.topMargin = -pullThreshold + height;
		headerContent.setLayoutParams(lp2);

		if (!refreshing) {
			// pastThreshold makes each crossing flip the arrow once. A height exactly equal to the
			// threshold matches neither branch and changes nothing. While refreshing, no flips
			// happen.
			if (height > pullThreshold && !pastThreshold) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				statusText.setText("松手刷新");
				rotateArrow();
				pastThreshold = true;
			} else if (height < pullThreshold && pastThreshold) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				statusText.setText("继续下拉以刷新");
				rotateArrow();
				pastThreshold = false;
			}
		}

	}

	public void onRefreshComplete() {
		// After the first call the bar is invisible, so repeated calls return here and send no
		// second collapse.
		if (progressBar.getVisibility() == View.INVISIBLE) {
			return;
		}
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		// Message code 1 makes RefreshHandler shrink the header from pullThreshold to 0.
		this.scrollHandler.sendMessage(scrollHandler.obtainMessage(1,
				pullThreshold, 0));
		this.refreshing = false;
		invalidateViews();
	}

	public void showRefreshing() {
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		statusText.setText("正在刷新...");
		this.refreshing = true;

		if (this.refreshListener != null) {
			this.refreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& getFirstVisiblePosition() == 0) {
			float dy = ev.getY() - lastY;
			float dragY = ev.getY() - this.downY;
			// Halving gives resistance: for example, with 300 px dragged and a 20 px header at
			// down, the height is 170. Negative results, from dragging upward, clamp to 0.
			int headerHeight = ((int) dragY) / 2 + this.headerHeightOnDown;
			if (headerHeight < 0) {
				headerHeight = 0;
			}

			if (Math.abs(this.downY - ev.getY()) > ViewConfiguration.get(
					getContext()).getScaledTouchSlop()) {
				if (dy > 0) {
					if (getChildAt(0).getTop() == 0) {
						this.setHeaderHeight(headerHeight);
						// The move is turned into a cancel, so the ListView does not also scroll
						// while the header grows.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						touchDownSent = false;
					}
				} else if (dy < 0) {
					if (getChildAt(0).getTop() == 0) {
						this.setHeaderHeight(headerHeight);
						if (getChildAt(1) != null) {
							// When dragging up, the list has to take over once the header is
							// collapsed. Once item 1 reaches the top, the move is sent as a DOWN
							// to start a fresh gesture. touchDownSent keeps this to once per
							// gesture.
							if (getChildAt(1).getTop() <= 1 && !touchDownSent) {
								ev.setAction(MotionEvent.ACTION_DOWN);
								touchDownSent = true;
							}
						}
					}

				}
			}

			lastY = ev.getY();
		}

		boolean res = false;
		try {
			res = super.dispatchTouchEvent(ev);
		} catch (Exception e) {

		}
		return res;

	}
	public MessageListAdapter getCurrentAdapter(){
		return this.currentAdapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		Log.d("ScorllBug", "lv");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Codes 0 and 1 equal the RefreshHandler message codes, so a new touch cancels any
			// header animation still in progress.
			this.scrollHandler.removeMessages(MotionEvent.ACTION_DOWN);
			this.scrollHandler.removeMessages(MotionEvent.ACTION_UP);
			this.downY = ev.getY();
			lastY = downY;
			if (headerView.getLayoutParams() != null) {
				this.headerHeightOnDown = headerView.getLayoutParams().height;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentTop = getChildAt(0).getTop();
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing) {
				// Having passed the threshold, a release starts the refresh. The header is then
				// animated from its release height down to pullThreshold and stays open.
				if (pastThreshold) {
					this.showRefreshing();
					this.scrollHandler.sendMessage(scrollHandler.obtainMessage(
							0, ((int) (ev.getY() - downY)) / 2
									+ headerHeightOnDown, 0));
				} else if (getChildAt(0).getTop() == 0) {
					this.scrollHandler.sendMessage(scrollHandler.obtainMessage(
							1, ((int) (ev.getY() - downY)) / 2
									+ headerHeightOnDown, 0));
				}
			} else {
				// During a refresh, any release snaps the header back to the threshold.
				this.scrollHandler.sendMessage(scrollHandler.obtainMessage(0,
						((int) (ev.getY() - downY)) / 2 + headerHeightOnDown, 0));
			}
			touchDownSent = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	// Position 0 is the pull-to-refresh header; item positions are shifted by one.
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The header row is swallowed. Other positions are shifted by one, but the id is passed
		// through unchanged.
		if (position == 0) {
			return true;
		}
		return super.performItemClick(view, position - 1, id);
	}

	public void setCurrentAdapter(MessageListAdapter adapter) {

		this.currentAdapter = adapter;
	}

	/**
	 * Created with the constructing thread's looper, so animation steps run on that thread. Each
	 * handled message sets a height and posts the next step.
	 */
	final Handler scrollHandler = new RefreshHandler(this);

	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

}
