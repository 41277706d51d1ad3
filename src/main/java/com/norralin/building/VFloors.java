/*
 * Keeps a building's floors keyed by integer id, a list of ids in the order they were first added,
 * and a separate id-to-name map. Parceling writes both maps, the name and the id list, and the
 * private Parcel constructor reads them back in the same order.
 */
package com.norralin.building;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public final class VFloors implements Parcelable {
	public static final Parcelable.Creator CREATOR = new FloorsCreator();
	private HashMap					floors;
	private HashMap					floorNames;
	private ArrayList				floorIds;
	private String					name;
	
	public VFloors() {
		floors = new HashMap();
		floorIds = new ArrayList();
		floorNames = new HashMap();
	}
	
	VFloors(Parcel in, byte unused) {
		this(in);
	}
	
	public final int getFirstId() {
		// Returns the first id added; an empty list throws IndexOutOfBoundsException.
		return (Integer) floorIds.get(0);
	}
	
	public final VFloor getFloorAt(int i) {
		// Index i follows HashMap iteration order, which is neither insertion order nor the order
		// of floorIds, and every call copies all values.
		return ( VFloor )floors.values().toArray()[ i ];
	}
	
	public final void putFloor(int id, VFloor floor) {

		floors.put(id, floor);
		// Putting an existing id replaces the floor but keeps its single place in floorIds.
		if (!floorIds.contains(id)) {
			floorIds.add(id);
		}
	}
	
	public final int getFloorCount() {
		return floors.size();
	}
	
	public final VFloor getFloor(int floor) {
		return (VFloor) floors.get(floor);
	}
	
	public final String getFloorName(int floor) {
		return (String) floorNames.get(floor);
	}

	public final String getFloorNameAt(int i) {
		return ( String )floorNames.values().toArray()[ i ];
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(floors);
		dest.writeMap(floorNames);
		dest.writeString(name);
		// The count sizes the array that readIntArray fills on the reading side; it has to match
		// the length writeIntArray records.
		dest.writeInt(floorIds.size());
		int[] floorIdArray = new int[floorIds.size()];
		for (int i = 0; i < floorIdArray.length; i++) {
			floorIdArray[i] = (Integer) floorIds.get(i);
		}
		dest.writeIntArray(floorIdArray);
	}
	
	private VFloors(Parcel in) {
		floors = new HashMap();
		floorNames = new HashMap();
		in.readMap(floors, VFloor.class.getClassLoader());
		in.readMap(floorNames, VFloor.class.getClassLoader());
		name = in.readString();
		int size = in.readInt();
		int[] floorIdsTemp = new int[size];
		in.readIntArray(floorIdsTemp);
		floorIds = new ArrayList();
		for (int i = 0; i < floorIdsTemp.length; i++) {
			floorIds.add(floorIdsTemp[i]);
		}
	}
}
