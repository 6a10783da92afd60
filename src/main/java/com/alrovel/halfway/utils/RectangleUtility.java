/*
 * Normalises two corner points given in any order into a rectangle's origin and positive size.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.math.Rectangle;

public class RectangleUtility {

    /**
     * The +1 counts both corners as inclusive cells. For (5,2) and (3,7), x=3, width=3, y=2,
     * height=6. Equal coordinates take the else branch and give a size of 1.
     */
    public static void getFixedRectangle(float x1, float y1, float x2, float y2, Rectangle rectangle) {

        if(x1 < x2) {
            rectangle.x = x1;
            rectangle.width = (x2 - x1) + 1;
        }
        else {
            rectangle.x = x2;
            rectangle.width = (x1 - x2) + 1;
        }
        if(y1 < y2) {
            rectangle.y = y1;
            rectangle.height = (y2 - y1) + 1;
        }
        else {
            rectangle.y = y2;
            rectangle.height = (y1 - y2) + 1;
        }
    }

    public static void getFixedRectangle(int x1, int y1, int x2, int y2, IntRectangle rectangle) {

        if(x1 < x2) {
            rectangle.x = x1;
            rectangle.width = (x2 - x1) + 1;
        }
        else {
            rectangle.x = x2;
            rectangle.width = (x1 - x2) + 1;
        }
        if(y1 < y2) {
            rectangle.y = y1;
            rectangle.height = (y2 - y1) + 1;
        }
        else {
            rectangle.y = y2;
            rectangle.height = (y1 - y2) + 1;
        }
    }

    /**
     * Same as the overloads above, but the caller chooses the added size. An addition of 0 gives
     * the plain distance, for exclusive spans.
     */
    public static void getFixedRectangle(int x1, int y1, int x2, int y2, int addition, IntRectangle rectangle) {

        if(x1 < x2) {
            rectangle.x = x1;
            rectangle.width = (x2 - x1) + addition;
        }
        else {
            rectangle.x = x2;
            rectangle.width = (x1 - x2) + addition;
        }
        if(y1 < y2) {
            rectangle.y = y1;
            rectangle.height = (y2 - y1) + addition;
        }
        else {
            rectangle.y = y2;
            rectangle.height = (y1 - y2) + addition;
        }
    }

}
