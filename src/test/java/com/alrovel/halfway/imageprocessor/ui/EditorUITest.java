package com.alrovel.halfway.imageprocessor.ui;

import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.imageprocessor.ImageProcessorGame;
import com.alrovel.halfway.imageprocessor.ImageProcessorScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class EditorUITest {

    /** A 2x2-tile sheet, transparent but for one rectangle of the colour given (RGBA8888). */
    private static FileHandle sheet(String name, int rgba, int x, int y, int w, int h) {
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(rgba);
        Pixmap.setBlending(Pixmap.Blending.None);
        pixmap.fillRectangle(x, y, w, h);
        Pixmap.setBlending(Pixmap.Blending.SourceOver);
        FileHandle file = Gdx.files.absolute(System.getProperty("java.io.tmpdir")).child(name);
        PixmapIO.writePNG(file, pixmap);
        return file;
    }

    @Test
    public void ctrlClickOnATileExportsItAutoCroppedWithItsShadow() throws Throwable {
        OnGLThread.run(() -> {
            ImageProcessorGame game = new ImageProcessorGame();
            game.create();
            EditorUI ui = ((ImageProcessorScreen) game.getScreen()).editor;
            Gdx.files.local("output").deleteDirectory();
            // Black object and half-transparent blue shadow in the bottom right tile; together
            // they span x 36-55, y 38-59.
            ui.objectFileHandle = sheet("crateSheet.png", 0x000000ff, 36, 38, 8, 14);
            ui.shadowFileHandle = sheet("crateShadowSheet.png", 0x0000ff80, 50, 56, 6, 4);
            // Chosen twice, as when a sheet is picked again: the view must stay where it was.
            ui.updateEditor();
            ui.updateEditor();
            ui.outputName.setText("crate");
            ui.exportShadow.setChecked(true);
            ui.autoCrop.setChecked(true);

            // The sheet's top left corner is drawn 5 px right of and 45 px below the window's.
            ui.mouseMoved(5 + 48, 45 + 48);
            ui.touchDown(5 + 48, 45 + 48, 0, Input.Buttons.LEFT);
            // Ctrl is held when the button is released.
            Input input = Gdx.input;
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                    (proxy, method, args) -> method.getName().equals("isKeyPressed") ? (Object) ((Integer) args[0] == Input.Keys.CONTROL_LEFT) : method.invoke(input, args));
            try {
                ui.touchUp(5 + 48, 45 + 48, 0, Input.Buttons.LEFT);
            } finally {
                Gdx.input = input;
            }

            Pixmap object = new Pixmap(Gdx.files.local("output/crate001#0.png"));
            Pixmap shadow = new Pixmap(Gdx.files.local("output/crate001#0s.png"));
            assertEquals(20, object.getWidth());
            assertEquals(22, object.getHeight());
            assertEquals(0x000000ff, object.getPixel(0, 0));
            assertEquals(0x0000ff80, shadow.getPixel(19, 21));
        });
    }
}
