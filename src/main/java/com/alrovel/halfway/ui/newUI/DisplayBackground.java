/*
 * Covers the screen with a tinted overlay and a grid of tiles whose alpha is animated. The
 * constructor builds the grid row by row, so tile (x, y) sits at index y*numberWidth + x, which
 * every loop relies on. show and flash give each tile a sweep-in followed by an endless pulse:
 * tiles over a non-zero pattern cell pulse at the cell's value, and the rest blink near
 * minOpacity. hide fades every tile to zero. The hidden flag makes repeated show or hide calls do
 * nothing, while flash restarts the animation whatever that flag holds.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.PixmapValueReader;
import com.alrovel.halfway.utils.RandomGenerator;

public class DisplayBackground extends Group {

    /**
     * Loaded once, when the class is first initialised, from a pixmap of per-pixel values.
     */
    public static float[][] mainPattern = PixmapValueReader.loadValuesFromPixmap("gfx/ui/displayPattern01.png");
    Array<Image> images = new Array<Image>(true, 32);
    Image overlay;

    int numberWidth;
    int numberHeight;
    private boolean hidden = true;
    private float[][] pattern;
    private int patternPositionX;
    private int patternPositionY;


    public float maxOpacity = 0.8f;
    public float minOpacity = 0.2f;
    /**
     * Computed once from the initial values, 0.8 - 0.2 = 0.6; later changes to max or min do not
     * update it.
     */
    public float opacityDelta = maxOpacity - minOpacity;

    public DisplayBackground(float[][] pattern){
        this.pattern = pattern;
        TextureRegionDrawable drawable  = new TextureRegionDrawable(Game.assets.getRegion("displayPattern"));

        overlay = new Image(Game.assets.uiLibrary.generalRect);
        overlay.setColor(new Color(0, 0.20784314f, 0.22745098f, 1));
        overlay.getColor().a = 0.6f;
        // The overlay is sized to the screen at construction and does not follow later window
        // resizes.
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(overlay);

        // The extra tile covers the partial remainder: a 1280-wide screen with 64-wide tiles gives
        // 20 + 1 = 21 columns.
        numberWidth = (int)(Gdx.graphics.getWidth() / drawable.getMinWidth()) + 1;
        numberHeight = (int)(Gdx.graphics.getHeight() / drawable.getMinHeight()) + 1;

        // The pattern is offset three tiles from the bottom-left, so tile (x, y) reads
        // pattern[x-3][y-3].
        patternPositionX = 3;
        patternPositionY = 3;

        for(int y = 0; y < numberHeight; y++){
            for(int x = 0; x < numberWidth;x++){

                Image image = new Image(drawable);
                image.setPosition(x*drawable.getMinWidth(), y*drawable.getMinHeight());
                image.setColor(GameUI.majorDistinctColor);
                // Tiles start fully transparent, matching hidden = true.
                image.getColor().a = 0;
                images.add(image);
                addActor(image);
            }
        }
    }

    public void flash(){
        for(int x = 0; x < numberWidth; x++){
            for(int y = 0; y < numberHeight; y++) {
                Image image = images.get(y*numberWidth + x);
                // Clearing first stops earlier forever loops, so repeated calls do not stack
                // animations.
                image.clearActions();

                int px = x - patternPositionX;
                int py = y - patternPositionY;

                DelegateAction repeatAction;
                // pattern is indexed [column][row], and pattern[0].length is taken as the row
                // count for every column. Tiles outside the pattern, or over a zero cell, get the
                // idle blink.
                if(px < 0 || py < 0 || px > pattern.length-1 || py > pattern[0].length - 1 ||
                        pattern[px][py] == 0)
                {
                    // The idle blink runs from minOpacity + 0.3 down to minOpacity, 0.2 s each
                    // way, which is 0.5 to 0.2 with the defaults. A random start delay from
                    // RandomGenerator keeps idle tiles out of step.
                    repeatAction = Actions.forever(Actions.sequence(
                            Actions.alpha(minOpacity + 0.3f, 0.2f),
                            Actions.alpha(minOpacity, 0.2f)
                    ));
                    repeatAction = Actions.delay(RandomGenerator.random(1f), repeatAction);
                }else{
                    // Pattern tiles rise to 0.9 of the cell value over 0.5 s and fall to 0.6 of it
                    // over 1.5 s; a cell of 1.0 pulses between 0.9 and 0.6.
                    repeatAction = Actions.forever(Actions.sequence(
                           Actions.alpha(pattern[px][py] * 0.9f, 0.5f),
                           Actions.alpha(pattern[px][py] * 0.6f, 1.5f)
                    ));
                }

                // Columns start 5 ms apart, so the sweep runs left to right (column 20 waits 0.1
                // s). Each tile flashes to 0.7 and then 0.4 before Actions.addAction attaches the
                // endless pulse to the same tile.
                image.addAction(Actions.sequence(Actions.delay(x*0.005f),
                        Actions.alpha(0.7f, 0.1f),
                        Actions.alpha(0.4f, 0.1f),
                        Actions.addAction(repeatAction)));
            }
        }
    }

    /**
     * Same animation as flash, but alpha is reset to 0 first, and it runs only when the panel is
     * currently hidden.
     */
    public void show(){
        if(!hidden){
            return;
        }
        hidden = false;

        for(int x = 0; x < numberWidth; x++){
            for(int y = 0; y < numberHeight; y++) {
                Image image = images.get(y*numberWidth + x);
                image.getColor().a = 0;
                image.clearActions();

                int px = x - patternPositionX;
                int py = y - patternPositionY;

                DelegateAction repeatAction;
                if(px < 0 || py < 0 || px > pattern.length-1 || py > pattern[0].length - 1 ||
                        pattern[px][py] == 0)
                {
                    repeatAction = Actions.forever(Actions.sequence(
                            Actions.alpha(minOpacity + 0.3f, 0.2f),
                            Actions.alpha(minOpacity, 0.2f)
                    ));
                    repeatAction = Actions.delay(RandomGenerator.random(1f), repeatAction);
                }else{
                    repeatAction = Actions.forever(Actions.sequence(
                            Actions.alpha(pattern[px][py] * 0.9f, 0.5f),
                            Actions.alpha(pattern[px][py] * 0.6f, 1.5f)
                    ));
                }

                image.addAction(Actions.sequence(Actions.delay(x*0.005f),
                        Actions.alpha(0.7f, 0.1f),
                        Actions.alpha(0.4f, 0.1f),
                        Actions.addAction(repeatAction)));

            }
        }
    }

    public void hide(){
        if(hidden){
            return;
        }
        hidden = true;
        for(int x = 0; x < numberWidth; x++){
            for(int y = 0; y < numberHeight; y++) {
                Image image = images.get(y*numberWidth + x);
                image.clearActions();
                // The delay grows with both column and row, so the fade sweeps diagonally: tile
                // (10, 4) waits 0.12 s and then fades to 0 over 0.2 s.
                image.addAction(Actions.sequence(Actions.delay(x*0.01f + y*0.005f), Actions.alpha(0, 0.2f)));
            }
        }
    }
}
