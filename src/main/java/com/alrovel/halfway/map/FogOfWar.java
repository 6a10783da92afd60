/*
 * Stores a fog value per tile in a flat row-major array and derives a separate fogTiles array from
 * a copy of it through GridHelper.autoTileOutside. Edits to fogBits show up in fogTiles only after
 * refreshTiles is called. FogArea is a plain list of tile coordinates that can be stamped onto the
 * grid.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.utils.GridHelper;
import com.alrovel.halfway.utils.IntVector2;

import java.util.Arrays;

public class FogOfWar {
	public static final int FOG = 0, NO_FOG = 15;
	public int width, height;
	/**
	 * Index is y * width + x, e.g. tile (3, 2) on a 10-wide map is 23.
	 */
	int[] fogBits;
	public int[] fogTiles;

	public FogOfWar(int width, int height) {
		this.width = width;
		this.height = height;

		fogBits = new int[width * height];

		fillWith(FOG);
		refreshTiles();
	}

	public void fillAreaWith(int x, int y, int w, int h, int fogType) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				fogBits[j * width + i] = fogType;
			}
		}
	}

	/**
	 * Coordinates are not checked, so an area point outside the map throws.
	 */
	public void fillAreaWith(FogArea fogArea, int fogType) {
		for (IntVector2 v : fogArea.area) {
			setBit(v.x, v.y, fogType);
		}
	}

	public void setBit(int x, int y, int fogType) {
		fogBits[y * width + x] = fogType;
	}

	public int getBit(int x, int y) {
		return fogBits[y * width + x];
	}

	public void fillWith(int fogType) {
		fillAreaWith(0, 0, width, height, fogType);
	}

	public void refreshTiles() {
		// The copy keeps fogBits from being altered through the array passed to the helper.
		fogTiles = Arrays.copyOf(fogBits, fogBits.length);
		fogTiles = GridHelper.autoTileOutside(fogTiles, width, height);
	}

	public static class FogArea {
		public Array<IntVector2> area;

		public FogArea() {
			area = new Array<IntVector2>();
		}

		public FogArea getClone() {
			FogArea fogArea = new FogArea();
			for (IntVector2 v : area) {
				fogArea.area.add(new IntVector2(v.x, v.y));
			}

			return fogArea;
		}

		/**
		 * Duplicates are allowed; remove deletes only the first matching entry.
		 */
		public void add(int x, int y) {
			area.add(new IntVector2(x, y));
		}

		public void remove(int x, int y) {
			for (int i = 0; i < area.size; i++) {
				IntVector2 v = area.get(i);
				if (v.x == x && v.y == y) {
					area.removeIndex(i);
					break;
				}
			}
		}

		public boolean contains(int x, int y) {
			for (IntVector2 v : area) {
				if (v.x == x && v.y == y) {
					return true;
				}
			}

			return false;
		}
	}
}
