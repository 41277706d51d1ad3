/*
 * Holds an ordered list of drawable units that are laid out, updated, drawn and parcelled
 * together. resize lays out every unit and marks the group laid out. draw walks the list, may skip
 * units when zoomed out, and may rotate each unit about its own position using the rotation and
 * scale fields. Units are parcelled as a typed list read back through VBasicUnit.CREATOR.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UnitGroup implements Parcelable {
	public ArrayList units = new ArrayList();

	//Transformation parameters
	public VPoint rotation;
	public VPoint scale;
	public boolean transformed = false;

	private boolean laidOut = false;
	
	private boolean culling = true;
	
	public UnitGroup() { 
	}
	
	UnitGroup(Parcel in) {
		units = new ArrayList();
		in.readTypedList(units, VBasicUnit.CREATOR);
		rotation = in.readParcelable(VPoint.class.getClassLoader());
		scale = in.readParcelable(VPoint.class.getClassLoader());
		transformed = (in.readByte() == 1);
		laidOut = (in.readByte() == 1);
	}
	
	public VBasicUnit getUnit(int i) {
		return (VBasicUnit)units.get(i);
	}
	
	public void updateAll() {
		for (int i=0; i<this.unitCount(); i++) {
			this.getUnit(i).updateAll();
		}
	}
	
	public void resize(float scale, float width, float height) {
		for (int i=0; i<this.unitCount(); i++) {
			this.getUnit(i).layout(scale,width,height);
		}
		laidOut = true;
	}
	
	public void addUnit(VBasicUnit unit) {
		this.units.add(unit);
	}
	
	public void draw(GL10 gl) {
		for (int i=0; i<units.size(); i++) {
			VBasicUnit unit = (VBasicUnit)units.get(i);
            // Skip some units when zoomed out
            if (culling) {
                // scale must be set whenever rotation is. At scale.x 0.8 or less every third unit
                // (0, 3, 6...) is skipped; at 0.6 or less even indices are skipped too, so at 0.5
                // only 1, 5, 7, 11... are drawn.
                if ((i % 3 == 0) && (rotation != null) && (scale.x <= 0.8f)) {
                    continue;
                } else if ((i % 2 == 0) && (rotation != null) && (scale.x <= 0.6f)) {
                    continue;
                }
            }

			float centerX = unit.position.x;
	        float centerY = unit.position.y;
	        
	        if (transformed ) {
	        	if (rotation != null) {
	        		gl.glPushMatrix();
	        		gl.glTranslatef(centerX, centerY, 0);
	        		gl.glRotatef(-rotation.x,1,0,0);
	        		gl.glRotatef(-rotation.y,0,1,0);
	        		gl.glRotatef(-rotation.z,0,0,1);

	        		// Above a scale of 10 each axis is multiplied by 10/scale, for example 0.5 at
	        		// scale 20.
	        		if (scale.x > 10 ) {
	        			gl.glScalef(1/scale.x, 1/scale.y,1);
	        			gl.glScalef(10, 10, 1);
	        		}
	        		gl.glTranslatef(-centerX, -centerY,0);
	        	}
			}
	        
		   unit.draw(gl);
           
           // Pops only under the same condition that pushed, which keeps the matrix stack
           // balanced.
           if (transformed && (rotation != null)) {
        	   gl.glPopMatrix();
           } 
		}
		
	}
	
	
	
	public void setCulling(boolean on) {
		this.culling = on;
	}


	
	public int unitCount() {
		return units.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(units);
    	dest.writeParcelable(rotation, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeParcelable(scale, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    	dest.writeByte((byte) (transformed ? 1 : 0));
    	dest.writeByte((byte) (laidOut ? 1 : 0));
	}
	
    public static final Parcelable.Creator CREATOR
    				= new UnitGroupCreator();

}
