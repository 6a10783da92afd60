/*
 * Runs the ending cutscene by showing one scene group at a time and switching when act sees a
 * scene's public phase change. Scene one plays until it reports GoToSceneTwo; then scene two plays
 * until Done. Scene one is shown again, with its ship animation moved forward, until it reports
 * Finished. Scene three then plays until Done, and the game loads a level file. The constructor
 * only attaches this group to the stage; start must be called to show anything. Because a scene's
 * actions run only while it is attached, each scene's timers pause while another scene is showing.
 */
package com.alrovel.halfway.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.FileRedirector;

public class Extro extends Group {

    public enum ExtroPhase {
        SceneOne,
        SceneTwo,
        SceneOnePartTwo,
        SceneThree
    }

    public ExtroPhase phase = ExtroPhase.SceneOne;

    ExtroSceneOne sceneOne;
    ExtroSceneTwo sceneTwo;
    ExtroSceneThree sceneThree;

    public Extro(Stage stage, Stage creditsStage) {
        stage.addActor(this);

        sceneOne = new ExtroSceneOne(stage);
        // Centers scene one on the stage using the size of its background.
        sceneOne.setPosition((stage.getWidth()-sceneOne.getWidth())/2, (stage.getHeight()-sceneOne.getHeight())/2);
        sceneTwo = new ExtroSceneTwo(stage);
        sceneTwo.setPosition((stage.getWidth()-sceneOne.getWidth())/2, (stage.getHeight()-sceneOne.getHeight())/2);
        sceneThree = new ExtroSceneThree(stage, creditsStage);
        sceneThree.setPosition((stage.getWidth()-sceneOne.getWidth())/2, (stage.getHeight()-sceneOne.getHeight())/2);
    }

    public void start() {
        addActor(sceneOne);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (phase == ExtroPhase.SceneOne) {
            if (sceneOne.phase == ExtroSceneOne.SceneOnePhase.GoToSceneTwo) {
                sceneTwo();
            }
        }
        else if (phase == ExtroPhase.SceneTwo) {
            if (sceneTwo.phase == ExtroSceneTwo.SceneTwoPhase.Done) {
                sceneOnePartTwo();
            }
        }
        else if (phase == ExtroPhase.SceneOnePartTwo) {
            if (sceneOne.phase == ExtroSceneOne.SceneOnePhase.Finished) {
                sceneThree();
            }
        }
        else if (phase == ExtroPhase.SceneThree) {
            if (sceneThree.phase == ExtroSceneThree.SceneThreePhase.Done) {
                // Leaves the cutscene by loading the level through FileRedirector.
                Game.goToGame(FileRedirector.getModifyableFile("levels/12_stillAlive.hmap"));
            }
        }
    }

    private void sceneOnePartTwo() {
        phase = ExtroPhase.SceneOnePartTwo;
        sceneTwo.remove();
        // Stops the ship sound that sceneTwo started.
        Game.assets.sfxAssets.extroSet.getSound("ShipMove").stop();
        // Moves the ship animation to 1.8 seconds in before scene one resumes its paused timeline.
        sceneOne.setBackShipAnim();
        addActor(sceneOne);
    }

    private void sceneTwo() {
        phase = ExtroPhase.SceneTwo;
        // Detaching scene one pauses its delayed actions until it is re-added in sceneOnePartTwo.
        sceneOne.remove();
        Game.assets.sfxAssets.extroSet.getSound("ShipMove").play();
        addActor(sceneTwo);
    }

    private void sceneThree() {
        phase = ExtroPhase.SceneThree;
        sceneOne.remove();
        addActor(sceneThree);
    }
}
