/*
 * Holds a defense level per tile, indexed [x][y], which callers read directly from the public
 * defense array.
 */
package com.alrovel.halfway.map;

public class DefenseMap {
	public static int NO_DEFENSE = 0, HALF_DEFENSE = 1, FULL_DEFENSE = 2;
	public final int width, height;
	public int[][] defense;
	
	public DefenseMap(int width, int height) {
		this.width = width;
		this.height = height;
		
		defense = new int[width][height];
		setArea(0, 0, width, height, NO_DEFENSE);
	}
	
	public void setDefense(int x, int y, int level) {
		defense[x][y] = level;
	}
	
	/**
	 * Fills x to x+width-1 and y to y+height-1 with no bounds check; the constructor uses it to
	 * set every tile to NO_DEFENSE.
	 */
	public void setArea(int x, int y, int width, int height, int level) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				setDefense(i, j, level);
			}
		}
	}	
}
