/*
 * Checks that GifProcessor turns a GIF into PNG strips and an animation file beside it. The test
 * writes a two-frame GIF with ImageIO into a temporary folder and runs the processor on it. It
 * then checks the pixels of the strips and the text of the .anim file. libGDX natives are loaded
 * and Gdx.files is set because Pixmap and the processor read and write files through libGDX.
 */
package com.alrovel.halfway.gifprocessor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

public class GifProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a GIF of 32x64 frames: top row colour top[i], bottom row black, delay delays[i]. */
    private File writeGif(int[] top, int[] delays) throws Exception {
        // Every frame is 32 pixels wide and 64 high, so it has two 32-pixel rows, a top one and a
        // bottom one.
        File file = new File(tmp.getRoot(), "walk.gif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream out = ImageIO.createImageOutputStream(file);
        writer.setOutput(out);
        // Begins a multi-frame sequence; each writeToSequence call below adds one frame.
        writer.prepareWriteSequence(null);
        for (int i = 0; i < top.length; i++) {
            BufferedImage image = new BufferedImage(32, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(top[i]));
            g.fillRect(0, 0, 32, 32);
            // The default frame metadata is merged with a graphic control node, so each frame
            // carries its own delay.
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_gif_image_1.0");
            IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
            gce.setAttribute("disposalMethod", "none");
            gce.setAttribute("userInputFlag", "FALSE");
            gce.setAttribute("transparentColorFlag", "FALSE");
            gce.setAttribute("transparentColorIndex", "0");
            // GIF delays are counted in hundredths of a second.
            gce.setAttribute("delayTime", Integer.toString(delays[i]));
            root.appendChild(gce);
            meta.mergeTree("javax_imageio_gif_image_1.0", root);
            writer.writeToSequence(new IIOImage(image, null, meta), null);
        }
        writer.endWriteSequence();
        out.close();
        return file;
    }

    @Test
    public void eachRowOfFramesBecomesAStripAndAnAnimFile() throws Exception {
        // The test is skipped, not failed, on architectures that this pattern does not match.
        assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i.86"));
        GdxNativesLoader.load();
        Gdx.files = new LwjglFiles();
        // Two frames: the first has a red top row, the second a green one, with delays of 8 and
        // 12.
        File gif = writeGif(new int[] {0xff0000, 0x00ff00}, new int[] {8, 12});

        new GifProcessor.GifProcessorGame().processGifFile(new FileHandle(gif));

        Pixmap down = new Pixmap(new FileHandle(new File(tmp.getRoot(), "walk#Down.png")));
        Pixmap downRight = new Pixmap(new FileHandle(new File(tmp.getRoot(), "walk#DownRight.png")));
        // The two frames' top rows sit side by side in the Down strip: 2 × 32 = 64 pixels wide and
        // 32 high.
        assertEquals(64, down.getWidth());
        assertEquals(32, down.getHeight());
        // Pixmap reads pixels as RGBA, so opaque red is 0xff0000ff. x = 5 falls in frame 0 and x =
        // 37 in frame 1.
        assertEquals(0xff0000ff, down.getPixel(5, 5));
        assertEquals(0x00ff00ff, down.getPixel(37, 5));
        // The bottom row goes into the DownRight strip, and it is black.
        assertEquals(0x000000ff, downRight.getPixel(37, 5));
        // The delays 8 and 12 hundredths come out as 80 and 120 milliseconds; carriage returns are
        // removed so line endings do not matter.
        assertEquals("# Loop animation, frame times ...\ntrue,80,120",
                new FileHandle(new File(tmp.getRoot(), "walk#Down.anim")).readString().replace("\r", ""));
        // A frame has only two rows, so no strip is written for a third direction.
        assertEquals(false, new File(tmp.getRoot(), "walk#Right.png").exists());
    }
}
