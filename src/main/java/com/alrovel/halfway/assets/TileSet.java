/*
 * Plain data holder for a tile set's name, size, tile size and index offset.
 */
package com.alrovel.halfway.assets;

public class TileSet {
	public String name;
	public int width;
	public int height;
	public int indexOffset;
    public int tileWidth;
    public int tileHeight;
}
