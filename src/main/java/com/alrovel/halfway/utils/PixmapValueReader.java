/*
 * Turns an image into a grid of per-pixel luminance values indexed [x][y], with transparent pixels
 * read as 0.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public class PixmapValueReader {

	/**
	 * Disposes the pixmap in finally, so its native memory is released even if reading throws.
	 */
	public static float[][] loadValuesFromPixmap(String path) {
		Pixmap pixmap = new Pixmap(FileRedirector.getModifyableFile(path));
		try {
			return loadValuesFromPixmap(pixmap);
		} finally {
			pixmap.dispose();
		}
	}

	public static float[][] loadValuesFromPixmap(Pixmap pixmap) {

		float[][] values = new float[pixmap.getWidth()][pixmap.getHeight()];
		for(int x = 0; x < pixmap.getWidth(); x++) {
			for(int y = 0; y < pixmap.getHeight(); y++) {
				int colorInt = pixmap.getPixel(x, y);
				Color color = new Color();
				Color.rgba8888ToColor(color, colorInt);

				// Pixels at or below 1% alpha count as empty and ignore their colour.
				if(color.a <= 0.01f) {
					values[x][y] = 0;
				}
				else {
					values[x][y] = ColorUtils.getLuminance(color);
				}

			}
		}

		return values;
	}

}
