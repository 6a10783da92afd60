/*
 * First scene of the ending: a background under a black overlay that fades out over 10 seconds,
 * followed by a timeline of delayed actions on the group. The timeline inserts the animated ship,
 * plays sounds, fades a white overlay in and advances the public phase that Extro polls. All times
 * count from originTime and advance only while the group is attached and acting, so time spent
 * showing scene two doesn't count.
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
import com.alrovel.halfway.utils.ArrayUtils;

public class ExtroSceneOne extends Group {

    Image background;
    AnimatedImage ship;
    Image blackFade;
    Image whiteFade;

    public enum SceneOnePhase {
        PartOne,
        GoToSceneTwo,
        PartTwo,
        Finished
    }

    public SceneOnePhase phase = SceneOnePhase.PartOne;

    public ExtroSceneOne(Stage stage) {
        background = new Image(Game.assets.getRegion("scene1Background"));
        // Splits the sheet into 336x208 cells and flattens the grid into one frame array for a 0.1
        // s-per-frame animation.
        TextureRegion[] shipAnimTexture = ArrayUtils.flattenArray(Game.assets.getRegion("scene1AllFrames01").split(336, 208), TextureRegion.class, true);
        Animation shipAnim = new Animation(0.1f, shipAnimTexture);
        ship = new AnimatedImage(shipAnim);
        ship.setPosition(140, 85);
        blackFade = new Image(Game.assets.uiLibrary.generalRect);
        blackFade.setColor(Color.BLACK);
        blackFade.setSize(stage.getWidth(), stage.getHeight());
        // The fade is queued now but runs only once the group starts acting.
        blackFade.addAction(Actions.fadeOut(10));

        whiteFade = new Image(Game.assets.uiLibrary.generalRect);
        whiteFade.setColor(Color.WHITE);
        whiteFade.getColor().a = 0;
        whiteFade.setSize(640, 360);

        // Base time of the timeline; by 10.5 seconds the 10-second black fade is already fully
        // transparent.
        float originTime = 10.5f;

        addAction(Actions.sequence(Actions.delay(originTime), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Puts the ship just below blackFade in draw order: above the background, under
                // both overlays.
                addActorBefore(blackFade, ship);
                Game.assets.sfxAssets.extroSet.getSound("ShipJump").play();
            }
        })));

        addAction(Actions.sequence(Actions.delay(originTime + 2.3f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // At 12.8 seconds Extro detaches this group for scene two; the white fade (13.1
                // s), crash sound (13.6 s) and Finished (15.7 s) fire only after Extro re-attaches
                // it.
                phase = SceneOnePhase.GoToSceneTwo;
            }
        }))));

        addAction(Actions.sequence(Actions.delay(originTime + 3.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                Game.assets.sfxAssets.extroSet.getSound("ShipCrash").play();
            }
        })));

        addAction(Actions.sequence(Actions.delay(originTime + 2.6f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Fades the white overlay in over 1 second with circleIn easing, so it brightens
                // slowly at first and fast at the end.
                whiteFade.addAction(Actions.fadeIn(1, Interpolation.circleIn));
            }
        })));

        addAction(Actions.sequence(Actions.delay(originTime + 5.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Extro reacts by swapping to scene three.
                phase = SceneOnePhase.Finished;
            }
        })));


        addActor(background);
        addActor(blackFade);
        addActor(whiteFade);

        // Size matches the background; Extro uses it to center the scenes.
        setSize(background.getWidth(), background.getHeight());
    }

    public void setBackShipAnim() {
        ship.setStateTime(1.8f);
    }
}
