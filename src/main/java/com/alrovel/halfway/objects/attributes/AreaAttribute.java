/*
 * Contract for reading and replacing an object's rectangular area.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.utils.IntRectangle;

public interface AreaAttribute {
    public IntRectangle getArea();
    public void setArea(IntRectangle rect);
}
