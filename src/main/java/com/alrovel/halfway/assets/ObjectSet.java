/*
 * Holds one named object's drawables, shadows and masks in three lists addressed by index, with
 * flags for whether it is a unit and whether it is animated.
 */
package com.alrovel.halfway.assets;

import com.badlogic.gdx.utils.Array;

public class ObjectSet {
    public static int DEFAULT = 0;
    public static int OPEN = 1;
    
    public String objectName;
    public Array<Drawable> drawables = new Array<Drawable>();
    public Array<Drawable> shadows = new Array<Drawable>();
    public Array<Drawable> masks = new Array<Drawable>();
    
    public boolean isUnit;
    public boolean isAnimated;
    
    public ObjectSet(String unitName)
    {
        this.objectName = unitName;
    }
    
    /**
     * An index at or beyond the list size gives null instead of throwing, and so does a slot left
     * empty by a put method.
     */
    public Drawable getDrawable(int index)
    {
        if (drawables.size > index)
            return drawables.get(index);
        return null;
    }
    
    public Drawable getShadowDrawable(int index)
    {
        if (shadows.size > index)
            return shadows.get(index);
        return null;
    }
    
    public Drawable getMasksDrawable(int index)
    {
        if (masks.size > index)
            return masks.get(index);
        return null;
    }
    
    public void addDrawable(Drawable drawable)
    {
        drawables.add(drawable);
    }
    
    /**
     * Assigning size directly lets a slot past the end be filled: with size 2, putDrawable(5, d)
     * makes the size 6 and leaves slots 2 to 4 null. A smaller index just overwrites the existing
     * slot.
     */
    public void putDrawable(int index, Drawable drawable)
    {
        drawables.ensureCapacity(index + 1);
        if (drawables.size < index + 1)
            drawables.size = index + 1;
        drawables.set(index, drawable);
    }
    
    /**
     * Same growth rule as putDrawable, applied to the shadow list.
     */
    public void putShadowDrawable(int index, Drawable drawable)
    {
        shadows.ensureCapacity(index + 1);
        if (shadows.size < index + 1)
            shadows.size = index + 1;
        shadows.set(index, drawable);
    }
    
    /**
     * Same growth rule as putDrawable, applied to the mask list.
     */
    public void putMaskDrawable(int index, Drawable drawable)
    {
        masks.ensureCapacity(index + 1);
        if (masks.size < index + 1)
            masks.size = index + 1;
        masks.set(index, drawable);
    }
}
