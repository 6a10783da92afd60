/*
 * Builds the pause menu as a scene2d group: a full-screen overlay image whose colour is set fully
 * transparent, under a centred column of five text buttons for resuming, restarting the level,
 * reloading from the homebase save, exiting to the main menu and quitting. How the restart and
 * reload buttons look depends on Game.data.isInHomebase and
 * GameProgressHandler.homebaseProgressExists(), read once in the constructor and again in
 * refresh(). Their click handlers read the same state again before acting. The exit and quit paths
 * both write homebase progress before leaving.
 */
package com.alrovel.halfway.ui.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.UITextButton;

public class IngameMenu extends Group {

    /**
     * Kept as fields, unlike the other buttons, because refresh() restyles them after
     * construction.
     */
    UITextButton reloadFromHB;
    UITextButton restartLevel;

    public IngameMenu(){
        Image overlay;
        UITextButton resumeButton;
        UITextButton exitButton;
        UITextButton quitButton;

        overlay = new Image(Game.assets.uiLibrary.generalRect);
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        overlay.getColor().set(0,0,0,0);
        addActor(overlay);

        resumeButton = new UITextButton("RESUME", 200);
        resumeButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                Game.ui.hideIngameMenu();
            }
        });

        restartLevel = new UITextButton("RESTART LEVEL", 200);
        restartLevel.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // Checked at click time rather than relying on the button's look, so a click
                // inside the homebase never restarts.
                if (!Game.data.isInHomebase){
                    Game.restartLevel();
                }
            }
        });
        // Sets only the initial look; refresh() applies the homebase check again each time it
        // runs.
        if (Game.data.isInHomebase){
            restartLevel.setActive(false);
            restartLevel.setLinesColor(GameUI.majorDistinctColorDark);
            restartLevel.setColor(new Color(1,1,1,0.7f));
        }

        reloadFromHB = new UITextButton("RELOAD FROM HOMEBASE",200);
        reloadFromHB.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // Both conditions must hold, being outside the homebase and having a saved
                // homebase state, matching the disabling test below.
                if (!Game.data.isInHomebase) {
                    if (GameProgressHandler.homebaseProgressExists()) {
                        Game.restartInHB();
                    }
                }
            }
        });
        if (Game.data.isInHomebase || !GameProgressHandler.homebaseProgressExists()){
            reloadFromHB.setActive(false);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColorDark);
            reloadFromHB.setColor(new Color(1,1,1,0.7f));
        }

        exitButton = new UITextButton("EXIT TO MENU", 200);
        exitButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // When the game was launched from the editor this handler does nothing, so the
                // progress save, the audio stop and the screen switch are all skipped.
                if (!Game.startedFromEditor) {
                    GameProgressHandler.saveHomebaseProgress();
                    Game.audioPool.stop();
                    Game.assets.sfxAssets.uiSet.getSound("DialogueBeeping").stop();
                    Game.data.setCursorState(GameData.CursorState.Default);
                    Game.halfway.returnToMenuScreen(Game.assets);
                }

            }
        });

        quitButton = new UITextButton("QUIT TO DESKTOP", 200);
        quitButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                GameProgressHandler.saveHomebaseProgress();
                Gdx.app.exit();
            }
        });

        // The buttons form a column starting 60 above the screen centre and stepping 40 down each
        // time: on a 720-pixel-high screen centerY is 360, so resume sits at y 420, then 380 and
        // 340, and quit at 260.
        float centerX = Gdx.graphics.getWidth() * 0.5f;
        float centerY = Gdx.graphics.getHeight() * 0.5f;
        resumeButton.setPosition(centerX - resumeButton.getWidth()*0.5f, centerY + 60);
        restartLevel.setPosition(centerX - exitButton.getWidth()*0.5f, resumeButton.getY() - 40);
        reloadFromHB.setPosition(centerX - quitButton.getWidth()*0.5f, restartLevel.getY() - 40);
        exitButton.setPosition(centerX - quitButton.getWidth()*0.5f, reloadFromHB.getY() - 40);
        quitButton.setPosition(centerX - quitButton.getWidth()*0.5f, exitButton.getY() - 40);

        addActor(resumeButton);
        addActor(restartLevel);
        addActor(reloadFromHB);
        addActor(exitButton);
        addActor(quitButton);
    }


    /**
     * Re-reads the save and homebase state so the reload button reflects changes since
     * construction: outside the homebase with a save it becomes active and white, otherwise
     * inactive with a dim grey tint. The restart button is only touched in the homebase, where it
     * is deactivated.
     */
    public void refresh() {
        if (GameProgressHandler.homebaseProgressExists() && !Game.data.isInHomebase) {
            reloadFromHB.setActive(true);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColor);
            reloadFromHB.setColor(Color.WHITE);
        } else {
            reloadFromHB.setActive(false);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColor);
            reloadFromHB.setColor(new Color(0.2f,0.2f,0.2f,0.7f));
        }
        if (Game.data.isInHomebase){
            restartLevel.setActive(false);
            restartLevel.setLinesColor(GameUI.majorDistinctColor);
            restartLevel.setColor(new Color(0.2f,0.2f,0.2f,0.7f));
        }
    }

}
