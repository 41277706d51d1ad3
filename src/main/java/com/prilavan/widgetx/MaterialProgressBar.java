/*
 * Draws a spinning arc indicator. onLayout records the view size and fits the stroke width and arc
 * bounds to it, and onDraw paints the arc centred in the view. The first draw starts a background
 * thread running ProgressAnimator, which changes startAngle, sweepAngle and direction
 * (package-visible for this reason) and requests redraws, so the arc keeps sweeping around and
 * reversing. setProgressColor changes the paint color at any time.
 */
package com.prilavan.widgetx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class MaterialProgressBar extends View {

	private Paint paint=null;
	private RectF arcBounds=null;
	
	/**
	 * Stroke width in pixels. updateArc replaces it with strokeWidthDp times the screen density
	 * when display metrics can be read.
	 */
	private float strokeWidth=10f;
	private float strokeWidthDp=6f;
	
	float startAngle=0;
	float sweepAngle=0;
	private boolean useCenter=false;
	
	private float viewWidth=0;
	private float viewHeight=0;
	
	/**
	 * Cleared on the first draw, so each view starts only one animator thread.
	 */
	private boolean needsStart = true;
	
	/**
	 * The animator adds these many degrees to sweepAngle and startAngle on each step; direction,
	 * which is 1 or -1, sets the sign.
	 */
	int sweepSpeed=10;
	int startSpeed=5;
	int direction=1;
	
    private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	private ProgressAnimator animator = new ProgressAnimator(this);
	
	public MaterialProgressBar(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    init();
	}
	
	public MaterialProgressBar(Context context) {
		super(context);
		
		init();
	}

	public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    
	    init();
	}
	
    /**
     * Returns the spec size for EXACTLY and AT_MOST and uses contentSize only for UNSPECIFIED; the
     * MeasureDimension argument has no effect on the result. Example: AT_MOST 300 gives 300, while
     * UNSPECIFIED gives the 100 that onMeasure passes in.
     */
    private int resolveSize(int contentSize, int measureSpec, MeasureDimension measureDimension){
        
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode){
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            /** MeasureSpec.UNSPECIFIED */
            default:
                result = contentSize;
                break;
        }
        return result;
    }
	
	private void init()
	{
		paint=new Paint();
		paint.setColor(Color.parseColor("#00baf0"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// Starts as a square of 200 units on each side centred on the origin; onLayout replaces it
		// with bounds fitted to the view size.
		arcBounds=new RectF(-100f, -100f, 100f, 100f);
	    		
	}
	
	private void updateArc(float width, float height)
	{
		if(displayMetrics==null)
			displayMetrics=new DisplayMetrics();

    	// Density is read only on API levels above JELLY_BEAN and only while the view has a
    	// display; otherwise the stroke is a fixed 10 pixels.
    	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN && this.getDisplay()!=null)
    	{
    								
    		this.getDisplay().getMetrics(displayMetrics);
    		
    		strokeWidth=strokeWidthDp*displayMetrics.density;
    		
    	}
    	else
    	{
    		strokeWidth=10f;
    	}
		
		paint.setStrokeWidth(strokeWidth);
		
		
		// The radius is half the smaller side. Example: a 200 by 120 view gives a radius of 60.
		float radius;
		if(width<height)
			radius=width/2;
		else
			radius=height/2;
		    
	    
		// Lowers the stroke one pixel at a time until it is no wider than the radius; if the
		// stroke drops below zero, it is set to 1 and the loop ends.
		while(strokeWidth > radius )
		{
			strokeWidth--;
			
			if(strokeWidth<0)
			{
				strokeWidth=1;
				break;
			}
		}
		
		
		// Insets the square by half the stroke so that the outer edge of the stroke meets the
		// radius. Example: a radius of 60 and a stroke of 12 give bounds from -54 to 54.
		arcBounds=new RectF(-radius+strokeWidth/2, -radius+strokeWidth/2, radius-strokeWidth/2, radius-strokeWidth/2);
	    
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		canvas.save();
		// Moves the origin to the centre of the view, to match arcBounds, which are centred on the
		// origin.
		canvas.translate(viewWidth/2,viewHeight/2);
		
		canvas.drawArc(arcBounds, startAngle, sweepAngle, useCenter, paint);
			
		canvas.restore();

		if(needsStart)
		{
			// Because it starts from the first draw, the animation begins only after the view has
			// been drawn once.
			new Thread(animator).start();
			
			needsStart=false;
		}
		
		
	}


	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When a dimension is unconstrained it falls back to 100 pixels.
        int viewWidth = resolveSize(100, widthMeasureSpec,MeasureDimension.MeasureWidth);
        int viewHeight = resolveSize(100, heightMeasureSpec,MeasureDimension.MeasureHeight);

        setMeasuredDimension(viewWidth,viewHeight);
  
    }


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{


		viewWidth=(float)(right-left);
		viewHeight=(float)(bottom-top);
		

		updateArc(viewWidth, viewHeight);
		
        super.onLayout(changed, left, top, right, bottom);
	}

	//更新进度颜色
	public void setProgressColor(int color)
	{
		// The new color shows on the next redraw, which the animator requests on every step.
		paint.setColor(color);
	}


}
