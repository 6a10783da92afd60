/*
 * Subclass of the Halfway game for the asset meta tool: it passes the given listener to Halfway,
 * with null as the second argument, and starts on an AssetMetaToolScreen.
 */
package com.alrovel.halfway.assetmetatool;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.mods.ModificationsListener;
import com.alrovel.halfway.screen.Screen;

public class AssetMetaToolGame extends Halfway {

    /**
     * Constructs a new Halfway game.
     */
    public AssetMetaToolGame(ModificationsListener modificationsListener) {
        super(modificationsListener, null);
    }

    @Override
    public Screen getStartScreen() {
        return new AssetMetaToolScreen(this);
    }
}
