/*
 * Holds progress packs both as a list and keyed by id.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class ProgressPackList {
    public Array<ProgressPack> packs;

    public ObjectMap<String, ProgressPack> packsById;
}
