/*
 * Starts the image processor: it opens a 1280 by 700 window that runs ImageProcessorGame, which
 * packs the atlases and then shows the editor screen.
 */
package com.alrovel.halfway.imageprocessor;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class ImageProcessor {
    public static void main(String args[]) {
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title = "Goliath Image Processor";
        cfg.width = 1280;
        cfg.height = 700;
        new LwjglApplication(new ImageProcessorGame(), cfg);
    }
}
