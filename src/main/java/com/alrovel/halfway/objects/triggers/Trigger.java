/*
 * Base of every map trigger: stores a tile position, a category, an icon index and activation and
 * finished flags, and hit-tests a point against its icon square. Subclasses provide a display name
 * and clone; update does nothing unless overridden, and the finished flag is exposed through
 * TriggerEvent.
 */
package com.alrovel.halfway.objects.triggers;

import com.badlogic.gdx.math.Rectangle;
import com.alrovel.halfway.utils.IntVector2;

public abstract class Trigger implements TriggerEvent {

    public enum TriggerType {
        Dialogue,
        Misc,
        Conditions,
        Enemy,
        Listener,
        Action,
        Data
    }

    public static final int ICON_MISC = 0;
    public static final int ICON_AUDIO = 1;
    public static final int ICON_DIALOGUE = 2;
    public static final int ICON_PLAYERSTART = 3;
    public static final int ICON_HOMEBASE = 4;
    public static final int ICON_WINCONDITION = 5;
    public static final int ICON_SQUAD = 6;
    public static final int ICON_ENEMYWAVE = 7;
    public static final int ICON_RIFT = 8;
    public static final int ICON_CONDITIONLISTENER = 9;
    public static final int ICON_TRIGGERLISTENER = 10;
    public static final int ICON_ATTRIBUTELISTENER = 11;
    public static final int ICON_ACTION = 12;
    public static final int ICON_SEQUENCEBEGIN = 13;
    public static final int ICON_SEQUENCEEND = 14;

    /**
     * One rectangle shared by every trigger and reset on each contains call instead of allocating
     * a new one.
     */
    private static Rectangle bounds = new Rectangle();

    public IntVector2 position = new IntVector2();

    public TriggerType type;

    public int iconNumber;

    protected boolean activated = true;

    /**
     * Defaults to true; the sequence listeners set it to false in their constructors.
     */
    protected boolean finished = true;

    public abstract String getName();

    public void update(float delta) {

    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean getActivated() {
        return activated;
    }

    /**
     * Tests against a 16-pixel square centred in the 32-pixel tile: position (2, 3) gives x from
     * 72 to 88 and y from 104 to 120.
     */
    public boolean contains(float x, float y) {
        bounds.set(position.x * 32 + 8, position.y * 32 + 8, 16, 16);
        return bounds.contains(x, y);
    }

    @Override
    public abstract Trigger clone();

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
