package com.alrovel.halfway.utils;

/**
 * A rectangle of whole tiles or pixels; it holds the points from x to x + width - 1 and from y to
 * y + height - 1.
 */
public class IntRectangle {

    public int x;
    public int y;
    public int width;
    public int height;

    public IntRectangle() {
    }

    public IntRectangle(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void set(IntRectangle rectangle) {
        set(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public boolean contains(int x, int y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    public boolean contains(float x, float y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
