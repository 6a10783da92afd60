package com.alrovel.halfway.gifprocessor;

import com.badlogic.gdx.graphics.Pixmap;

import java.awt.image.BufferedImage;

/**
 * Conversions between AWT images and libGDX pixmaps.
 */
public class TextureUtils {

    /**
     * A new RGBA8888 pixmap of the image's size; transparent pixels of the image stay transparent.
     */
    public static Pixmap getPixmapFromBufferedImage(BufferedImage image) {
        int width = image.getWidth(), height = image.getHeight();
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                pixmap.drawPixel(x, y, (argb << 8) | (argb >>> 24));
            }
        }
        return pixmap;
    }
}
