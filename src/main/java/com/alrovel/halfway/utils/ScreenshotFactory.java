/*
 * Saves the current framebuffer to the first free numbered PNG under screenshots/. The image is
 * flipped vertically so its top row is written first.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;

public class ScreenshotFactory {

	/**
	 * Kept across calls, so later screenshots resume numbering after the last one used instead of
	 * rechecking from 1.
	 */
	private static int counter = 1;

	public static void saveScreenshot() {
		// Any failure, such as a write error, is caught and discarded, and no file is reported.
		try {
			FileHandle fh;
			do {
				fh = FileRedirector.getFile("screenshots/Screenshot" + (counter++) + ".png");
			} while (fh.exists());
			Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			PixmapIO.writePNG(fh, pixmap);
			pixmap.dispose();
		} catch (Exception ignored) {
		}
	}

	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {

		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		if (yDown) {
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			// Four bytes per pixel, matching the RGBA8888 pixmap read from the framebuffer.
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				// Copies source row h-i-1 into destination row i, so the bottom row becomes the
				// top.
				pixels.position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			// Resets the position to 0 so the flipped rows overwrite the buffer from its start.
			pixels.clear();
			pixels.put(lines);
		}

		return pixmap;
	}

}
