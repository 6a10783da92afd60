package com.alrovel.halfway.imageprocessor;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.screen.Screen;

public class ImageProcessorGame extends Halfway {
    /**
     * The editor screen is the only screen shown at start.
     */
    @Override
    public Screen getStartScreen() {
        return new ImageProcessorScreen(this);
    }

}
