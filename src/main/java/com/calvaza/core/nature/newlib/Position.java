/*
 * Holds one location fix: planar x and y, an area and rule code, a distance, a status byte, the
 * source that produced it and an angle reported with it. A fix is built empty, from explicit
 * values, or by decoding a 24-byte server reply as PositionClient.readPosition does. Package
 * setters then adjust coordinates, radius, angle and source. Equality and hashing cover the
 * decoded fields but not radius, angle or source, while copy() carries all of them over.
 */
package com.calvaza.core.nature.newlib;

import com.calvaza.core.data.PrimaryDatas;

public final class Position
{

    /**
     * radius and angle are set only through setters and copy(); like source, they take no part in
     * equals or hashCode.
     */
    int radius;
    int angle;
    final int serverAngle;
    float x;
    float y;
    int rule;
    short area;
    float distance;
    private byte status;
    byte source;

    /**
     * Empty fix: zero coordinates, distance and angles, rule and area -99, status 106, so
     * isStatus106() is true for it.
     */
    public Position()
    {
        this(0, 0, -99, (short) -99, 0, (byte) 106, 0);
    }

    /**
     * radius, angle and source stay at 0 here; callers set them afterwards.
     */
    Position(float x, float y, int rule, short area, float distance, byte status, int serverAngle)
    {
        assign(x, y, rule, area, distance, status);

        this.serverAngle = serverAngle;
    }

    /**
     * Decodes fixed offsets: int rule at 0, short area at 4, floats x, y and distance at 6, 10 and
     * 14, status and source bytes at 18 and 19, and a float at 20 truncated to int for
     * serverAngle. 4+2+4+4+4+1+1+4 = 24, so any other length throws IllegalArgumentException, as
     * null does.
     */
    Position(byte[] data)
    {
        super();

        if (data == null)
        {
            throw new IllegalArgumentException("can't be null");
        }

        if (data.length != 24)
        {
            throw new IllegalArgumentException("byte array is not suitable for Position" + new String(data));
        }

        rule = PrimaryDatas.b2i(data, 0);

        area = PrimaryDatas.b2s(data, 4);

        x = PrimaryDatas.b2f(data, 6);
        y = PrimaryDatas.b2f(data, 10);
        distance = PrimaryDatas.b2f(data, 14);
        status = data[18];
        source = data[19];

        // angle
        serverAngle = (int) PrimaryDatas.b2f(data, 20);
    }

    private void assign(float x, float y, int rule, short area, float distance, byte status)
    {
        this.x = x;
        this.y = y;
        this.rule = rule;
        this.area = area;
        this.distance = distance;
        this.status = status;
    }

    int getRule()
    {
        return this.rule;
    }

    void setSource(byte source)
    {
        this.source = source;
    }

    void setX(float x)
    {
        this.x = x;
    }

    void setRadius(int radius)
    {
        this.radius = radius;
    }

    public short getArea()
    {
        return area;
    }

    void setY(float y)
    {
        this.y = y;
    }

    void setAngle(int angle)
    {
        this.angle = angle;
    }

    public float getX()
    {
        return x;
    }

    /**
     * Delegates to copy() without calling Object.clone, so no CloneNotSupportedException can arise
     * although Position does not implement Cloneable.
     */
    @Override
    protected Object clone()
    {
        return this.copy();
    }

    public float getY()
    {
        return y;
    }

    float getDistance()
    {
        return distance;
    }

    /**
     * Compares area, distance, rule, x, y, status and serverAngle; fixes that differ only in
     * radius, angle or source are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean ret = false;

        if (obj instanceof Position)
        {
            Position pos = (Position) obj;
            ret = pos.getArea() == area &&
                    pos.getDistance() == distance &&
                    pos.getRule() == rule &&
                    pos.getX() == x &&
                    pos.getY() == y &&
                    pos.getStatus() == status &&
                    pos.serverAngle == serverAngle;
        }

        return ret;
    }

    byte getStatus()
    {
        return status;
    }

    int getServerAngle()
    {
        return serverAngle;
    }

    boolean isStatus100()
    {
        return status == 100;
    }

    /**
     * Folds the same seven fields that equals compares into a base-37 running hash, taking floats
     * by their bit patterns.
     */
    @Override
    public int hashCode()
    {
        int hash = 37;
        hash = hash * 37 + area;
        hash = hash * 37 + Float.floatToIntBits(distance);
        hash = hash * 37 + rule;
        hash = hash * 37 + serverAngle;
        hash = hash * 37 + status;
        hash = hash * 37 + Float.floatToIntBits(x);
        hash = hash * 37 + Float.floatToIntBits(y);
        return hash;
    }

    boolean isStatus106()
    {
        return status == 106;
    }

    boolean isStatus110()
    {
        return status == 110;
    }

    boolean isStatus121()
    {
        return status == 121;
    }

    boolean isStatus122()
    {
        return status == 122;
    }

    byte getSource()
    {
        return source;
    }

    /**
     * The constructor copies the seven main fields but leaves radius, angle and source at 0, so
     * they are copied afterwards.
     */
    protected Position copy()
    {
        Position pos = new Position(this.x, this.y, this.rule, this.area, this.distance, this.status, this.serverAngle);
        pos.radius = this.radius;
        pos.angle = this.angle;
        pos.setSource(this.getSource());
        return pos;
    }

    /**
     * source 3 is labelled server_wifi, 2 server_nature, and any other value, including the
     * default 0, step.
     */
    String toDebugString()
    {
        String locSource = source == 3 ? "server_wifi" : source == 2 ? "server_nature" : "step";
        return new StringBuffer().
                append("{locSource: \"" + locSource + "\", rule:" + this.rule).
                append(", area:" + area).append(", distance:" + this.distance).
                append(", radius:" + radius).
                append(", x:" + x).append(", y:" + y).append(", serverAngle:" + this.serverAngle).
                append(", status:" + status + "}").toString();
    }

    /**
     * Shows only x, y, angle and area; toDebugString gives the fuller form.
     */
    @Override
    public String toString()
    {
        return "Position: x=" + x + ", y=" + y + ", angle=" + angle + ", area=" + area;
    }
}
