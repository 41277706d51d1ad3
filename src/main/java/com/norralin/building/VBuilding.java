/*
 * Describes a building and its floors and travels between Android components as a Parcelable.
 * Floors live in a VFloors collection, and addFloor also appends their numbers and names to two
 * parallel lists. getFloor and findFloor build a VFloor lazily from a stored floor name and the
 * building's floor pattern when none exists yet, and cache it. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.norralin.building;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>VBuilding class.</p>
 *
 */
public final class VBuilding implements Parcelable {
    public int id;
    /**
     * 是否可用
     */
    public boolean enabled = true;
    /**
     * 建筑类型<br/>
     */
    public int buildingType;
    /**
     * 建筑的名称
     */
    public String name;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 地址
     */
    public String address;

    /**
     * 描述
     */
    public String description;

    /**
     * 建筑图片地址
     */
    public String imageUrl;
    /**
     * 国家码
     */
    public int cityCode;
    /**
     * 缩放比例
     */
    public float scale;
    /**
     * 旋转角度
     */
    public float rotation;
    /**
     * 区域
     */
    public String district;
    /**
     * 城市
     */
    public String city;

    /**
     * 省份
     */
    public String province;
    /**
     * 国家
     */
    public String country;

    /**
     * 楼层集合
     */
    private VFloors floors;

    /**
     * 楼层
     */
    private ArrayList floorKeys;
    /**
     * 楼层名称
     */
    private ArrayList floorNames;

    /**
     * 扩展字段
     */
    private HashMap extras;

    public boolean hidden = false;
    /**
     * 楼层模式
     */
    private String floorPattern;

    /**
     * <p>Constructor for VBuilding.</p>
     */
    public VBuilding() {
        // All collections start empty, so lookups on a new building find no floors.
        floors = new VFloors();
        floorKeys = new ArrayList();
        floorNames = new ArrayList();
        extras = new HashMap();
    }

    /**
     * <p>floorLabel.</p>
     *
     * @param floor a int.
     * @return a {@link String} object.
     */
    public static String floorLabel(int floor) {
        // Positive numbers become F labels, and zero and below count down from B1: 3 gives F3, 0
        // gives B1 and -1 gives B2.
        return floor > 0 ? ("F" + floor) : "B" + (Math.abs(floor) + 1);
    }

    /**
     * 返回此建筑物第一个楼层的编号<br/>
     *
     * @return 第一个楼层的编号
     */
    public final int getFirstFloorNumber() {
        return floors.getFirstId();
    }

    /**
     * 新增楼层
     *
     * @param floorNumber level
     * @param f           floor
     */
    public final void addFloor(int floorNumber, VFloor f) {
        // A repeated number is appended to both lists again.
        floors.putFloor(floorNumber, f);
        floorKeys.add(floorNumber);
        floorNames.add(f.floorName);
    }

