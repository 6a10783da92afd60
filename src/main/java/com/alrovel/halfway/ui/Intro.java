/*
 * Plays an opening cutscene: a layered space scene built from images in a Group on the background
 * stage, with typed text paragraphs placed on a separate foreground stage. The paragraphs come
 * from an editable text file, or from a built-in set of five when the file is missing, unreadable
 * or yields no stored paragraph. start() plays the music and calls moveToNext, which fades out the
 * current paragraph, starts the next one and schedules its own next call. Reaching the last
 * paragraph launches the timed fades and drifts of shipSequenceStart, which end by setting
 * finished. showAll lets input hurry the text, and finish jumps the scene to a final layout.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.alrovel.halfway.audio.MasterVolume;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.dialogue.TypeMachineLabel;
import com.alrovel.halfway.utils.FileRedirector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class Intro extends Group {

    /**
     * Full-screen rectangles tinted black and white; drawn on top of the scene, they hide it or
     * flash over it by changing alpha.
     */
    Image blackFade;
    Image whiteFade;
    Image bigPlanet;
    Image smallPlanet;
    Image moon;
    Image nebula;
    Image goliath;
    Image goliathEngine;
    Image drive;
    Image background;


    /**
     * One label per paragraph, shown in order; they are added to the foreground stage, not to this
     * group.
     */
    TypeMachineLabel[] paragraphs;

    /**
     * Set true when the cutscene ends, by a timed action in shipSequenceStart or finish; nothing
     * here sets it back to false.
     */
    public boolean finished = false;
    /**
     * Index of the paragraph on screen; -1 means start() has not run yet, and it reaches
     * paragraphs.length once the last one is dismissed.
     */
    public int currentParagraph = -1;

    /**
     * Seconds each paragraph stays up before the next one, indexed by paragraph. There are five
     * entries, one for each built-in paragraph; paragraphs past the fifth take the last one.
     */
    public float paragraphDelays[] = new float[]{10, 30, 25, 20, 15};


    /**
     * Builds the scene on background_stage and the paragraphs on stage. blackFade starts fully
     * opaque, so the scene stays hidden behind the text until shipSequenceStart fades it out.
     */
    public Intro(Stage stage, Stage background_stage){
        background_stage.addActor(this);

        blackFade = new Image(Game.assets.uiLibrary.generalRect);
        blackFade.setColor(Color.BLACK);
        blackFade.setSize(background_stage.getWidth(), background_stage.getHeight());

        whiteFade = new Image(Game.assets.uiLibrary.generalRect);
        whiteFade.setColor(Color.WHITE);
        whiteFade.setSize(background_stage.getWidth(), background_stage.getHeight());
        whiteFade.getColor().a = 0.0f;

        background = new Image(new TiledDrawable(Game.assets.getRegion("background")));
        // The tiled background is twice the stage height and starts one height below the bottom,
        // leaving room for it to scroll upward.
        background.setSize(background_stage.getWidth(), background_stage.getHeight()*2);
        background.setPosition(0, -background_stage.getHeight());
        background.getColor().a = 0.5f;

        bigPlanet = new Image(new TextureRegionDrawable(Game.assets.getRegion("planet1")));
        bigPlanet.setPosition(0,-50);

        smallPlanet = new Image(new TextureRegionDrawable(Game.assets.getRegion("planet2")));
        smallPlanet.setPosition(450,100);

        moon = new Image(new TextureRegionDrawable(Game.assets.getRegion("planet3")));

        goliath = new Image(new TextureRegionDrawable(Game.assets.getRegion("goliath")));
        goliath.setPosition(30, 0);
        goliath.getColor().a = 1.0f;

        goliathEngine = new Image(new TextureRegionDrawable(Game.assets.getRegion("goliathEngine")));
        goliathEngine.setPosition(-20, 0);
        goliathEngine.setOrigin(50, 20);
        goliathEngine.getColor().a = 1.0f;

        nebula = new Image(new TextureRegionDrawable(Game.assets.getRegion("nebula")));
        nebula.setPosition(150, 100);

        loadParagraphs(stage);

        // Add order sets draw order: the background is drawn first and farthest back, and the two
        // fade rectangles last so they cover everything.
        addActor(background);
        addActor(nebula);
        addActor(smallPlanet);
        addActor(bigPlanet);
        addActor(goliathEngine);
        addActor(goliath);
        addActor(blackFade);
        addActor(whiteFade);

        for(int i = 0; i < paragraphs.length; i ++){
            stage.addActor(paragraphs[i]);
        }
    }


    /**
     * Hurries the current paragraph. In the Waiting phase it advances at once and cancels the
     * pending timer. In the Forming phase it drops the label's queued actions, including its
     * original auto-advance, shows the full text and reschedules the advance at half the usual
     * delay: for paragraph 2 that is 25 / 2 = 12.5 seconds.
     */
    public void showAll() {
        if (currentParagraph < paragraphs.length) {
            if (paragraphs[currentParagraph].phase == TypeMachineLabel.DialoguePhase.Waiting) {
                moveToNext(true);
            } else if (paragraphs[currentParagraph].phase == TypeMachineLabel.DialoguePhase.Forming) {
                paragraphs[currentParagraph].clearActions();
                paragraphs[currentParagraph].showAll();
                paragraphs[currentParagraph].addAction(Actions.delay(paragraphDelays[Math.min(currentParagraph, paragraphDelays.length - 1)]/2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        moveToNext(false);
                    }
                })));
            }
        }

    }


    /**
     * Reads paragraphs from lists/introText.txt through FileRedirector. A line starting with % is
     * a header that opens a new paragraph and may give two space-separated integer offsets; the
     * text lines after it form that paragraph's body. paragraphs is left null on a missing file, a
     * read error or no stored paragraph, and a null value selects the built-in text.
     */
    private void loadParagraphs(Stage stage){
        paragraphs = null;

        FileHandle file = FileRedirector.getModifyableFile("lists/introText.txt");

        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.file())));

                String line;
                com.badlogic.gdx.utils.StringBuilder paragraphBuilder = new com.badlogic.gdx.utils.StringBuilder();
                Array<String> lines = new Array<String>();
                Array<Integer> offsets = new Array<Integer>();

                // Grab the file contents and separate into individual paragraphs
                while ((line = reader.readLine()) != null) {
                    // Blank lines and # comment lines are skipped, so only a % header can split
                    // paragraphs.
                    if (line.length() == 0 || line.startsWith("#")) continue;
                    // The text gathered so far is stored only when the next header arrives, so
                    // lines stays empty until a second header is read.
                    if (line.startsWith("%")) {
                        if (paragraphBuilder.length() > 0) {
                            lines.add(paragraphBuilder.toString());
                        }
                        paragraphBuilder.setLength(0);

                        // For "%-100 17" this gives x -100 and y 17. Splitting on single spaces
                        // means a double space yields an empty piece, which fails to parse and
                        // zeroes both values; fewer than two pieces also leaves 0, 0.
                        String[] offsetsStr = line.substring(1).trim().split(" ", -1);
                        int xOffset = 0;
                        int yOffset = 0;
                        if (offsetsStr.length >= 2) {
                            try {
                                xOffset = Integer.parseInt(offsetsStr[0]);
                                yOffset = Integer.parseInt(offsetsStr[1]);
                            } catch (NumberFormatException e) {
                                xOffset = 0;
                                yOffset = 0;
                            }
                        }
                        // One x, y pair per header, kept in a flat list: paragraph i reads its
                        // pair at i*2 and i*2+1, and the header before a body supplies that body's
                        // offsets.
                        offsets.addAll(xOffset, yOffset);
                    } else {
                        // Body lines are joined with no separator, so a line break needs an
                        // explicit <br> marker and a word split across two lines needs a trailing
                        // space.
                        paragraphBuilder.append(line.replaceAll("<br>", "\n"));
                    }
                }
                // With fewer than two headers nothing was stored, so paragraphs stays null and the
                // built-in text is used.
                if (lines.size != 0) {
                    if (paragraphBuilder.length() > 0) {
                        lines.add(paragraphBuilder.toString());
                        offsets.addAll(0, 0);
                    }

                    paragraphs = new TypeMachineLabel[lines.size];

                    for(int i = 0; i < lines.size; i++){
                        // Text is upper-cased with Locale.US so the result does not depend on the
                        // device's locale, as in Turkish casing of i.
                        paragraphs[i]= new TypeMachineLabel(lines.get(i).toUpperCase(Locale.US), Align.left, 400);
                        // Places the label at half the stage width minus a quarter of its own
                        // width, plus the offset: on an 800-wide stage, a 400-wide label with x
                        // offset -100 lands at 400 - 100 - 100 = 200. y is worked out the same
                        // way.
                        paragraphs[i].setPosition((int) (stage.getWidth() / 2f - paragraphs[i].getWidth() / 4) + offsets.get(i*2), (int) (stage.getHeight() / 2f - paragraphs[i].getHeight() / 4) + offsets.get(i*2+1));
                    }
                }

            } catch (IOException e) {
                // A read failure discards everything, so the built-in set takes over.
                paragraphs = null;
            } finally {
                StreamUtils.closeQuietly(reader);
            }
        }

        // Built-in fallback: five paragraphs, matching the five entries of paragraphDelays.
        if (paragraphs == null) {
            paragraphs = new TypeMachineLabel[5];

            paragraphs[0] = new TypeMachineLabel("It's the year 2450 AD.".toUpperCase(Locale.US), Align.left, 400);
            paragraphs[1] = new TypeMachineLabel(("Due to the invention of the FTL-drive humanity has finally " +
                    "succeeded in reaching the distant corners of our galaxy.\n" +
                    "\n" +
                    "Super corporations have replaced governments on earth and are driving " +
                    "the colonisation of new worlds with ruthless vigour. \n" +
                    "\n" +
                    "Leading the charge is the 'Global Space Agency', short the G.S.A.").toUpperCase(Locale.US), Align.left, 400);
            paragraphs[2] = new TypeMachineLabel(("For a short period of time it seemed like " +
                    "humanity was unstoppable.\n" +
                    "\n" +
                    "Until one day space ships stopped returning from hyper space.").toUpperCase(Locale.US), Align.left, 400);
            paragraphs[3] = new TypeMachineLabel(("They disappeared without a trace: No debris " +
                    "or any other sign of their whereabouts.\n" +
                    "\n" +
                    "Despite supporting evidence everyone assumed a malfunction in the FTL-drive's design.").toUpperCase(Locale.US), Align.left, 400);
            paragraphs[4] = new TypeMachineLabel(("This is the story of the Goliath, the first colonial " +
                    "vessel of its kind, and the day it disappeared...").toUpperCase(Locale.US), Align.left, 400);

            // Uses the same centring rule as the file paragraphs, with a fixed offset for each
            // paragraph.
            paragraphs[0].setPosition((int) (stage.getWidth() / 2f - paragraphs[0].getWidth() / 4) - 100, (int) (stage.getHeight() / 2f - paragraphs[0].getHeight() / 4) + 17);
            paragraphs[1].setPosition((int) (stage.getWidth() / 2f - paragraphs[1].getWidth() / 4) - 100, (int) (stage.getHeight() / 2f - paragraphs[1].getHeight() / 4) - 60);
            paragraphs[2].setPosition((int) (stage.getWidth() / 2f - paragraphs[2].getWidth() / 4) - 100, (int) (stage.getHeight() / 2f - paragraphs[2].getHeight() / 4) - 21);
            paragraphs[3].setPosition((int) (stage.getWidth() / 2f - paragraphs[3].getWidth() / 4) - 100, (int) (stage.getHeight() / 2f - paragraphs[3].getHeight() / 4) - 34);
            paragraphs[4].setPosition((int) (stage.getWidth() / 2f - paragraphs[4].getWidth() / 4) - 100, (int) (stage.getHeight() / 2f - paragraphs[4].getHeight() / 4) + 4);
        }
    }

    /**
     * Fades the current label over 1.5 seconds and removes it. The next label starts after the
     * same 1.5 seconds, and the following call is scheduled after that paragraph's delay. The
     * delay comes from paragraphDelays with the index clamped to the last entry: paragraph 1 waits
     * 30 seconds, and a seventh file paragraph would wait 15. Pass true when calling early, so the
     * label's pending timer is cleared and cannot advance a second time.
     */
    public void moveToNext(final boolean cancelThisTimer){

        if(currentParagraph >= 0) {
            if(cancelThisTimer) {
                paragraphs[currentParagraph].clearActions();
            }

            paragraphs[currentParagraph].addAction(Actions.sequence(Actions.fadeOut(1.5f), Actions.removeActor()));
            paragraphs[currentParagraph].blinkingDot.remove();
        }

        currentParagraph++;

        if(currentParagraph < paragraphs.length) {

            // The runnable reads currentParagraph when it fires, so it starts whichever paragraph
            // is current 1.5 seconds later.
            paragraphs[currentParagraph].addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    paragraphs[currentParagraph].start();
                }
            })));

            paragraphs[currentParagraph].addAction(Actions.delay(paragraphDelays[Math.min(currentParagraph, paragraphDelays.length - 1)], Actions.run(new Runnable() {
                @Override
                public void run() {
                    moveToNext(false);
                }
            })));

            // Reaching the last paragraph launches the ship animation, which runs alongside that
            // paragraph's text.
            if(currentParagraph == paragraphs.length-1){
                shipSequenceStart();
            }
        }
    }

    /**
     * Sets the intro track's volume to its default scaled by the master music volume, then moves
     * from -1 to paragraph 0; since there is no current paragraph yet, nothing fades out first.
     */
    public void start(){
        Game.assets.musicAssets.introTrack.setVolume(Game.assets.musicAssets.introTrack.getDefaultVolume()*MasterVolume.musicVolume);
        Game.assets.musicAssets.introTrack.play();
        moveToNext(false);
    }


    /**
     * Schedules the whole closing animation at once on independent timers, counted from the moment
     * the last paragraph begins. At 3.5 s the black cover fades out over 10 s. At 4 s every layer
     * drifts up for 14.8 s by a different amount, from 10 for the background and nebula to 80 for
     * the ship, so nearer objects appear to move more. At 15 s the white flash and the jump sound
     * fire and black returns over 3 s. finished is set at 24 s, when the white fade-out ends (15 +
     * 3 + 6).
     */
    private void shipSequenceStart(){

        float introDelay = 4.0f;

        blackFade.addAction(Actions.sequence(Actions.delay(introDelay-0.5f), Actions.fadeOut(10.0f)));

        nebula.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 10, 14.8f, Interpolation.sineOut)));
        background.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 10, 14.8f, Interpolation.sineOut)));
        bigPlanet.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 30, 14.8f, Interpolation.sineOut)));
        smallPlanet.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 40, 14.8f, Interpolation.sineOut)));
        goliath.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 80, 14.8f, Interpolation.sineOut)));
        goliathEngine.addAction(Actions.sequence(Actions.delay(introDelay), Actions.moveBy(0, 80, 14.8f, Interpolation.sineOut)));


        whiteFade.addAction(Actions.sequence(Actions.delay(15.0f), Actions.fadeIn(3.0f, Interpolation.exp10In), Actions.fadeOut(6.0f, Interpolation.circleOut)));
        // This second sequence on blackFade runs alongside the first. Its fade-in begins at 15 s,
        // after the earlier fade-out ended at 13.5 s, so the two never overlap.
        blackFade.addAction(Actions.sequence(Actions.delay(15.0f), Actions.fadeIn(3.0f)));



        addAction(Actions.sequence(Actions.delay(15.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Game.assets.sfxAssets.environmentSet.getSound("JumpSequence").play();
            }
        })));


        addAction(Actions.sequence(Actions.delay(24.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                finished = true;
            }
        })));
    }

    /**
     * Puts every scene actor into the layout that finish starts from, resized to the current
     * stage; it needs this group to be on a stage, which the constructor ensures. The ship and its
     * engine are left invisible, and the background is four stage heights tall, starting three
     * heights below the bottom.
     */
    public void reset(){
        blackFade.setColor(Color.BLACK);
        blackFade.setSize(getStage().getWidth(), getStage().getHeight());

        whiteFade.setColor(Color.WHITE);
        whiteFade.setSize(getStage().getWidth(), getStage().getHeight());
        whiteFade.getColor().a = 0.0f;

        background.setSize(getStage().getWidth(), getStage().getHeight() * 4);
        background.setPosition(0, -getStage().getHeight() * 3);

        bigPlanet.setPosition(0,-110);

        smallPlanet.setPosition(450,-200);

        goliath.setPosition(30, 20);
        goliath.getColor().a = 0.0f;

        goliathEngine.setPosition(-20, 0);
        goliathEngine.getColor().a = 0.0f;

        nebula.setPosition(150, -500);
    }

    /**
     * Skips to the end. It clears the scene actors' queued actions, applies reset, then applies
     * moves of zero duration so each image lands at once, for example the nebula at -500 + 600 =
     * 100. The ship then shows and drifts by 100, 25 while shrinking to 0.8 over 40 seconds. The
     * white cover shows at full and fades over 16 seconds, and finished becomes true the next time
     * this group acts.
     */
    public void finish(){
        blackFade.clearActions();

        nebula.clearActions();
        background .clearActions();
        bigPlanet.clearActions();
        smallPlanet.clearActions();
        goliath.clearActions();
        goliathEngine.clearActions();
        whiteFade.clearActions();

        reset();

        blackFade.addAction(Actions.sequence(Actions.delay(0.0f), Actions.fadeOut(0.0f)));

        nebula.addAction(Actions.sequence(Actions.delay(0.0f), Actions.moveBy(0, 600, 0.0f, Interpolation.sineOut)));
        background.addAction(Actions.sequence(Actions.delay(0.0f), Actions.moveBy(0, 600, 0.0f, Interpolation.sineOut)));
        bigPlanet.addAction(Actions.sequence(Actions.delay(0.0f), Actions.moveBy(0, 100, 0.0f, Interpolation.sineOut)));
        smallPlanet.addAction(Actions.sequence(Actions.delay(0.0f), Actions.moveBy(0, 320, 0.0f, Interpolation.sineOut)));
        goliath.addAction(Actions.sequence(Actions.delay(0.0f), Actions.alpha(1.0f), Actions.parallel(Actions.moveBy(100, 25, 40), Actions.scaleTo(0.8f, 0.8f, 40))));
        goliathEngine.addAction(Actions.sequence(Actions.delay(0.0f), Actions.alpha(1.0f), Actions.parallel(Actions.moveBy(100, 25, 40), Actions.scaleTo(0.8f, 0.8f, 40))));


        whiteFade.addAction(Actions.sequence(Actions.delay(0.0f), Actions.fadeIn(0.0f, Interpolation.circleIn), Actions.fadeOut(16.0f, Interpolation.circleOut)));



        addAction(Actions.sequence(Actions.delay(0.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                finished = true;
            }
        })));
    }
}
