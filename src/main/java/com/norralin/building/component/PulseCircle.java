/*
 * A blue disc that pulses in size and opacity while gliding toward a target point. The constructor
 * builds a 1000-triangle fan of radius 60 around the centre. The first draw starts a PulseTask
 * thread that keeps changing growth and fade; draw uses growth as a scale and the thread sets fade
 * as alpha. setTarget and layout split the distance from current to target into totalSteps steps,
 * and each draw advances current one step. stopPulse ends the thread and makes the next draw start
 * another.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public final class PulseCircle extends VBasicUnit {
    /**
     * Package-private so PulseTask can write them; draw reads growth as the scale factor.
     */
    float growth = 0;
    float fade = 1;
    private int segments = 1000;
    private float radius = 60.0f;
    /**
     * Vertex 0 is the centre and vertices 1..segments lie on the rim, three floats each; each
     * triangle takes three indices.
     */
    private float fanVertices[] = new float[(segments+1) * 3];
    private short fanIndices[] = new short[segments * 3];

    private VPoint pos = new VPoint();

    private int totalSteps = 25;
    private int stepIndex = 0;
    private float stepX;
    private float stepY;
    private VPoint target;
    private VPoint current = new VPoint();
    private VPoint lastTarget;
    private float distX;
    private float distY;
    private float offsetX;
    private float offsetY;

    private boolean started = true;

    private PulseTask animator;

    public PulseCircle() {
        super();
        this.setColor(0.0f, 0.0f, 0.8f, 1.0f);
        center.x = 0.0f;
        center.y = -0.0f;
        fanVertices[0] = center.x;
        fanVertices[1] = center.y;
        fanVertices[2] = 0;

        float angle = 0;
        short j=1;
        // Triangle i uses indices (0, i+1, i+2) and the last one (0, segments, 1) closes the ring,
        // so with 1000 segments triangle 0 is (0,1,2) and triangle 999 is (0,1000,1); rim vertex
        // i+1 sits at (i+1)*0.36 degrees.
        for (int i=0; i < segments; i++) {
            angle = (i + 1)*360.0f/segments;
            int k = 0;
            j = (short) i;
            for (int l= ((i + 1) * 3); l< ((i + 1) * 3 + 3); l++) {
                Log.d("j", String.valueOf(l));
                if (k == 0) {
                    fanVertices[l] = (float) (center.x + radius*Math.cos(Math.toRadians(angle)));
                    fanIndices[l-3] = 0;
                }
                if (k == 1) {
                    fanVertices[l] = (float) (center.y + radius*Math.sin(Math.toRadians(angle)));
                    fanIndices[l-3] = j;
                }
                if (k==2) {
                    fanVertices[l] = 0;
                    if (i == segments-1) {
                        fanIndices[l-3] = 1;
                    } else {
                        fanIndices[l-3] = j;
                    }
                }

                k++;
                j++;
            }
        }
        this.setIndices(fanIndices);
        this.setVertices(fanVertices);

        pos = new VPoint();

        current  = new VPoint();

        //Movement target
        target = new VPoint();

        //Last set target
        lastTarget = new VPoint();

    }

    /**
     * Reads what writeToParcel writes, after the base fields. The pulse thread is not carried
     * over; it starts again on the next draw.
     */
    PulseCircle(Parcel in) {
        super(in);
        growth = in.readFloat();
        fade = in.readFloat();
        segments = in.readInt();
        radius = in.readFloat();
        // Each array is read after the length written ahead of it, so it has the right size before
        // it is filled.
        fanVertices = new float[in.readInt()];
        in.readFloatArray(fanVertices);
        int[] tmp = new int[in.readInt()];
        in.readIntArray(tmp);
        fanIndices = new short[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            fanIndices[i] = (short) tmp[i];
        }
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        pos = in.readParcelable(VPoint.class.getClassLoader());
        target = in.readParcelable(VPoint.class.getClassLoader());
        distX = in.readFloat();
        distY = in.readFloat();
        stepX = in.readFloat();
        stepY = in.readFloat();
        totalSteps = in.readInt();
        stepIndex = in.readInt();
        lastTarget = in.readParcelable(VPoint.class.getClassLoader());
        current = in.readParcelable(VPoint.class.getClassLoader());
        // The started flag is skipped, so started keeps its initial true.
        in.readByte();
    }

    /**
     * Ends the pulse thread; the next draw starts a new one.
     */
    public final void stopPulse() {
        if (animator != null) {
            // running is volatile, so the thread sees this write and leaves its loop after its
            // current sleep.
            animator.running = false;
        }
        started = true;
    }

    public final void setTarget(float x, float y) {
        if (lastTarget.x != x || lastTarget.y != y) {
            target.x = x;
            target.y = y;
            // Same step split as BugSprite, measured from current; repeating the last point keeps
            // the glide going.
            distX = target.x - current.x;
            distY = target.y - current.y;
            stepX = distX/ totalSteps;
            stepY = distY/ totalSteps;
            stepIndex=0;
        }
        lastTarget.x = x;
        lastTarget.y = y;
    }

    @Override
    public final void layout(float scale, float viewportWidth, float viewportHeight) {
        super.layout(scale, viewportWidth, viewportHeight);

        float x; float y;
        x = target.x;
        y = target.y;
        // Restarts the glide from current and syncs lastTarget with target.
        distX = target.x - current.x;
        distY = target.y - current.y;

        stepX = distX/ totalSteps;
        stepY = distY/ totalSteps;

        stepIndex = 0;

        //Update
        lastTarget.x = x;
        lastTarget.y = y;
    }

    @Override
    public final void draw(GL10 gl) {

        // started is true after construction, unparcelling and stopPulse, so only then is a new
        // pulse thread started.
        if (started) {
            animator = new PulseTask(this);
            new Thread(animator).start();
            started = false;
        }

        // These stay 0 on frames with no step left, so pos holds the screen point only on frames
        // that moved; offsetX and offsetY keep their last values, so the disc stays put.
        float newOffsetX = 0; float newOffsetY =0;

        if (stepIndex < totalSteps) {
            current.x = current.x + stepX;
            current.y = current.y + stepY;

            float scaledY = -current.y;
            float scaledX = current.x * scale;

            scaledY = scaledY * scale;
            newOffsetX = scaledX - (boundsWidth)/2.0f;
            newOffsetY = scaledY + (boundsHeight)/2.0f;

            this.offsetX = newOffsetX - this.position.x ;
            this.offsetY = newOffsetY - this.position.y ;

            stepIndex++;
        }
        pos.x = newOffsetX; pos.y = newOffsetY;

        gl.glPushMatrix();
        gl.glTranslatef(this.position.x, this.position.y, 0);
        gl.glTranslatef(offsetX,offsetY,0);
        // Scaling by growth about the disc centre makes it expand from nothing to full radius on
        // each pulse cycle.
        gl.glScalef(growth, growth, 1);
        gl.glTranslatef(-this.position.x, -this.position.y,0);
        super.draw(gl);
        gl.glPopMatrix();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeFloat(growth);
    	dest.writeFloat(fade);
    	dest.writeInt(segments);
    	dest.writeFloat(radius);
    	// Lengths go first so the parcel constructor can size its arrays; shorts are widened to
    	// int for writeIntArray and narrowed back on read.
    	dest.writeInt(fanVertices.length);
    	dest.writeFloatArray(fanVertices);
    	int[] tmp = new int[fanIndices.length];
    	for (int i=0 ; i<tmp.length ; i++ ) {
    		tmp[i] = fanIndices[i];
    	}
    	dest.writeInt(tmp.length);
    	dest.writeIntArray(tmp);
    	dest.writeFloat(offsetX);
    	dest.writeFloat(offsetY);
    	dest.writeParcelable(pos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(target, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeFloat(distX);
    	dest.writeFloat(distY);
    	dest.writeFloat(stepX);
    	dest.writeFloat(stepY);
    	dest.writeInt(totalSteps);
    	dest.writeInt(stepIndex);
    	dest.writeParcelable(lastTarget, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(current, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeByte((byte) (started ? 1 : 0));
    }
}
