/*
 * Turns GIF animations into sprite strips. It first reads the tile size and extra row names from
 * settings.txt, then asks for one GIF and converts every .gif in that file's folder. Each GIF is
 * cut into rows of tileHeight pixels, and for each row the leftmost tileWidth pixels of every
 * frame are laid side by side in one PNG. A matching .anim text file records the loop flag and
 * frame times. frameTimes is shared state: it is cleared for each GIF and filled before that GIF's
 * .anim files are written.
 */
package com.alrovel.halfway.gifprocessor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.StreamUtils;
import com.alrovel.halfway.editor.uitools.FileChooserDesktop;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public class GifProcessor {
    public static void main(String[] args) throws IOException{
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title = "Halfway Image Processor";
        cfg.width = 48;
        cfg.height = 48;
        new LwjglApplication(new GifProcessorGame(), cfg);
    }

    public static class GifProcessorGame extends ApplicationAdapter {
        /**
         * Suffixes for the output files, picked by row index: row 0 gets #Down, row 1 #DownRight
         * and so on, and readSettings appends further names after these five.
         */
        private Array<String> outputNames = new Array<String>(new String[] {
                "#Down", "#DownRight", "#Right", "#UpRight", "#Up",
        });
        private IntArray frameTimes = new IntArray();
        /**
         * Tile size in pixels, 32 by 32 unless the second line of settings.txt overrides it.
         */
        private int tileWidth = 32;
        private int tileHeight = 32;

        @Override
        public void create() {
            // Settings are read before any GIF is cut, since the tile size and names decide the
            // output layout.
            readSettings();

            FileHandle gifFile = FileChooserDesktop.instance.getOpenFileDialog("Load Gif image", ".gif", new String[] {".gif"});
            if (gifFile == null) {
                Gdx.app.exit();
                return;
            }

            try {
                // Every GIF in the chosen file's folder is processed, not only the chosen one; the
                // extension check is case-sensitive, so files ending in .GIF are skipped.
                FileHandle dir = gifFile.parent();
                if (dir.isDirectory()) {
                    FileHandle[] files = dir.list();
                    for (FileHandle file : files) {
                        if (file.extension().equals("gif"))
                            processGifFile(file);
                    }
                }
            } catch (Exception e) {
                throw new GdxRuntimeException(e);
            }

            Gdx.app.exit();
        }

        void processGifFile(FileHandle gifFile) throws IOException {
            // Cleared for each GIF so the .anim files hold only this file's delays.
            frameTimes.clear();

            ImageInputStream in = ImageIO.createImageInputStream(gifFile.file());
            ImageReader reader = null;
            try {
                Iterator<ImageReader> iterator = ImageIO.getImageReaders(in);
                if (!iterator.hasNext()) {
                    throw new RuntimeException("no image reader found");
                }

                reader = iterator.next();
                reader.setInput(in);
                int numImages = reader.getNumImages(true);
                // Integer division: a 96 px tall GIF with 32 px tiles gives 3 rows, and any pixels
                // below the last full tile are dropped.
                int numLogicalRows = reader.getHeight(0)/tileHeight;
                Pixmap[] pixmaps = new Pixmap[numLogicalRows];
                // Each row gets a strip one tile high and one tile wide per frame, so 4 frames
                // give a 128 by 32 pixmap.
                for (int i = 0; i < pixmaps.length; i++)
                    pixmaps[i] = new Pixmap(tileWidth * numImages, tileHeight, Pixmap.Format.RGBA8888);

                for (int i = 0; i < numImages; i++) {
                    BufferedImage image = reader.read(i);
                    IIOMetadata metadata = reader.getImageMetadata(i);
                    Node tree = metadata.getAsTree("javax_imageio_gif_image_1.0");
                    IIOMetadataNode node = (IIOMetadataNode) tree;
                    IIOMetadataNode gce = (IIOMetadataNode) node.getElementsByTagName("GraphicControlExtension").item(0);
                    // GIF delays are in hundredths of a second, so multiplying by 10 stores
                    // milliseconds: a delayTime of 5 becomes 50.
                    int delay = Integer.valueOf(gce.getAttribute("delayTime"));
                    frameTimes.add(delay * 10);

                    Pixmap frame = TextureUtils.getPixmapFromBufferedImage(image);
                    // Copies the tile at x 0, y a*tileHeight of frame i into column i of row a's
                    // strip; pixels to the right of tileWidth are not used.
                    for (int a = 0; a < numLogicalRows; a++)
                        pixmaps[a].drawPixmap(frame, i*tileWidth, 0, 0, a*tileHeight, tileWidth, tileHeight);
                    frame.dispose();
                }

                for (int i = 0; i < pixmaps.length; i++) {
                    String path = gifFile.parent().path() + "/" + gifFile.nameWithoutExtension() + outputNames.get(i) + ".png";
                    String animPath = gifFile.parent().path() + "/" + gifFile.nameWithoutExtension() + outputNames.get(i) + ".anim";
                    PixmapIO.writePNG(Gdx.files.absolute(path), pixmaps[i]);
                    // Every row's .anim file gets the same frame times, since they come from the
                    // whole GIF.
                    writeAnimationData(Gdx.files.absolute(animPath));
                    pixmaps[i].dispose();
                }
            } finally {
                // Runs even when reading fails, so the reader and stream are released.
                if (reader != null) reader.dispose();
                if (in != null) in.close();
            }
        }

        private void readSettings() {
            FileHandle settings = Gdx.files.local("settings.txt");
            if (settings != null && settings.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(settings.read()));
                try {
                    reader.readLine();
                    // The first line is skipped and the second must be width,height, such as
                    // 48,64; remaining lines that do not start with // become extra output names.
                    String[] vals = reader.readLine().split(",");
                    tileWidth = Integer.parseInt(vals[0]);
                    tileHeight = Integer.parseInt(vals[1]);

                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("//"))
                            continue;
                        outputNames.add(line);
                    }
                } catch (Exception e) {
                    throw new GdxRuntimeException(e);
                } finally {
                    StreamUtils.closeQuietly(reader);
                }
            }
        }

        private void writeAnimationData(FileHandle animFile) {
            try  {
                BufferedWriter writer = new BufferedWriter(new FileWriter(animFile.file()));

                writer.write("# Loop animation, frame times ...");
                writer.newLine();

                // Writes true for looping, then the times comma-separated, so delays of 5, 5 and
                // 10 give true,50,50,100.
                writer.write(Boolean.toString(true) + ",");
                for (int i = 0; i < frameTimes.size; i++) {
                    if (i > 0) writer.write(",");
                    writer.write(Integer.toString(frameTimes.get(i)));
                }

                writer.close();
            } catch (Exception e) {
                throw new GdxRuntimeException(e);
            }
        }

    }
}
