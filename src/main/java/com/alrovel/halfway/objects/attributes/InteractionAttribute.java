/*
 * Abstract base for attributes the player can interact with. It holds label placement, hover and
 * visibility flags, and removal-on-execution state, and each subclass supplies the label text.
 */
package com.alrovel.halfway.objects.attributes;

import com.alrovel.halfway.utils.IntVector2;

public abstract class InteractionAttribute extends Attribute {
    public IntVector2 offset = new IntVector2();
    public int lineLength = 0;
    public boolean hovered;
    public boolean showInteraction = true;

    public boolean justExecuted = false;
    public boolean removeOnExecution = false;
    public boolean removed;

    public abstract String getInteractionText();
}
