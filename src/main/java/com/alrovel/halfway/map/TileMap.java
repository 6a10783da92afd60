/*
 * Holds a map's size in tiles and the fixed tile size of 32.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.math.Vector2;

public class TileMap {
    public final int width, height;
    public static final float tileSize = 32;
    public static final float halfTileSize = tileSize / 2;
    public static final int tileSizeInt = (int)tileSize;
    public static final int halfTileSizeInt = tileSizeInt / 2;

    public TileMap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Vector2 center() {
        // Gives the size in tiles times half a tile, so a 10 by 6 map has its center at (160, 96).
        Vector2 center = new Vector2(width, height);
        center.x *= halfTileSize;
        center.y *= halfTileSize;
        return center;
    }
}
