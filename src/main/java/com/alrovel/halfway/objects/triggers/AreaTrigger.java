/*
 * Contract for triggers that hold a rectangular integer area which can be read and replaced.
 */
package com.alrovel.halfway.objects.triggers;

import com.alrovel.halfway.utils.IntRectangle;

public interface AreaTrigger {

    IntRectangle getArea();

    void setArea(IntRectangle area);
}
