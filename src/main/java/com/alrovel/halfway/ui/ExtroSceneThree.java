/*
 * Final scene of the ending. After a 1-second delay, five parallax layers and an animated smoke
 * sprite scroll left by different distances over 35 seconds, while a white overlay fades out at
 * the start. Black bars cover the stage outside the 640x360 scene area. Once scrolling ends, a
 * Credits group is added to a separate stage. act watches credits.finished, fades in a black
 * overlay over 3 seconds and then sets phase to Done for Extro to read.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.utils.ArrayUtils;

public class ExtroSceneThree extends Group {

    public enum SceneThreePhase {
        Scrolling,
        Credits,
        Fading,
        Done
    }

    public SceneThreePhase phase = SceneThreePhase.Scrolling;

    Image[] layers = new Image[5];

    Image whiteFade;
    Image blackFade;

    Image blackBarTop;
    Image blackBarBottom;
    Image blackBarLeft;
    Image blackBarRight;

    AnimatedImage smoke;

    Credits credits;
    Stage creditsStage;

    public ExtroSceneThree(Stage stage, Stage creditsStage) {
        // Built from index 4 down, so region 5 is added first and drawn at the back, and region 1
        // in front.
        for (int i = 4; i >= 0; --i) {
            layers[i] = new Image(Game.assets.getRegion("scene3PLayer"+(i+1)));
            addActor(layers[i]);
        }

        this.creditsStage = creditsStage;

        // Copies the shared color so setting its alpha to 1 leaves the GameUI value unchanged.
        Color ci = new Color(GameUI.majorDistinctColor);
        ci.a = 1;
        credits = new Credits(720, ci, Color.WHITE);

        TextureRegion[] smokeTexture = ArrayUtils.flattenArray(Game.assets.getRegion("scene3Smoke").split(166, 232), TextureRegion.class, true);
        Animation smokeAnim = new Animation(0.07f, smokeTexture);
        smokeAnim.setPlayMode(Animation.PlayMode.LOOP);
        smoke = new AnimatedImage(smokeAnim);

        whiteFade = new Image(Game.assets.uiLibrary.generalRect);
        whiteFade.setColor(Color.WHITE);
        whiteFade.setSize(640, 360);
        // Starts opaque; exp10In easing keeps it nearly white for most of the 4 seconds, then
        // clears quickly.
        whiteFade.addAction(Actions.fadeOut(4, Interpolation.exp10In));

        blackFade = new Image(Game.assets.uiLibrary.generalRect);
        blackFade.setColor(Color.BLACK);
        blackFade.getColor().a = 0;
        blackFade.setSize(stage.getWidth(), stage.getHeight());

        layers[1].setPosition(0, 59);
        layers[2].setPosition(0, 134);
        layers[3].setPosition(0, 188);
        layers[4].setPosition(0, 197);

        smoke.setPosition(703, 128);

        float origin = 1;
        // Different distances over the same 35 seconds give parallax: 640 px for layer 0, 495 for
        // layer 1 and the smoke, 201 for layer 2 and 79 for layer 3.
        layers[0].addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-640, 0, 35)));
        layers[1].addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-495, 0, 35)));
        // Moves exactly like layer 1, so the smoke stays fixed to that layer.
        smoke.addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-495, 0, 35)));
        layers[2].addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-640+439, 0, 35)));
        layers[3].addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-640+561, 0, 35)));
        // Moves 640 px over 515 seconds, so only about 43.5 px pass during the 35-second scroll.
        layers[4].addAction(Actions.sequence(Actions.delay(origin), Actions.moveBy(-640, 0, 35+480)));

        // At 37 seconds (1 delay + 35 scroll + 1) the credits join creditsStage, and their actions
        // start running only from then.
        addAction(Actions.sequence(Actions.delay(origin+35+1), Actions.run(new Runnable() {
            @Override
            public void run() {
                creditsStage.addActor(credits);
            }
        })));

        addActor(smoke);


        float d;
        // Letterboxes vertically: a 720-high stage gives d = 180, with bars from y 360 upward and
        // from y -180 up to 0 in local coordinates.
        d = (stage.getHeight() - whiteFade.getHeight())/2;
        if (d > 0) {
            blackBarTop = new Image(Game.assets.uiLibrary.generalRect);
            blackBarTop.setColor(Color.BLACK);
            blackBarTop.setSize(stage.getWidth(), d);
            blackBarTop.setPosition(0, whiteFade.getHeight());

            blackBarBottom = new Image(Game.assets.uiLibrary.generalRect);
            blackBarBottom.setColor(Color.BLACK);
            blackBarBottom.setSize(stage.getWidth(), d);
            blackBarBottom.setPosition(0, -d);

            addActor(blackBarTop);
            addActor(blackBarBottom);
        }

        // Same for the sides; bars are skipped when the stage is no wider than 640.
        d = (stage.getWidth() - whiteFade.getWidth())/2;
        if (d > 0) {
            blackBarLeft = new Image(Game.assets.uiLibrary.generalRect);
            blackBarLeft.setColor(Color.BLACK);
            blackBarLeft.setSize(d, stage.getHeight());
            blackBarLeft.setPosition(-d, 0);

            blackBarRight = new Image(Game.assets.uiLibrary.generalRect);
            blackBarRight.setColor(Color.BLACK);
            blackBarRight.setSize(d, stage.getHeight());
            blackBarRight.setPosition(whiteFade.getWidth(), 0);

            addActor(blackBarLeft);
            addActor(blackBarRight);
        }

        // Centers the credits on their own stage, truncated to whole pixels, taking 720 as the
        // roll's height.
        credits.setX((int)((creditsStage.getWidth()-credits.getWidth())/2));
        credits.setY((int)((creditsStage.getHeight()-720)/2));

        // Added last so both overlays cover the layers, smoke and bars.
        addActor(whiteFade);
        addActor(blackFade);

        setSize(640, 360);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Phase becomes Fading in the same frame, so the 3-second fade-to-black is queued only
        // once.
        if (credits.finished && phase != SceneThreePhase.Fading && phase != SceneThreePhase.Done) {
            phase = SceneThreePhase.Fading;
            blackFade.addAction(Actions.sequence(Actions.fadeIn(3), Actions.run(new Runnable() {
                @Override
                public void run() {
                    phase = SceneThreePhase.Done;
                }
            })));
        }
    }


}
