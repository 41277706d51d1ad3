/*
 * Overlay view that draws an add button and lets the user drag a mark out of it onto the area
 * above a separator line. A touch that starts inside the button turns on dragging. Each move then
 * picks the mall, floor or cancel mark by where the mark's bottom lies. The release reports a drop
 * point or a cancel to the MapAddMallListener. OverlayLayoutListener writes density and margin on
 * each layout and calls setSeparate, which places the button and the separator.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norralin.nature.R;

public class MapAddMallOverlay extends View implements View.OnTouchListener {

    private Paint buttonPaint = null;
    private Paint markPaint;
    private Paint dimPaint;

    private Bitmap currentMark = null;
    private Bitmap addButton = null;
    private Bitmap cancelButton = null;
    private Bitmap mallMark = null;
    private Bitmap floorMark = null;
    private Bitmap cancelMark = null;

    /**
     * Empty until setSeparate runs, so no ACTION_DOWN can hit the button before the first layout.
     */
    private RectF buttonRect = new RectF();

    private PointF halfSize;

    private float markLeft;
    private float markTop;
    private float markCenterX;
    private float markBottom;

    /**
     * density, margin and offsetPx are written by OverlayLayoutListener on every layout; margin is
     * 10 dp in pixels.
     */
    float density;
    float margin;
    int offsetPx;
    /**
     * With offsetDp left at 0, offsetPx is 0 and the separator sits at the view's bottom edge.
     */
    int offsetDp = 0;

    private boolean dragging = false;
    private boolean enabled = true;

    private int separatorY = 0;

    private MapAddMallListener listener;

    public MapAddMallOverlay(Context context) {
        super(context);
        init(context);
    }

    public MapAddMallOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapAddMallOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(this);
        dimPaint = new Paint();
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(Color.argb(102, 0, 0, 0));

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        mallMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.mark_add_mall);
        currentMark = mallMark;
        floorMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.mark_add_floor);
        cancelMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.mark_add_mark_cancel);

        addButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_mall_btn_drawable);
        cancelButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_mall_btn_cancel);

        getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(this, context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While dragging, the button is drawn as a translucent cancel target and the mark follows
        // the finger; otherwise only the opaque add button is drawn.
        if (dragging) {
            buttonPaint.setAlpha(150);
            canvas.drawBitmap(cancelButton, null, buttonRect, buttonPaint);
            canvas.drawBitmap(currentMark, markLeft, markTop, markPaint);
        } else {
            buttonPaint.setAlpha(255);
            canvas.drawBitmap(addButton, null, buttonRect, buttonPaint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // The mark is placed up and to the left of the finger, so the touch point is its
        // bottom-right corner and markBottom equals y; with width 40 and x 300, left is 260 and
        // markCenterX is 280.
        markLeft = x - currentMark.getWidth();
        markTop = y - currentMark.getHeight();
        markCenterX = markLeft + currentMark.getWidth() / 2;
        markBottom = markTop + currentMark.getHeight();
        Log.d("MarkPoint", "x:" + x + ",y:" + y);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Strict comparisons mean a touch exactly on the button's edge does not start a
                // drag.
                if (x > buttonRect.left && x < buttonRect.right) {
                    if (y > buttonRect.top && y < buttonRect.bottom) {

                        if (listener != null)
                            listener.onPressStart();
                        dragging = true;
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {

                    // These tests run in order, so the cancel-zone test, run last, overrides the
                    // mall mark when the mark's center is over the button and its bottom is level
                    // with it.
                    if (markBottom > 0 && markBottom <= separatorY) {
                        currentMark = mallMark;
                    }

                    // This floor band is empty when separatorY equals the view height, and
                    // onEnterFloor fires on every move inside it, not only on entry.
                    if (markBottom > separatorY && markBottom < getHeight()) {
                        currentMark = floorMark;
                        listener.onEnterFloor();
                    }

                    if (markCenterX <= buttonRect.right &&
                            (markBottom >= buttonRect.top && markBottom <= separatorY)) {
                        currentMark = cancelMark;
                    }
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                // A drop counts only if a drag was in progress and the mark ended outside the
                // cancel zone; above the separator it reports the mark's bottom-center point,
                // below it the add is cancelled.
                if (!((markCenterX <= buttonRect.right && (markBottom >= buttonRect.top && markBottom <= separatorY))) && listener != null && dragging) {
                        //throw the mall mark to the map.
                        if (markBottom > 0 && markBottom <= separatorY) {
                            Point dropPoint = new Point((int) markCenterX, (int) markBottom);
                            listener.onMallAdded(dropPoint);
                        }

                        if (markBottom > separatorY && markBottom < getHeight()) {
                            listener.onCancelAdd();
                        }
                }

                // The reset runs on every ACTION_UP, dragged or not, and onRelease follows
                // whenever a listener is set.
                dragging = false;
                postInvalidate();
                currentMark = mallMark;
                if (listener != null)
                    listener.onRelease();
                break;
        }
        // True only mid-drag, so a down outside the button is left unconsumed by this listener;
        // ACTION_UP always returns false because dragging was just cleared.
        return dragging;
    }

    public void setOnMapAddMallListener(MapAddMallListener listener) {
        this.listener = listener;
    }

    public void setSeparate(int y) {
        this.separatorY = y;
        // The button is a 78 dp square at the left margin whose bottom sits margin plus 20 px
        // above y; density 2, margin 20 and y 1000 give left 20, top 804, right 176, bottom 960.
        buttonRect = new RectF(margin, y - density * 78 - margin - 20, margin + density * 78, y - margin - 20);
        // halfSize holds half the button's width and height, 39 dp each.
        halfSize = new PointF();
        halfSize.x = (buttonRect.right - buttonRect.left) / 2;
        halfSize.y = (buttonRect.bottom - buttonRect.top) / 2;
        postInvalidate();
    }
}
