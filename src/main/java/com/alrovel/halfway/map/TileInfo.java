/*
 * Holds one tile's four defense values, collision value and occupying unit.
 */
package com.alrovel.halfway.map;

import com.alrovel.halfway.objects.Unit;

public class TileInfo {
    public int[] defense = new int[4];
    public int collisionBit;
    public Unit unit;
}
