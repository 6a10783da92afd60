package com.alrovel.halfway.utils;

/**
 * A mutable pair of ints: a tile position on the map. Maps and unit files store it by reflection, so
 * x and y are its only fields.
 */
public class IntVector2 {

    public int x;
    public int y;

    public IntVector2() {
    }

    public IntVector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public IntVector2(IntVector2 v) {
        this(v.x, v.y);
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(IntVector2 v) {
        set(v.x, v.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntVector2)) return false;
        IntVector2 v = (IntVector2) obj;
        return v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
