/*
 * Holds the data for one map marker: id, owning map name, type, the id it links from, and a
 * position in unscaled map units that LevelMap multiplies by 1.5.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.utils.IntVector2;

public class LevelPoint {
    public IntVector2 position;
    public LevelType type;
    public String map, id;
    public int squadSize;

    public String title, description, connectsFrom;

    public Array<String> requiredCharacters;

    /**
     * title, description, squadSize and requiredCharacters are not set here and stay null or zero
     * until assigned elsewhere.
     */
    public LevelPoint(String id, String map, String connectsFrom, IntVector2 position, LevelType type) {
        this.position = position;
        this.type = type;
        this.map = map;
        this.id = id;
        this.connectsFrom = connectsFrom;
    }

    public enum LevelType {
        Normal, End, Optional, Homebase
    }
}
