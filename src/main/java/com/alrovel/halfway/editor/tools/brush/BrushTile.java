/*
 * One brush cell: its offset within the brush and a tile index.
 */
package com.alrovel.halfway.editor.tools.brush;

public class BrushTile {
	public int offsetX, offsetY;
	public int index;

	public BrushTile(int x, int y, int index) {
		this.offsetX = x;
		this.offsetY = y;
		this.index = index;
	}
}
