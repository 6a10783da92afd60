package com.alrovel.halfway.assets;

import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.assets.drawable.SuperAnimatedDrawable;
import com.alrovel.halfway.game.Game;

/**
 * This class is intended to resemble a set of drawables belonging to one specific unit.
 * Offers methods to add and check for given states.
 */
public class UnitSet {
    public static final String mortenLannis = "mortenLannis";
    public static final String samuelLankford = "samuelLankford";
    public static final String jennaWallace = "jennaWallace";
    public static final String subject13 = "subject13";
    public static final String rudolphSchaffer = "rudolphSchaffer";
    public static final String lindaCarter = "lindaCarter";
    public static final String joshConnor = "joshConnor";
    public static final String ginaNia = "ginaNia";
    public static final String monolith = "monolith";
    public static final String endBossPhase2 = "endBossPhase2";
    public static final String endBossPhase3 = "endBossPhase3";
    public static final String targetDummy = "targetDummy";

    /** A set of drawables, mapped by their state */
    private ObjectMap<String, Drawable[]> drawables = new ObjectMap<String, Drawable[]>();
    /** A set of mask drawables, mapped by their state */
    private ObjectMap<String, Drawable[]> masks = new ObjectMap<String, Drawable[]>();
    private String unitType;




    /**
     * unitType is only stored and returned.
     */
    public UnitSet(String unitType) {
        this.unitType = unitType;
    }

    /**
     * Add a new drawable state for this unit
     *
     * @param stateName     name of the state
     * @param stateDrawbles an array of drawable for the state
     */
    public void addAssetState(String stateName, Drawable[] stateDrawbles) {
        // This replaces any state with the same name and, unlike setDrawables, creates no mask.
        drawables.put(stateName, stateDrawbles);
    }

    /**
     * Add a drawable state mask for this unit
     *
     * @param stateName     name of the state
     * @param stateDrawbles an array of drawables for the state
     */
    public void addAssetMaskState(String stateName, Drawable[] stateDrawbles) {
        this.masks.put(stateName, stateDrawbles);
    }

    /**
     * Check if the specified state was added to this unit
     *
     * @param stateName state name to look for
     * @return true, if the state was found, false if not
     */
    public boolean containsAssetState(String stateName) {
        return drawables.containsKey(stateName);
    }

    /**
     * Get a drawable from specified state and index
     *
     * @param stateName state name
     * @param index     index in the list of drawables
     * @return the desired drawable, null if not found
     */
    public Drawable getDrawable(String stateName, int index) {
        Drawable[] stateDrawables = drawables.get(stateName, null);
        if (stateDrawables != null) {
            // Null is returned only for an unknown state. An index outside the array throws.
            return stateDrawables[index];
        }
        return null;
    }


    /**
     * Get a mask drawable from specified state and index
     *
     * @param stateName state name
     * @param index     index in the list of drawables
     * @return the desired drawable, null if not found
     */
    public Drawable getMasksDrawable(String stateName, int index) {
        Drawable[] stateDrawables = masks.get(stateName, null);
        if (stateDrawables != null) {
            // Entries for Glow animations are null, so this can return null even for a known
            // state.
            return stateDrawables[index];
        }
        return null;
    }

    /**
     * Getter for the drawables
     * @return get drawables
     */
    public ObjectMap<String, Drawable[]> getDrawables() {
        // Returns the live map, so changes to it affect this unit.
        return drawables;
    }

    /**
     * Set the drawbles and bound clip mask drawables automatically
     * @param drawables drawables
     */
    public void setDrawables(ObjectMap<String, Drawable[]> drawables) {
        // The map is stored without copying. Masks are rebuilt for every key it holds, but masks
        // under keys it lacks stay in place.
        this.drawables = drawables;
        //This methods sets the masks automatically by using the drawbales and matching keys
        ObjectMap.Entries<String, Drawable[]> entries = this.drawables.entries();
        while(entries.hasNext) {
            ObjectMap.Entry<String, Drawable[]> entry = entries.next();
            Drawable[] entryDrawables = entry.value;
            Drawable[] maskDrawables = new Drawable[entryDrawables.length];
            for(int i=0; i<entryDrawables.length; i++) {
                // Every drawable must be a SuperAnimatedDrawable, otherwise the cast throws.
                SuperAnimatedDrawable drawable = (SuperAnimatedDrawable) entryDrawables[i];
                //Glow animations get no mask
                if(drawable.animation.animationName.endsWith("Glow")) continue;
                // The mask is looked up by the animation's mirrored flag, while the new drawable
                // takes the drawable's own isMirrored value.
                SuperAnimatedDrawable mask = new SuperAnimatedDrawable(
                        Game.assets.getSuperAnimationMask(drawable.animation.animationName, drawable.animation.mirrored),
                        drawable.isMirrored());
                maskDrawables[i] = mask;
            }
            this.masks.put(entry.key, maskDrawables);
        }
    }

    public String getUnitType() {
        return unitType;
    }
}
