/*
 * Builds a scrolling credits roll inside a 1280x720 group. The constructor stacks label lines
 * downward from y 0, and each line rises at a fixed speed forever. Each frame, act fades a line in
 * once it has risen to y 10, and fades it out and detaches it near the top of the bar. It then
 * drops detached lines from the list and sets finished when none remain. A translucent black bar
 * behind the text fades in over 2 seconds, and the owner polls finished to know the roll has
 * ended.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;

import java.util.Locale;

public class Credits extends Group {
    /**
     * Pixels per second every line rises, applied as a one-pixel-per-unit moveBy repeated each
     * second.
     */
    public static final float creditsScrollSpeed = 20;
    /**
     * Y for the next line; each line or gap lowers it by lineHeight, so later entries start
     * further down and appear later (the third line added starts at -52).
     */
    private float currentHeight = 0;
    private float lineHeight = 26;
    /**
     * Height the lines scroll through; fade-out starts 40 pixels below it.
     */
    private float creditsBarHeight = 720;
    private Array<CreditsLine> creditsLines = new Array<CreditsLine>();
    /**
     * Set by act once every added line has been removed; read by the owner to end the roll.
     */
    public boolean finished = false;

    Image creditsBar;


    public Credits(float creditsBarHeight, Color creditsColor1, Color creditsColor2) {
        setSize(1280, 720);

        this.creditsBarHeight = creditsBarHeight;

        creditsBar = new Image(Game.assets.uiLibrary.generalRect);
        creditsBar.setColor(Color.BLACK);
        creditsBar.getColor().a = 0;
        creditsBar.setSize(800, creditsBarHeight);
        // Centers the 800-wide bar in the 1280-wide group: 640 - 400 = 240.
        creditsBar.setPosition(640 - creditsBar.getWidth()/2, 0);
        creditsBar.addAction(Actions.alpha(0.3f, 2));
        // Added before any line, so all text draws on top of the bar.
        addActor(creditsBar);

        addLine("Halfway is a game by", creditsColor1);
        addLine("Alex Carter", creditsColor2);
        addLine("Jordan Carter", creditsColor2);

        addEmptyLine();

        addLine("Design", creditsColor1);
        addLine("Jordan Carter", creditsColor2);
        addLine("Alex Carter", creditsColor2);

        addEmptyLine();

        addLine("Graphics", creditsColor1);
        addLine("Alex Carter", creditsColor2);
        addLine("Sam Porter", creditsColor2);

        addEmptyLine();

        addLine("Programming", creditsColor1);
        addLine("Jordan Carter", creditsColor2);
        addLine("Chris Baker", creditsColor2);

        addEmptyLine();

        addLine("Music and Sound Design", creditsColor1);
        addLine("Taylor Reed", creditsColor2);

        addEmptyLine();

        addLine("Intro and Extro Art", creditsColor1);
        addLine("Morgan 'Pixel' Hayes ", creditsColor2);

        addEmptyLine();

        addLine("AI code", creditsColor1);
        addLine("Casey Lane", creditsColor2);

        addEmptyLine();

        addLine("Additional Design", creditsColor1);
        addLine("Drew Mills", creditsColor2);

        addEmptyLine();

        addLine("Illustration Work", creditsColor1);
        addLine("Jamie Stone", creditsColor2);

        addEmptyLine();

        addLine("Trailer Production", creditsColor1);
        addLine("Riley Brooks", creditsColor2);

        addEmptyLine();

        addLine("Game Testers", creditsColor1);
        addLine("Quinn 'Kit' Walsh", creditsColor2);
        addLine("Avery Cole", creditsColor2);
        addLine("Blake Hart", creditsColor2);
        addLine("Cameron Wells", creditsColor2);
        addLine("Dana Price", creditsColor2);
        addLine("Elliot 'Vex' Ward", creditsColor2);
        addLine("Frankie Moss", creditsColor2);
        addLine("Harper Lowe", creditsColor2);
        addLine("Hayden Shaw", creditsColor2);
        addLine("Jesse Knight", creditsColor2);
        addLine("Kendall Page", creditsColor2);
        addLine("Logan Frost", creditsColor2);
        addLine("Micah Dale", creditsColor2);
        addLine("Riley Brooks", creditsColor2);
        addLine("Noel Grant", creditsColor2);

        addEmptyLine();

        addLine("Thanks To", creditsColor1);
        addLine("Robin Carter", creditsColor2);
        addLine("Parker Hale", creditsColor2);
        addLine("Reese Morgan", creditsColor2);
        addLine("Dana Price", creditsColor2);
        addLine("Sawyer Nash", creditsColor2);
        addLine("TJ Holt", creditsColor2);
        addLine("Quinn 'Kit' Walsh", creditsColor2);
        addLine("Skyler Dunn", creditsColor2);

        addEmptyLine();

        addLine("Halfway powered by", creditsColor1);
        addLine("Libgdx", creditsColor2);
        addLine("Pyxel Edit", creditsColor2);
        addLine("Lwjgl", creditsColor2);
        addLine("Coffee", creditsColor2);

        addEmptyLine();

        addLine("Halfway published by", creditsColor1);
        addLine("Example Games", creditsColor2);

        // Each empty line adds 26 pixels, so with the previous line's own step, the next entry
        // starts 156 pixels (7.8 seconds at 20 px/s) below the last one.
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();

        addLine("Special Thanks to Rowan Ellis for making\nall this possible.", creditsColor2);

        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();

        addLine("A very special thanks to our wonderful partners in crime\nSasha and Lina for letting us live our dreams.", creditsColor2);


        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();
        addEmptyLine();

        addLine("THANKS FOR PLAYING!", creditsColor1);
    }

    public void addLine(String text, Color color) {
        // Uppercased with a fixed locale so the text doesn't change with the device's language
        // rules.
        CreditsLine cl = new CreditsLine(1280, text.toUpperCase(Locale.US), color);
        // Starts fully transparent; act's fade-in test looks for alpha exactly 0.
        cl.getColor().a = 0;
        cl.setY(currentHeight);
        creditsLines.add(cl);
        addActor(cl);
        currentHeight -= lineHeight;

        // The line never stops moving; it leaves the scene only through the fade-out and removal
        // queued in act.
        cl.addAction(Actions.forever(Actions.moveBy(0, creditsScrollSpeed, 1)));
    }

    public void addEmptyLine() {
        // Only moves the cursor; no actor is made, so gaps never count toward finished.
        currentHeight -= lineHeight;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        for (int i = 0; i < creditsLines.size; ++i) {
            CreditsLine cl = creditsLines.get(i);
            // Requiring alpha 0 queues the fade-in once, because the fade raises alpha above 0 on
            // its first step in the next frame.
            if (cl.getY()>=10 && cl.getColor().a == 0) {
                cl.addAction(Actions.fadeIn(1));
            }
        }

        for (int i = 0; i < creditsLines.size; ++i) {
            CreditsLine cl = creditsLines.get(i);
            // Fires at y 680 for a 720 bar; requiring alpha exactly 1 waits for the fade-in to
            // finish and stops the fade-out being queued twice.
            if (cl.getY() >= creditsBarHeight - 40 && cl.getColor().a == 1) {
                cl.addAction(Actions.sequence(Actions.fadeOut(1), Actions.removeActor()));
            }
        }

        for (int i = 0; i < creditsLines.size; ++i) {
            CreditsLine cl = creditsLines.get(i);
            // removeActor at the end of the fade-out clears the parent; stepping i back re-checks
            // the element that shifted into this slot.
            if (cl.getParent() == null) {
                creditsLines.removeIndex(i);
                --i;
            }
        }

        // Lines are only added in the constructor, so an empty list means the whole roll has faded
        // out.
        if (creditsLines.size == 0) {
            finished = true;
        }
    }
}
