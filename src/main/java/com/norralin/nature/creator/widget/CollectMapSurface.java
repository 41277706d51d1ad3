/*
 * Draws a floor-plan bitmap on a SurfaceView, with stored routes and user-added points painted
 * over it; one finger pans the map and two fingers zoom and rotate it. onTouch updates offset,
 * scaleFactor and rotation and then calls drawFrame. drawFrame locks the holder's canvas, pivots
 * it on the view center and draws the map, routes and points shifted by offset. It then derives
 * the map coordinate under the view center, stores it in centerPoint and reports it to the
 * listener. surfaceChanged re-centers the map using the map size known at that moment, and
 * surfaceCreated calls the creation callback unconditionally.
 */
package com.norralin.nature.creator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.common.graphics.PaintUtil;
import com.norralin.nature.R;
import com.norralin.nature.creator.data.route.Route;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CollectMapSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	//map related
	private Bitmap mapBitmap;
	private int mapWidth;
	private int mapHeight;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Becomes true once a single-finger move passes 10 px on either axis; an ACTION_UP without it
	 * is handled as a tap.
	 */
	private boolean dragged=false;			//the canvas is dragged

	protected PointF origin = new PointF(0,0);	//record the origin when touch down
	private PointF touchDownPoint=new PointF(0,0);
	private PointF tempOffset=new PointF(0,0);	//reserve the modified offset
	private PointF offset=new PointF(0,0);		//reserve the offset while everything done
	private Paint centerPaint=new Paint();		//paint the center point of the canvas
	private Paint textPaint=new Paint();		//paint text of route indexes
	private Paint markerPaint=new Paint();		//paint for route index
	private PointF centerPoint=new PointF(0,0);	//the center point location on the map
	private Action surfaceCreatedListener;					//callback interface after the surface created
	private Context context;
	
	private int floor=1;						//current collecting map floor
	private float baseRadius=5f;				//base value of circle radius for route index	
	private float markerRadius=5f;
	private boolean outOfBound=false;			//if the current center point's at outbound of the map
	/**
	 * Parallel lists of Float map coordinates, where index i in both lists forms one point, so
	 * every add and remove must touch both lists.
	 */
	private ArrayList pointXs=new ArrayList();	//record the x coordinate of user added point
	private ArrayList pointYs=new ArrayList();	//record the y coordinate of user added point

	//multi touch related
	float angle;
	/**
	 * Accumulated rotation in degrees; lastAngle holds the angle of the line through the first two
	 * pointers at the previous event.
	 */
	float rotation=0;
	float lastAngle=0;
	float angleDelta=0;
	private boolean multiTouch=false;
	/**
	 * scaleFactor is the zoom, kept within 0.5 to 2, and lastSpan is the previous distance between
	 * the first two pointers.
	 */
	private float scaleDelta=1f;
	private float scaleFactor=1f;
	private float lastSpan=1f;
	/**
	 * Lowered by one on each drawPoints frame so the arrows on the point-to-point lines move.
	 */
	private float dashPhase=0;
	private float scale=1f;
	private Paint backgroundPaint=new Paint();
	private Paint bluePaint=new Paint();
	private Paint rulePaint=new Paint();
	private Paint ruleDashPaint=new Paint();
	private Paint selectedPaint=new Paint();
	private Resources resources;
	private Bitmap flagBitmap=null;
	private Bitmap targetBitmap=null;
	private ArrayList recordRules;
	private Paint highlightPaint=new Paint();
	private ItemSelectListener mapRefreshListener;
	/**
	 * When true, drawRecordRules skips every route whose enabled flag is false.
	 */
	public boolean hideUnselected=false;
	private SurfaceHolder holder;
	public PollingThread renderThread=null;
	
	private float textSize=35f;
	
	/**
	 * init runs before context is stored, so init reads resources through the view itself.
	 */
	public CollectMapSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		this.context=context;
	}
	
	public CollectMapSurface(Context context) {
		super(context);
		init();
		this.context=context;
	}
	
	/**
	 * Euclidean distance; both x values come first, so points (0,0) and (3,4) are passed as
	 * distance(0,3,0,4) and give 5.
	 */
	private float distance(float x0,float x1,float y0,float y1){
		return (float)Math.pow(Math.pow(x0-x1, 2)+Math.pow(y0-y1, 2),0.5);
	}
	
	/**
	 * Rounds corners with radius 10 first, then stamps the arrow path every 12 px, rotated to
	 * follow the line. Changing phase between frames shifts where the first arrow starts.
	 */
	private PathEffect createDashEffect(float phase){
		PathEffect[] e=new PathEffect[3];
		e[0]=new CornerPathEffect(10);
		e[1]=new PathDashPathEffect(createArrowPath(),12,phase,PathDashPathEffect.Style.ROTATE);
		e[2]=new ComposePathEffect(e[1],e[0]);
		
		return e[2];
		
	}
	
	private void drawBackground(Canvas c)
	{
		if(c!=null){
			c.drawPaint(this.backgroundPaint);
			postInvalidate();
		}
	}
	
	/**
	 * Each flag's bottom edge sits on the point and its left edge 5 px left of it; lines are drawn
	 * only between consecutive points, so at least two points are needed.
	 */
	private void drawPoints(Canvas c,float xOffset,float yOffset){
		for(int i=0;i<pointXs.size();i++){
			c.drawBitmap(flagBitmap,(Float)pointXs.get(i)+xOffset-5, (Float)pointYs.get(i)+yOffset-flagBitmap.getHeight(), null);			
		}
		
		if(pointXs.size()>1){
			dashPhase-=1;
			if(dashPhase<-10000)
				dashPhase+=10000;
			
			Paint linePaint=new Paint();
			linePaint.setStrokeWidth(10);
			linePaint.setAntiAlias(true);
			linePaint.setColor(resources.getColor(R.color.collectMapSurfaceLineMarkPaint));
			for(int i=0;i<pointXs.size()-1;i++){
				drawDashedLine(c, xOffset+(Float)pointXs.get(i), yOffset+(Float)pointYs.get(i), xOffset+(Float)pointXs.get(i+1), yOffset+(Float)pointYs.get(i+1),linePaint,dashPhase);
			}
		}
	}
	
	/**
	 * The path effect is set on the caller's paint, which keeps it afterwards; a null paint is
	 * replaced by a fresh default Paint.
	 */
	private void drawDashedLine(Canvas c,float startX,float startY,float stopX,float stopY,Paint paint,float phase){
		if(paint!=null){
			paint.setPathEffect(createDashEffect(phase));	
		}else{
			paint=new Paint();
			paint.setPathEffect(createDashEffect(phase));
		}
		c.drawPath(buildLinePath(startX,startY,stopX,stopY), paint);
	}
	
	/**
	 * Splits the line into 15 equal steps; from (0,0) to (30,0) the vertices fall every 2 px up to
	 * x=30.
	 */
	private Path buildLinePath(float startX,float startY,float stopX,float stopY){
		Path pathToUse=new Path();
		pathToUse.moveTo(startX,startY);
		float scaleX=stopX-startX;
		float scaleY=stopY-startY;
		for(int i=1;i<=15;i++){
			pathToUse.lineTo(scaleX/15*i+startX, scaleY/15*i+startY);
		}
		return pathToUse;
	}
	
	/**
	 * Enabled routes get arrowed segments plus their index on a selectedPaint circle at the first
	 * point. Disabled routes are skipped while hideUnselected is set. Otherwise, a route with
	 * count 1 gets solid rulePaint segments and a marker at its last point showing rule.selected.
	 * Routes with any other count get ruleDashPaint segments. All disabled routes also get an
	 * index marker at their first point.
	 */
	private void drawRecordRules(Canvas c,float xOffset,float yOffset)
	{
		if(recordRules!=null&&recordRules.size()>0)
		{
			Paint paint=new Paint();
			paint.setStrokeWidth(10);
			paint.setTextSize(38);
			paint.setAntiAlias(true);
			paint.setColor(resources.getColor(R.color.collectMapSurfaceSelectedLinePaint));
			
			for(int i=0;i<recordRules.size();i++){
				Route rule=(Route)recordRules.get(i);
				if(rule.points!=null&&rule.points.size()>0){
					float startX=((PointF)rule.points.get(0)).x+xOffset;
					float startY=((PointF)rule.points.get(0)).y+yOffset;
					float stopX=((PointF)rule.points.get(rule.points.size()-1)).x+xOffset;
					float stopY=((PointF)rule.points.get(rule.points.size()-1)).y+yOffset;
					if(rule.enabled){
						for(int j=0;j<rule.points.size()-1;j++)
						{
							float sx=((PointF)rule.points.get(j)).x+xOffset;
							float sy=((PointF)rule.points.get(j)).y+yOffset;
							float ex=((PointF)rule.points.get(j+1)).x+xOffset;
							float ey=((PointF)rule.points.get(j+1)).y+yOffset;
							drawDashedLine(c, sx, sy, ex, ey, paint, 0);
						}
						
						String text = ""+rule.index;
						c.drawCircle(startX, startY, markerRadius, selectedPaint);
						// textPaint centers text horizontally; shifting the baseline down by half
						// the height from PaintUtil.getTextHeight centers it vertically on the
						// circle.
						c.drawText(text, startX, startY+PaintUtil.getTextHeight(textPaint)/2 , textPaint);
						
					}else{
						if(hideUnselected){
							continue;
						}
						
						if(rule.count==1){
							for(int j=0;j<rule.points.size()-1;j++){
								float sx=((PointF)rule.points.get(j)).x;
								float sy=((PointF)rule.points.get(j)).y;
								float ex=((PointF)rule.points.get(j+1)).x;
								float ey=((PointF)rule.points.get(j+1)).y;
								c.drawLine(sx*scale+offset.x, sy*scale+offset.y, ex*scale+offset.x, ey*scale+offset.y, rulePaint);
							}
							c.drawCircle(stopX, stopY, markerRadius, markerPaint);
							c.drawText(rule.selected+"", stopX, stopY+PaintUtil.getTextHeight(textPaint)/2 , textPaint);
						}else{
							for(int j=0;j<rule.points.size()-1;j++){
								float sx=((PointF)rule.points.get(j)).x;
								float sy=((PointF)rule.points.get(j)).y;
								float ex=((PointF)rule.points.get(j+1)).x;
								float ey=((PointF)rule.points.get(j+1)).y;
								c.drawLine(sx*scale+offset.x, sy*scale+offset.y, ex*scale+offset.x, ey*scale+offset.y, ruleDashPaint);
							}
							
						}
						String text=rule.index+"";
						c.drawCircle(startX, startY, markerRadius, markerPaint);
						c.drawText(text, startX, startY+PaintUtil.getTextHeight(textPaint)/2 , textPaint);
					}
				}
			}
		}
	}
	
	/**
	 * intialize paints
	 */
	private void init(){
		// Registers this view for the surface lifecycle callbacks, and further down as its own
		// touch listener, so both sizing and gestures reach this class.
		resources=this.getResources();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		
		selectedPaint=new Paint();
		selectedPaint.setStrokeWidth(10);
		selectedPaint.setTextSize(getResources().getDimension(R.dimen.collect_text_paint));
		selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(resources.getColor(R.color.collectMapSurfaceSelectedPaint));
        
        backgroundPaint.setColor(Color.parseColor("#ffffff"));
        
        centerPaint.setColor(resources.getColor(R.color.collectMapSurfaceCenterPaint));
        centerPaint.setAntiAlias(true);
        
        textPaint.setColor(resources.getColor(R.color.collectMapSurfaceTextColor));
        textSize=getResources().getDimension(R.dimen.collect_text_paint);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setAntiAlias(true);
        
        markerPaint.setColor(resources.getColor(R.color.collectMapSurfaceRuleHalfPaint));
        markerPaint.setTextSize(getResources().getDimension(R.dimen.collect_text_paint));
        markerPaint.setStyle(Style.FILL);
        markerPaint.setAntiAlias(true);
        
        bluePaint.setColor(Color.BLUE);
        
        rulePaint.setColor(resources.getColor(R.color.collectMapSurfaceRulePaint));
        rulePaint.setAntiAlias(true);
        rulePaint.setStrokeWidth(6);
        
        ruleDashPaint.setColor(resources.getColor(R.color.collectMapSurfaceRuleHalfPaint));
        ruleDashPaint.setAntiAlias(true);
        ruleDashPaint.setStrokeWidth(6);
        
        this.setOnTouchListener(this);
        
        this.flagBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.flag);
        this.targetBitmap=BitmapFactory.decodeResource(resources,R.drawable.target);
        highlightPaint.setColor(resources.getColor(R.color.collectMapSurfaceHighLightPaint));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(6);
        
	}
	
	 /**
	  * An arrow spanning 0 to 12 in x and -4 to 4 in y with its tip at (12,0); its 12 px length
	  * equals the dash advance, so consecutive arrows meet end to start.
	  */
	 private Path createArrowPath()
	 {
		 Path p=new Path();
		 p.moveTo(4f, 0f);
		 p.lineTo(0,-4);
		 p.lineTo(8, -4);
		 p.lineTo(12, 0);
		 p.lineTo(8, 4);
		 p.lineTo(0,4);
		 return p;
	 }
	
	/**
	 * Order matters: the background is painted first, and restore() runs before the target icon is
	 * drawn, so the icon stays unzoomed and unrotated at the view center.
	 */
	public void drawFrame(){
		Canvas c=null;
		try{
			c=holder.lockCanvas(null);
			// Serializes drawing with any other code that synchronizes on the same holder.
			synchronized(holder){
				if(c!=null){
					drawBackground(c);
					
					c.save();
					// Zoom and rotation pivot on the view center, which becomes the canvas origin.
					c.translate(viewWidth/2, viewHeight/2);
					c.scale(scaleFactor, scaleFactor);
					c.rotate(-rotation);
					// Map pixel (px,py) lands at (px+offset.x, py+offset.y) around the pivot, so
					// the map point under the view center is -offset.
					drawBitmapRegion(c,mapBitmap,(int)offset.x,(int)offset.y,mapWidth,mapHeight);
					drawRecordRules(c,offset.x,offset.y);
					drawPoints(c,offset.x,offset.y);
					c.restore();
					
					if(mapBitmap!=null){
						c.drawBitmap(this.targetBitmap, viewWidth/2-targetBitmap.getWidth()/2, viewHeight/2-targetBitmap.getHeight()/2, null);
					
						// Zoom and rotation leave the pivot fixed, so only offset matters. For a
						// 1000x800 map, offset (-500,-400) gives center (500,400). Offset (100,0)
						// gives x -100, which is out of range, so centerPoint becomes (-999,-999).
						float finalRelativeOffsetX=-offset.x;
						float finalRelativeOffsetY=-offset.y;
						if(finalRelativeOffsetX<0||finalRelativeOffsetY<0||finalRelativeOffsetX>mapWidth||finalRelativeOffsetY>mapHeight){
							outOfBound=true;
							if(mapRefreshListener!=null)
								mapRefreshListener.onSelect(resources.getString(R.string.collectMapSurfaceOutOfRange));
							centerPoint.x=-999;
							centerPoint.y=-999;
						}else{
							outOfBound=false;	
							
							if(mapRefreshListener!=null)
								mapRefreshListener.onSelect(((int)(finalRelativeOffsetX/1)+","+(int)(finalRelativeOffsetY/1)));
							
							centerPoint.x=finalRelativeOffsetX/1;
							centerPoint.y=finalRelativeOffsetY/1;
						}
					}
				}	
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
 			if(c!=null)
				holder.unlockCanvasAndPost(c);				
		}
	}
	
	/**
	 * The source is the bitmap's top-left width by height area and the destination is the same
	 * size at the offset, so the bitmap is copied without stretching.
	 */
	public void drawBitmapRegion(Canvas c, Bitmap bmp,int offsetX,int offsetY,int width,int height){
		if(c!=null&&bmp!=null){
			Rect source=new Rect();
			Rect dest=new Rect();
			source.left=0;
			source.top=0;
			source.right=0+width;
			source.bottom=0+height;
			dest.left=offsetX;
			dest.top=offsetY;
			dest.right=offsetX+width;
			dest.bottom=offsetY+height;
			c.drawBitmap(bmp, source, dest,null);
		}	
	}
	
	/**
	 * Accepts only map coordinates within 0 to mapWidth and 0 to mapHeight inclusive; with a map
	 * 1000 wide, x=1000 passes and 1000.5 returns false. Points appear on the next drawFrame.
	 */
	public boolean addPoint(float x,float y){
		if(!(x>=0&&x<=mapWidth))
			return false;
		else if(!(y>=0&&y<=mapHeight))
			return false;
			
		pointXs.add(x);
		pointYs.add(y);
		
		return true;
	}
	
	/**
	 * Callers must make sure a point exists: on empty lists the index is -1, and ArrayList.remove
	 * throws IndexOutOfBoundsException.
	 */
	public void removeLastPoint(){
		pointXs.remove(pointXs.size()-1);
		pointYs.remove(pointYs.size()-1);
	}
	
	public void clearPoints(){
		this.pointXs.clear();
		this.pointYs.clear();
	}
	
	public void redraw(){
		this.drawFrame();
	}
	
	/**
	 * After a recording ends every stored route is shown again.
	 */
	public void resetRecordState(){
		hideUnselected=false;
		this.drawFrame();
	}
	
	/**
	 * flagBitmap and targetBitmap are decoded only in init, so they are not restored after this;
	 * only setBtpMap reloads the map.
	 */
	public void releaseBitmaps(){
		if(mapBitmap!=null){
			mapBitmap.recycle();
			mapBitmap=null;
		}
		if(flagBitmap!=null){
			flagBitmap.recycle();
			flagBitmap=null;
		}
		if(targetBitmap!=null){
			targetBitmap.recycle();
			targetBitmap=null;
		}
	}
	
	/**
	 * Returns the live instance that every drawFrame overwrites; it is (-999,-999) while out of
	 * bounds.
	 */
	public PointF getCenter(){
		return centerPoint;
	}
	
	public int getFloor(){
		return this.floor;
	}
	
	public boolean getIsOutOfBound(){
		return outOfBound;
	}
	
	@Override
	public boolean onTouch(View v,MotionEvent event) 
	{
		byte fingerCount=(byte)event.getPointerCount();
		// Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		int action=event.getAction()&MotionEvent.ACTION_MASK;
		
		if(fingerCount==1){
			switch(action){
				case MotionEvent.ACTION_DOWN:
					multiTouch=false;
					dragged=false;
					origin.set(offset.x, offset.y);
					touchDownPoint.set(event.getX(), event.getY());
					Log.d("PointDown","x:"+event.getX()+",y:"+event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					// multiTouch stays true after a pinch until the next ACTION_DOWN, so the
					// finger left after a pinch does not pan the map.
					if(!multiTouch){
						Log.d("FingerPoint","one move");
						float dx=event.getX()-touchDownPoint.x;
						float dy=event.getY()-touchDownPoint.y;
						if(dragged==false&&(Math.abs(dx)>10||Math.abs(dy)>10)){
							dragged=true;
						}
						if(dragged){
							// rotate the screen drag into map coordinates, then undo the zoom
							float rotatedX=(float)(Math.cos(Math.toRadians(rotation))*dx)+(float)(Math.sin(Math.toRadians(-rotation))*dy);
							float rotatedY=(float)(Math.sin(Math.toRadians(rotation))*dx)+(float)(Math.cos(Math.toRadians(-rotation))*dy);
							// The offset is rebuilt from origin on each move rather than added to.
							// With rotation 90, dx 10, dy 0 and scaleFactor 2, rotatedX is 0 and
							// rotatedY is 10, so offset becomes origin plus (0,5).
							tempOffset.set(rotatedX/scaleFactor+origin.x, rotatedY/scaleFactor+origin.y);
							offset=tempOffset;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!dragged){
						mapRefreshListener.onCancel();
					}
					break;
			}
			drawFrame();
		}else if(fingerCount>=2){
			// Only the first two pointers count, even when more fingers are down.
			float x1=event.getX(0);
			float y1=event.getY(0);
			float x2=event.getX(1);
			float y2=event.getY(1);
			float span=distance(x1,x2,y1,y2);
			switch(action){
				case MotionEvent.ACTION_POINTER_DOWN:
					multiTouch=true;
					lastSpan=span;
					lastAngle=(float)Math.toDegrees(Math.atan2(y1-y2, x1-x2));
					break;
				case MotionEvent.ACTION_MOVE:
					// The span ratio scales the zoom: a span going from 200 to 300 multiplies it
					// by 1.5. The zoom is then clamped, and lastSpan moves on even when the clamp
					// applies.
					scaleDelta=span/lastSpan;
					scaleFactor=scaleFactor*scaleDelta;
					if(scaleFactor>2)
						scaleFactor=2;
					if(scaleFactor<0.5)
						scaleFactor=0.5f;
					lastSpan=span;
					angle=(float)Math.toDegrees(Math.atan2(y1-y2, x1-x2));
					// A clockwise finger turn raises the angle, which lowers rotation; the canvas
					// is rotated by -rotation, so the map turns with the fingers.
					angleDelta=lastAngle-angle;
					rotation=rotation+angleDelta;
					Log.d("Angle",">>"+rotation%360);
					lastAngle=angle;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					Log.d("FingerPoint","two up");
					break;
			}
			drawFrame();
		}else{
			drawFrame();
		}
		
		// Returning true consumes every event, so the same view keeps receiving MOVE and UP.
		return true;
	}

	/**
	 * A missing file clears mapBitmap. A failed decode also leaves mapBitmap null, while mapWidth
	 * and mapHeight keep their earlier values. The stream is closed once decoding is done.
	 */
	public void setBtpMap(File map){
		if(map!=null&&map.exists()){
			FileInputStream fs = null;
            try {
                    fs = new FileInputStream(map);
            } catch (FileNotFoundException e) {
                    e.printStackTrace();
            }
            mapBitmap = BitmapFactory.decodeStream(fs);
            if(fs!=null){
                    try {
                            fs.close();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
            }
			if(mapBitmap!=null){
				mapWidth=mapBitmap.getWidth();
				mapHeight=mapBitmap.getHeight();
			}
		}else{
			mapBitmap=null;
		}
		this.drawFrame();
	}
	
	public void setFloor(int floor){
		this.floor=floor;
	}
	
	public void setOnMapRefreshListener(ItemSelectListener l){
		mapRefreshListener=l;
	}
	
	public void setOnSurfaceCreated(Action l){
		this.surfaceCreatedListener=l;
	}
	
	public void setRecordRuleSetArray(ArrayList recordRules){
		
		this.recordRules=recordRules;
		this.drawFrame();
	}
	
	/**
	 * Runs on every size change and discards any pan; integer division truncates, so a map 1001
	 * wide gives offset.x -500.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.viewWidth=width;
		this.viewHeight=height;
		offset.x=-mapWidth/2;
		offset.y=-mapHeight/2;
	}

	/**
	 * Above API 16 the density comes from the view's display, otherwise from the resources;
	 * density 2 makes markerRadius 10. setOnSurfaceCreated must be called before the surface is
	 * created.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		DisplayMetrics m = new DisplayMetrics();
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
        {
        	this.getDisplay().getMetrics(m);    
        }
        else
        {
        	m=context.getResources().getDisplayMetrics();
        }
        markerRadius=baseRadius*m.density;
        Log.d("Creator","surfaceCreated");
        surfaceCreatedListener.perform();
	}

	/**
	 * Signals the render thread through its running flag and an interrupt, and returns without
	 * waiting for it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(renderThread!=null){
			renderThread.running=false;
			renderThread.interrupt();
		}
	}
	
}