    public final boolean hasFloor(int floorNumber) {
        boolean result = false;
        // Scans the stored floors by position and compares floorNumber; an empty collection gives
        // false.
        for (int i = 0; i < floors.getFloorCount(); i++) {
            if (floors.getFloorAt(i).floorNumber == floorNumber) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * <p>getFloorKey.</p>
     *
     * @param index a int.
     * @return a int.
     */
    public final int getFloorKey(int index) {
        // Index 0 and any out-of-range index return the first key; with 3 keys, index 5 returns
        // the key at 0. An empty key list throws IndexOutOfBoundsException.
        return (index > 0 && index < floorKeys.size()) ? (Integer) floorKeys.get(index) : (Integer) floorKeys.get(0);
    }

    public final ArrayList getFloorNames() {
        return floorNames;
    }

    /**
     * 返回指定的楼层<br/>
     *
     * @param n 楼层级别, e.g: n=0 表示第1层, n=-1 表示地下1层, n=1 表示第2层
     * @return 楼层
     */
    public final VFloor getFloor(int n) {
        // Looks up by position n. If no floor object is there but a name is, a VFloor is built
        // from the name and pattern and stored under its own floorNumber, and then the lookup is
        // repeated.
        if (null == floors.getFloorAt(n)) {
            String floorName = floors.getFloorNameAt(n);
            // A null or empty name means there is no floor, and null is returned.
            if (null == floorName || floorName.equals("")) {
                return null;
            }
            VFloor floor = new VFloor(floorName, floorPattern);
            floors.putFloor(floor.floorNumber, floor);
        }
        return floors.getFloorAt(n);
    }


    public final VFloors getFloors() {
        return this.floors;
    }

    /**
     * 返回楼层的数目<br/>
     *
     * @return 楼层的数目<br/>
     */
    @SuppressWarnings("unused")
    public final int getFloorSize() {
        return this.floors.getFloorCount();
    }

    public final VFloor findFloor(int floorNum) {

        // Unlike getFloor, this looks up by floor number and then falls back to the stored name
        // for that number.
        VFloor floor = this.floors.getFloor(floorNum);

        if (null == floor) {
            String floorName = this.floors.getFloorName(floorNum);
            if (null != floorName && !floorName.equals("")) {
                floor = new VFloor(floorName, floorPattern);
                this.floors.putFloor(floor.floorNumber, floor);
            } else {
                return null;
            }
        }
        return floor;
    }

    private VBuilding(Parcel parcel) {
        // Both flags get their defaults first and are then overwritten from the parcel.
        enabled = true;
        hidden = false;
        enabled = parcel.readByte() == (byte) 1;
        buildingType = parcel.readInt();
        name = parcel.readString();
        scale = parcel.readFloat();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        address = parcel.readString();
        cityCode = parcel.readInt();
        id = parcel.readInt();
        district = parcel.readString();
        city = parcel.readString();
        province = parcel.readString();
        country = parcel.readString();
        description = parcel.readString();
        hidden = parcel.readByte() == (byte) 1;
        imageUrl = parcel.readString();
        // The count written ahead of the array sizes the buffer that readIntArray fills.
        int floorKeysSize = parcel.readInt();
        int[] floorKeyArray = new int[floorKeysSize];
        parcel.readIntArray(floorKeyArray);
        floorKeys = new ArrayList();
        for (int i = 0; i < floorKeysSize; i++)
            floorKeys.add(floorKeyArray[i]);
        floorNames = new ArrayList();
        parcel.readStringList(floorNames);
        extras = new HashMap();
        // Class loaders are passed so the map contents and the VFloors parcelable can be
        // instantiated.
        parcel.readMap(this.extras, HashMap.class.getClassLoader());
        floors = parcel.readParcelable(VFloors.class.getClassLoader());
        floorPattern = parcel.readString();
        rotation = parcel.readFloat();
    }

    /**
     * The marker byte is ignored; this delegates straight to the Parcel constructor.
     */
    VBuilding(Parcel parcel, byte marker) {
        this(parcel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt(buildingType);
        parcel.writeString(name);
        parcel.writeFloat(scale);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(address);
        parcel.writeInt(cityCode);
        parcel.writeInt(this.id);
        parcel.writeString(district);
        parcel.writeString(city);
        parcel.writeString(province);
        parcel.writeString(country);
        parcel.writeString(description);
        parcel.writeByte((byte) (hidden ? 1 : 0));
        parcel.writeString(imageUrl);
        parcel.writeInt(floorKeys.size());
        // Boxed keys are unboxed into an int array for writeIntArray; a null entry would throw
        // NullPointerException.
        int[] temp = new int[floorKeys.size()];
        for (int j = 0; j < temp.length; j++)
            temp[j] = (Integer) floorKeys.get(j);
        parcel.writeIntArray(temp);
        parcel.writeStringList(floorNames);
        parcel.writeMap(extras);
        // PARCELABLE_WRITE_RETURN_VALUE is handed to the floors' own writeToParcel as its flags.
        parcel.writeParcelable(floors, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeString(floorPattern);
        // rotation is written last, matching the last read in the Parcel constructor.
        parcel.writeFloat(rotation);
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator CREATOR = new BuildingCreator();

}
