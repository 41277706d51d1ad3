/*
 * Draws a marker bitmap centered in the view, scaled by overlayScale, with a translucent fill and
 * a border. On each draw it reports the bitmap's resulting on-screen rectangle to a listener.
 * setMark supplies the bitmap and its origin-centered rectangle, and nothing is drawn until it has
 * been called. setScale and setPaintAlpha change the drawing and request a redraw.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norralin.nature.R;

public class MapAddFloorOverlay extends View {
	private Paint fillPaint=null;
	private Paint borderPaint=null;
	private Bitmap markBitmap=null;
	private RectF markRect=null;
	private int markWidth;
	private int markHeight;
	private RectChangeListener scaleListener;
	private float overlayScale=0.2f;
	
	public MapAddFloorOverlay(Context context) {
		super(context);
		init();
	}

	public MapAddFloorOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MapAddFloorOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// The bitmap filter flag smooths the scaled bitmap; an alpha of 200 out of 255 lets
		// content beneath show through.
		fillPaint=new Paint(Paint.FILTER_BITMAP_FLAG);
		fillPaint.setAntiAlias(true);
		fillPaint.setAlpha(200);
		
		borderPaint=new Paint();
		borderPaint.setColor(getResources().getColor(R.color.addFloorOverlayBorder));
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(10);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(this.markBitmap!=null){
			canvas.save();
			canvas.translate(getWidth()/2, getHeight()/2);
			canvas.scale(overlayScale, overlayScale);
			// The bitmap is stretched into markRect and the border is scaled with it, so at scale
			// 0.2 the 10 px stroke shows as 2 px.
			canvas.drawBitmap(this.markBitmap,null,this.markRect, this.fillPaint);
			canvas.drawRect(markRect, this.borderPaint);
			canvas.restore();
			if(scaleListener!=null){
				// For a view 1000 wide, a bitmap 500 wide and scale 0.2, left is -250*0.2+500 =
				// 450.
				float left=markRect.left*overlayScale+getWidth()/2;
				float top=markRect.top*overlayScale+getHeight()/2;
				float right=markRect.right*overlayScale+getWidth()/2;
				float bottom=markRect.bottom*overlayScale+getHeight()/2;
				scaleListener.onRectChanged(left,top,right,bottom);
			}
		}
	}
	
	public void setMark(Bitmap bmp){
		markBitmap=bmp;
		markWidth=bmp.getWidth();
		markHeight=bmp.getHeight();
		// Integer division centers the rectangle on the origin; a width of 501 gives -250 to 250.
		markRect=new RectF(-markWidth/2,-markHeight/2,markWidth/2,markHeight/2);
		postInvalidate();
	}
	
	public void setOnFloorOverlayScaleListener(RectChangeListener l){
		this.scaleListener=l;
	}
	
	/**
	 * Values outside 0 to 255 are ignored and fractions are truncated.
	 */
	public void setPaintAlpha(float alpha){
		if(alpha>=0&&alpha<=255){
			this.fillPaint.setAlpha((int)alpha);
			postInvalidate();
		}
	}
	
	public void setScale(float scale){
		this.overlayScale=scale;
		postInvalidate();
	}
}
