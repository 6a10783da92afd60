/*
 * Collects brush tiles, each an x/y offset with a tile index. Adding a tile raises maxX and maxY
 * and sets width and height to one past them, while effectiveWidth and effectiveHeight measure the
 * span from the smallest to the largest offset over the current tiles.
 */
package com.alrovel.halfway.editor.tools.brush;

import com.badlogic.gdx.utils.Array;

public class Brush {
	public int width, height;
	public Array<BrushTile> tiles;
	
	public int maxX, maxY;
	
	public Brush() {
		tiles = new Array<BrushTile>();
	}
	
	public void clearBrush() {
		tiles.clear();
	}
	
	public void addBrushTile(BrushTile tile) {
		tiles.add(tile);
		maxX = Math.max(tile.offsetX, maxX);
		maxY = Math.max(tile.offsetY, maxY);
		// Offsets are zero-based, so tiles at x 0 and 2 give width 3.
		width = maxX + 1;
		height = maxY + 1;
	}
	
	public void addBrushTile(int x, int y, int index) {
		tiles.add(new BrushTile(x, y, index));
		maxX = Math.max(x, maxX);
		maxY = Math.max(y, maxY);
		width = maxX + 1;
		height = maxY + 1;
	}
	
	public void setBrush(Array<BrushTile> tiles) {
		clearBrush();
		this.tiles.addAll(tiles);
	}
	
	public int effectiveWidth() {
		int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
		
		for (BrushTile tile : tiles) {
			minX = Math.min(tile.offsetX, minX);
			maxX = Math.max(tile.offsetX, maxX);
		}
		
		// Offsets 1 and 3 give 3, because the span is counted from the smallest offset rather than
		// from 0.
		return maxX - minX + 1;
	}
	
	public int effectiveHeight() {
		int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
		
		for (BrushTile tile : tiles) {
			minY = Math.min(tile.offsetY, minY);
			maxY = Math.max(tile.offsetY, maxY);
		}
		
		return maxY - minY + 1;
	}
}
