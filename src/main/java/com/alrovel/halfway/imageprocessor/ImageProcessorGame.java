package com.alrovel.halfway.imageprocessor;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.TexturePackerDesktop;
import com.alrovel.halfway.screen.Screen;

import java.io.IOException;

public class ImageProcessorGame extends Halfway {
    /**
     * Packs the atlases, the editor skin among them, as the other tools do, before the screen
     * loads the skin.
     */
    @Override
    public void create() {
        try {
            TexturePackerDesktop.pack("../halfway-android/assets", null, true, "../halfway-editor/assets-editor", true, false);
        } catch (IOException e) {
        }
        super.create();
    }

    /**
     * The editor screen is the only screen shown at start.
     */
    @Override
    public Screen getStartScreen() {
        return new ImageProcessorScreen(this);
    }

}
