/*
 * Autotiling over a flat int grid indexed j*width+i, modified in place. autoTileOutside treats
 * cells equal to 15 as walls and ORs edge and corner bits into the cells around each one.
 * autoTileInside replaces every non-zero cell with 1 plus a 1/2/4/8 bit for each non-zero
 * neighbour at j+1, i+1, j-1 and i-1.
 */
package com.alrovel.halfway.utils;

public class GridHelper {

  public static int[] autoTileOutside(int[] map, int width, int height) {
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        // we have a wall
        if (map[j * width + i] == 15) {
          // The cell is zeroed while its neighbours are marked, then restored to 15 at the end.
          // ORing a neighbour's bits into another 15 leaves it at 15, so every wall keeps its
          // marker whatever the scan order.
          map[j * width + i] = 0;
          
          
          // set neighbors' flags
          // north
          if (j + 1 < height) {
              // Each test-then-OR has the same effect as a plain OR, since bits that are already
              // set stay set.
              if (((map[(j + 1) * width + i] & 4) >> 2) == 0)
                map[(j + 1) * width + i] |= 4;
              if (((map[(j + 1) * width + i] & 8) >> 3) == 0)
                map[(j + 1) * width + i] |= 8;
          }
          
          // east
          if (i + 1 < width) {
              if (((map[j * width + (i + 1)] & 1) >> 0) == 0)
                map[j * width + (i + 1)] |= 1;
              if (((map[j * width + (i + 1)] & 4) >> 2) == 0)
                map[j * width + (i + 1)] |= 4;
          }
          
          // south
          if (j - 1 >= 0) {
              if (((map[(j - 1) * width + i] & 1) >> 0) == 0)
                map[(j - 1) * width + i] |= 1;
              if (((map[(j - 1) * width + i] & 2) >> 1) == 0)
                map[(j - 1) * width + i] |= 2;
          }
          
          // west
          if (i - 1 >= 0) {
              if (((map[j * width + (i - 1)] & 2) >> 1) == 0)
                map[j * width + (i - 1)] |= 2;
              if (((map[j * width + (i - 1)] & 8) >> 3) == 0)
                map[j * width + (i - 1)] |= 8;
          }
          
          // Example: a wall at (1,1) in a zero 3x3 grid gives north 12, east 5, south 3, west 10,
          // and corners NE 4, SE 1, SW 2, NW 8.
          if (j + 1 < height && i + 1 < width) {
            // northeast
            if (((map[(j + 1) * width + (i + 1)] & 4) >> 2) == 0)
              map[(j + 1) * width + (i + 1)] |= 4;
          }
          
          if (j - 1 >= 0 && i + 1 < width) {
            // southeast
            if (((map[(j - 1) * width + (i + 1)] & 1) >> 0) == 0)
              map[(j - 1) * width + (i + 1)] |= 1;
          }
          
          if (j - 1 >= 0 && i - 1 >= 0) {
            // southwest
            if (((map[(j - 1) * width + (i - 1)] & 2) >> 1) == 0)
              map[(j - 1) * width + (i - 1)] |= 2;
          }
          
          if (j + 1 <  height && i - 1 >= 0) {
            // northwest
            if (((map[(j + 1) * width + (i - 1)] & 8) >> 3) == 0)
              map[(j + 1) * width + (i - 1)] |= 8;
          }
          // Only neighbours were written since the zeroing, so this always restores 15.
          if (map[j * width + i] == 0) map[j * width + i] = 15;
        }
      }
    }
    
    return map;
  }
  
  public static void autoTileInside(int[] map, int width, int height) {
    // north = 0001 = 1
    // east  = 0010 = 2
    // south = 0100 = 4;
    // west  = 1000 = 8;
    
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        // we have a wall
        if (map[j * width + i] != 0) {
          // Non-zero cells stay non-zero when rewritten, so neighbours already visited still pass
          // the >0 tests below. Example: a wall with walls at j+1 and i+1 ends as 1+1+2=4, and the
          // range of values is 1..16.
          map[j * width + i] = 1;
          if (j + 1 < height) {
            if (map[(j + 1) * width + i] > 0)
              map[j * width + i] += 1;
          }
          if (i + 1 < width) {
            if (map[j * width + i + 1] > 0)
              map[j * width + i] += 2;
          }
          if (j - 1 >= 0) {
            if (map[(j - 1) * width + i] > 0)
              map[j * width + i] += 4;
          }
          if (i - 1 >= 0) {
            if (map[j * width + i - 1] > 0)
              map[j * width + i] += 8;
          }
        }
      }
    }
  }
}
