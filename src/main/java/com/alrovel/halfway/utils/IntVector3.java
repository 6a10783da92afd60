package com.alrovel.halfway.utils;

/**
 * A tile position with a third value, such as the autotile code of a walkable tile or a path cost.
 */
public class IntVector3 extends IntVector2 {

    public int z;

    public IntVector3(int x, int y, int z) {
        super(x, y);
        this.z = z;
    }

    public IntVector3(IntVector2 v) {
        super(v);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntVector3)) return false;
        return super.equals(obj) && ((IntVector3) obj).z == z;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + z;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
