/*
 * A textured quad sprite that glides toward a target point in equal per-frame steps. setTarget or
 * layout splits the distance from worldPos to target into totalSteps steps. Each draw then
 * advances worldPos one step, maps it to screen coordinates, tells the MoveListener, and renders
 * the quad shifted there and rotated by heading. layout also recentres the sprite from its
 * laid-out vertices, so the screen offset is measured against that centre.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public final class BugSprite extends VBasicUnit {
	private float offsetX;
	private float offsetY;
	private boolean rotationLocked = false;

	public float heading;
	public VPoint worldPos;
	private VPoint layoutOffset;
	public VPoint screenPos;

	/**
	 * Number of frames a glide takes; stepIndex counts those already drawn, so a glide is over
	 * once stepIndex reaches it.
	 */
	private int totalSteps = 25;
	private int stepIndex = 0;
	private float stepX;
	private float stepY;
	private VPoint target;
	private VPoint lastTarget;

	private float distX;
	private float distY;

	private MoveListener listener;

    public BugSprite(Bitmap texture) {
        super();
        System.currentTimeMillis();
        if (texture!= null) {
            this.texWidth = texture.getWidth();
            this.texHeight = texture.getHeight();
			this.buildQuad(0);
            setIndices(indices);
            setTexture(texture);
        } else {
            this.texHeight = 0;
            this.texWidth = 0;
            this.buildQuad(0);
            setIndices(indices);
        }

        //Current screen position
        screenPos = new VPoint();

        //Global world position
        worldPos = new VPoint();

        //Offset computed on layout
        layoutOffset = new VPoint();

        //Movement target
        target = new VPoint();

        //Last set target
        lastTarget = new VPoint();
    }

	/**
	 * Reads what writeToParcel writes, after the base fields. The listener is not parcelled.
	 */
	BugSprite(Parcel in) {
		super(in);
		offsetX = in.readFloat();
		offsetY = in.readFloat();
		heading = in.readFloat();
		rotationLocked = in.readByte() == 1;
		worldPos = in.readParcelable(VPoint.class.getClassLoader());
		layoutOffset = in.readParcelable(VPoint.class.getClassLoader());
		screenPos = in.readParcelable(VPoint.class.getClassLoader());
		totalSteps = in.readInt();
		stepIndex = in.readInt();
		target = in.readParcelable(VPoint.class.getClassLoader());
		lastTarget = in.readParcelable(VPoint.class.getClassLoader());
		distX = in.readFloat();
		distY = in.readFloat();
		stepX = in.readFloat();
		stepY = in.readFloat();
	}
	
	/**
	 * Builds a quad centred on the origin as top-left, bottom-left, bottom-right, top-right; a
	 * 64x32 texture with offsetY 0 gives (-32,16), (-32,-16), (32,-16), (32,16).
	 */
	private void buildQuad(float offsetY) {
		float[] quad = new float[12];
        quad[0] = 0 - texWidth/2.0f;
        quad[1] = texHeight/2.0f + offsetY ;
        quad[2] = 0;
        quad[3] = quad[0];
        quad[4] = quad[1] - texHeight;
        quad[5] = 0;
        quad[6] = quad[0] + texWidth;
        quad[7] = quad[4];
        quad[8] = 0;
        quad[9] = quad[6];
        quad[10] = quad[1];
        quad[11] = 0;
        
        setVertices(quad);
	}
	
	public final void setTarget(float x, float y) {
		// Asking again for the last requested point does not restart the glide; from worldPos
		// (0,0) to (50,25) over 25 steps, each frame moves (2,1).
		if (lastTarget.x != x || lastTarget.y != y) {
			target.x = x;
			target.y = y;
			distX = target.x - worldPos.x;
			distY = target.y - worldPos.y;
			stepX = distX/ totalSteps;
			stepY = distY/ totalSteps;
			stepIndex=0;
			Log.d("Delta", "x:"+ stepX+ ",y:"+ stepY);
		}
		lastTarget.x = x;
		lastTarget.y = y;
	}

    @Override
    public final void layout(float scale, float viewportWidth, float viewportHeight) {
		super.layout(scale, viewportWidth, viewportHeight);
		
		float minX;
		float maxX;
		float minY;
		float maxY;
		
		// Takes the top-left (indices 0,1) and bottom-right (6,7) corners of the buildQuad layout
		// to get the centre and size after the base layout.
		if (vertices != null && vertices.length == 12) {
			minX = vertices[0];
			minY = vertices[1];
			maxX = vertices[6];
			maxY = vertices[7];

			this.position.x = (maxX+minX)/2.0f;
			this.position.y = (maxY+minY)/2.0f;

			this.screenPos.x = (maxX+minX)/2.0f;
			this.screenPos.y = (maxY+minY)/2.0f;

			this.texWidth = Math.abs(maxX - minX);
			this.texHeight = Math.abs(maxY - minY);
		}

		// Same world-to-screen mapping as draw: y flipped, both scaled, origin moved by half the
		// bounds; world (100,50), scale 2 and bounds 800x600 give (-200,200).
		layoutOffset.y = - worldPos.y;
		layoutOffset.x = worldPos.x * scale;
		layoutOffset.y = layoutOffset.y * scale;
		layoutOffset.x = layoutOffset.x - (boundsWidth)/2.0f;
		layoutOffset.y = layoutOffset.y + (boundsHeight)/2.0f;
		
		float x; float y;
		x = target.x;
		y = target.y;
		// Restarts the glide from the current world position and syncs lastTarget, so a later
		// setTarget with the same point leaves it alone.
		distX = target.x - worldPos.x;
		distY = target.y - worldPos.y;
		
		stepX = distX/ totalSteps;
		stepY = distY/ totalSteps;
		
		stepIndex = 0;
		
		Log.d("Adjust", "x:"+ stepX+ ",y:"+ stepY);
		
		//Update
		lastTarget.x = x;
		lastTarget.y = y;		
	}

	public final void setListener(MoveListener listener) {
		this.listener = listener;
	}

	@Override
    public final void draw(GL10 gl) {
		// After totalSteps draws worldPos has reached the target; later frames keep the last
		// offset and only redraw.
		if (stepIndex < totalSteps) {
			worldPos.x = worldPos.x + stepX;
			worldPos.y = worldPos.y + stepY;

			float newOffsetY = -worldPos.y;
			float newOffsetX = worldPos.x * scale;

			newOffsetY = newOffsetY * scale;
			newOffsetX = newOffsetX - (boundsWidth)/2.0f;
			newOffsetY = newOffsetY + (boundsHeight)/2.0f;

			this.offsetX = newOffsetX - this.position.x ;
			this.offsetY = newOffsetY - this.position.y ;

			Log.d("MoveBug", "mx" + offsetX + "my:" + offsetY);

			this.screenPos.x = newOffsetX;
			this.screenPos.y = newOffsetY;

			if (listener != null) {
				// The listener gets the sprite's own screenPos and worldPos objects, which the
				// next step changes.
				listener.onMove(screenPos, worldPos);
			}

			stepIndex++;
		} else {
			Log.d("MoveBug", ">>>>>>>>>>>>>>>" + stepIndex);
		}

		// Shifts the quad to its screen point and rotates it by heading degrees about its laid-out
		// centre; push and pop keep this off later units.
		gl.glPushMatrix();
		gl.glTranslatef(this.position.x, this.position.y, 0);
		gl.glTranslatef(offsetX,offsetY,0);
		if (!rotationLocked) {
			gl.glRotatef(heading, 0, 0, 1);
		}
		gl.glTranslatef(-this.position.x, -this.position.y,0);
		super.draw(gl);
		gl.glPopMatrix();

	}

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeFloat(offsetX);
    	dest.writeFloat(offsetY);
    	dest.writeFloat(heading);
    	dest.writeByte((byte) (rotationLocked ? 1 : 0));
    	dest.writeParcelable(worldPos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(layoutOffset, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(screenPos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeInt(totalSteps);
    	dest.writeInt(stepIndex);
    	dest.writeParcelable(target, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(lastTarget, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeFloat(distX);
    	dest.writeFloat(distY);
    	dest.writeFloat(stepX);
    	dest.writeFloat(stepY);
    }

}
