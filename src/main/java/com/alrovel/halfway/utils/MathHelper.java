/*
 * Geometry helpers for grid code. It builds axis-aligned polylines of integer points between two
 * endpoints that each carry a direction, and it counts the decimal digits of a float.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.utils.Array;

public class MathHelper {

	/**
	 * Returns a polyline of 2, 3 or 4 points. Aligned endpoints get a straight segment; opposite
	 * directions get an S-bend through the midpoint; any other pair gets one corner. For example,
	 * (0,0) dir 1 to (10,4) dir 3 gives (0,0),(5,0),(5,4),(10,4).
	 */
	public static Array<IntVector2> getStraightLineBetween(int x1, int y1, int dir1, int x2, int y2, int dir2) {

		Array<IntVector2> points = new Array<IntVector2>();

		if(x1 == x2 || y1 == y2) {
			points.add(new IntVector2(x1, y1));
			points.add(new IntVector2(x2, y2));
		}
		else if(isOppositeDirection(dir1, dir2)) {
			// directions 1 and 3 bend along the x axis, 0 and 2 along the y axis
			if(dir1 != 0 && dir1 != 2) {
				// The cast truncates toward zero, so a span of -5 gives -2.
				int xHalf = (int) ((x2 - x1)/2f);
				points.add(new IntVector2(x1, y1));
				points.add(new IntVector2(x1 + xHalf, y1));
				points.add(new IntVector2(x1 + xHalf, y2));
				points.add(new IntVector2(x2, y2));
			}
			else {
				int yHalf = (int) ((y2 - y1)/2f);
				points.add(new IntVector2(x1, y1));
				points.add(new IntVector2(x1, y1 + yHalf));
				points.add(new IntVector2(x2, y1 + yHalf));
				points.add(new IntVector2(x2, y2));
			}
		}
		else {
			if(dir1 != 0 && dir1 != 2) {
				points.add(new IntVector2(x1, y1));
				points.add(new IntVector2(x2, y1));
				points.add(new IntVector2(x2, y2));
			}
			else {
				points.add(new IntVector2(x1, y1));
				points.add(new IntVector2(x1, y2));
				points.add(new IntVector2(x2, y2));
			}
		}

		return points;
	}

	/**
	 * Directions 0/2 and 1/3 are the only pairs that differ by exactly 2.
	 */
	private static boolean isOppositeDirection(int dir1, int dir2) {
		return Math.abs(dir1 - dir2) == 2;
	}

	/**
	 * Counts the characters after the dot in Float.toString, so 1.25f gives 2 and 3f gives 1,
	 * because it prints as "3.0".
	 */
	public static int getNumberOfDecimalPlaces(float number) {
		String s = Float.toString(number);
		return s.substring(s.indexOf(".") + 1).length();
	}

}
