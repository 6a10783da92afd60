/*
 * Creates white silhouette masks for sprite PNGs in three asset folders. Each mask is written next
 * to its source image as "<name>Mask.png". generateAllMasks calls generateMasks for each folder
 * that exists, then writes a .mask file into the parent of the assets folder.
 */
package com.alrovel.halfway.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

public class SpriteMaskGenerator {

    public static void generateMasks(FileHandle dir) {
        if (!dir.isDirectory()) {
            throw new GdxRuntimeException(dir.name() + " is not a folder.");
        }

        FileHandle[] files = dir.list();
        System.out.println("Generating sprite masks for folder: " + dir.name() + " ...");
        for (FileHandle file : files) {

            // Skips non-PNG files, names ending in "s", and existing masks, so a rerun does not
            // make masks of masks.
            if(file.nameWithoutExtension().endsWith("s") || file.nameWithoutExtension().endsWith("Mask")
                    || !file.extension().equals("png")) {
                continue;
            }

            Pixmap pixmap = new Pixmap(file);
            Color c = new Color();
            int whiteColor = Color.WHITE.toIntBits();
            // Every pixel with any alpha becomes white, and fully transparent pixels stay as they
            // are. This keeps the sprite's outline.
            for (int x = 0; x < pixmap.getWidth(); x++) {
                for (int y = 0; y < pixmap.getHeight(); y++) {
                    Color.rgba8888ToColor(c, pixmap.getPixel(x, y));
                    if (c.a > 0) {
                        pixmap.drawPixel(x, y, whiteColor);
                    }
                }
            }

            // Writes beside the source through a local handle, overwriting any earlier mask for
            // the same sprite.
            PixmapIO.writePNG(Gdx.files.local(dir.path() + "/" + file.nameWithoutExtension() + "Mask.png"), pixmap);
            pixmap.dispose();
        }
        // Counts every listed entry, skipped ones included, not only the masks written.
        System.out.println("Done. " + files.length + " masks generated.");
    }

    public static void generateAllMasks(File assetsDir) {
        FileHandle dir1 = new FileHandle(assetsDir.getPath() + "/units/enemies/");
        if(dir1.isDirectory()) {
            generateMasks(dir1);
        }

        FileHandle dir2 = new FileHandle(assetsDir.getPath() + "/units/player/");
        if(dir2.isDirectory()) {
            generateMasks(dir2);
        }

        FileHandle dir3 = new FileHandle(assetsDir.getPath() + "/objects/");
        if(dir3.isDirectory()) {
            generateMasks(dir3);
        }

        new FileHandle(assetsDir.getParent() + "/.mask").writeString("b", false);
    }
}
