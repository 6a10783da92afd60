/*
 * Plain data grouping a menu map, lists of unlock and available ids, an unlockAfter id and a
 * homebase.
 */
package com.alrovel.halfway.ui.newUI.map;

import com.badlogic.gdx.utils.Array;

public class ProgressPack {
    public String menuMap;

    public Array<String> unlockIds;
    public Array<String> availableIds;
    public String unlockAfter;

    public String homebase;
}
