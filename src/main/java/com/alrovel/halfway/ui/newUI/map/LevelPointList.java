/*
 * Holds every level point both as a list and keyed by id, which LevelMap uses for lookups.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class LevelPointList {
    public Array<LevelPoint> levelPoints;

    public ObjectMap<String, LevelPoint> levelPointsById;
}
