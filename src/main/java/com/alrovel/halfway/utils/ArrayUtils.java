/*
 * Flattens a rectangular 2D array into a new 1D array whose component type is the given class,
 * either row by row or column by column.
 */
package com.alrovel.halfway.utils;

import java.lang.reflect.Array;

public class ArrayUtils {
  public static <T> T[] flattenArray(T[][] twoDim, Class<?> clazz, boolean rowMajor) {
    if(rowMajor) {
      int rows = twoDim.length;
      // Width comes from the first row only, and an empty outer array throws here.
      int columns = twoDim[0].length;
      T[] flatten = (T[]) Array.newInstance(clazz, rows*columns);
      int counter = 0;
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          flatten[counter++] = twoDim[i][j];
        }
      }
      return flatten;
    } else {
      int rows = twoDim.length;
      int columns = twoDim[0].length;
      T[] flatten = (T[]) Array.newInstance(clazz, rows*columns);
      int counter = 0;
      // Column order: for {{a,b},{c,d}} the result is a,c,b,d.
      for (int j = 0; j < columns; j++) {
        for (int i = 0; i < rows; i++) {
          flatten[counter++] = twoDim[i][j];
        }
      }
      return flatten;
    }
  }
}
