/*
 * SeekBar shown vertically: width and height are swapped when measuring and sizing, and the canvas
 * is rotated before the horizontal bar draws itself. Touches map the y coordinate to progress,
 * with the top at max and the bottom at 0. Progress is set through ProgressBar's hidden setter so
 * that it is flagged as coming from the user. Start and stop callbacks go to a listener this class
 * keeps itself.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerticalSeekBar extends SeekBar  {
    
    public VerticalSeekBar(Context context) {
        super(context);
    }
    
    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VerticalSeekBar(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * True between a tracking start and stop, so the stop callback fires only after a start.
     */
    private boolean tracking;

    /**
     * A copy is kept here because SeekBar's own listener field cannot be reached from this
     * subclass; it is set in setOnSeekBarChangeListener.
     */
    private OnSeekBarChangeListener changeListener;
    
    private void startTracking() {
        tracking = true;
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(this);
        }
    }
    
    private synchronized void applyProgress(final int progress, final boolean fromUser) {
        
        try {
            // Reflection reaches ProgressBar's hidden setter so fromUser can be passed: from API 24
            // setProgressInternal(int, boolean, boolean), with no animation, and before it
            // setProgress(int, boolean). On any failure the stack trace is printed and progress
            // stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Method method = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
                method.setAccessible(true);
                method.invoke(this, progress, fromUser, false);
            } else {
                final Method method = ProgressBar.class.getDeclaredMethod("setProgress", int.class, boolean.class);
                method.setAccessible(true);
                method.invoke(this, progress, fromUser);
            }
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
        // Runs the size logic again with the current dimensions, which the override below swaps,
        // so the superclass recomputes its drawing for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
    
    private void updateProgressFromTouch(final MotionEvent event) {
        final int y = (int) event.getY();
        final int height = getHeight();
        // Because the bar is rotated, its left and right paddings lie along the vertical axis, and
        // paddingRight acts as the top inset.
        final int padding = getPaddingRight();
        final int available = height - padding - getPaddingLeft();
        
        float scale;
        if (y < padding) {
            scale = 1.0f;
        } else if (y > height - padding) {
            scale = 0.0f;
        } else {
            // With height 500 and both paddings 20, available is 460; y 250 gives (460 - 250 + 20)
            // / 460 = 0.5, so max 100 yields 50, while y 20 gives 1 and y 480 gives 0.
            scale = (available - y + padding) / (float) available;
        }
        applyProgress((int) (scale * getMax()), true);
    }
    
    private void stopTracking() {
        tracking = false;
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(this);
        }
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        // Rotating by -90 degrees and then shifting left by the height puts the bar's left end at
        // the view's bottom and its right end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        
        super.onDraw(canvas);
    }
    
    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // The specs are passed swapped so the horizontal bar measures its length against the
        // view's height, and the result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
            final int oldh) {
        Log.v("VerticalSeekBar", "onSizeChanged() w=" + w + ", h=" + h + ", oldw=" + oldw
                + ", oldh=" + oldh);
        // The superclass gets width and height swapped, so it lays out its track and thumb along
        // the rotated length.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A disabled bar leaves the touch unconsumed.
        if (!isEnabled()) {
            return false;
        }
        
        // getAction is not masked, so multi-touch pointer actions match no case and are simply
        // consumed.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            startTracking();
            updateProgressFromTouch(event);
            break;
        
        case MotionEvent.ACTION_MOVE:
            setPressed(true);
            if (!tracking) {
                startTracking();
            }
            updateProgressFromTouch(event);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Only a tracked gesture gets a final position update and the stop callback; the
            // pressed state is cleared either way.
            if (tracking) {
                updateProgressFromTouch(event);
                stopTracking();
            }
            setPressed(false);
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
    
    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // SeekBar still receives the listener, so its progress-change callback keeps firing.
        changeListener = listener;
    }
}
