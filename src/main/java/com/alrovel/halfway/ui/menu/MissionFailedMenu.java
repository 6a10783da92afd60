/*
 * Builds the group shown after a failed mission: a full-screen overlay image set fully
 * transparent, under a centred column of four buttons for restarting the level, reloading from the
 * homebase save, exiting to the main menu and quitting. There is no resume entry, and restart runs
 * with no homebase check. Only the reload button depends on state, namely whether
 * GameProgressHandler reports saved homebase progress. That is checked when the menu is built, in
 * refresh() and again inside its click handler.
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

public class MissionFailedMenu extends Group {

    /**
     * The only button held as a field, since refresh() must restyle it later.
     */
    UITextButton reloadFromHB;

    public MissionFailedMenu(){
        Image overlay;
        UITextButton restartLevel;
        UITextButton exitButton;
        UITextButton quitButton;

        overlay = new Image(Game.assets.uiLibrary.generalRect);
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        overlay.getColor().set(0,0,0,0);
        addActor(overlay);

        restartLevel = new UITextButton("RESTART LEVEL", 200);
        restartLevel.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                Game.restartLevel();
            }
        });

        reloadFromHB = new UITextButton("RELOAD FROM HOMEBASE", 200);
        reloadFromHB.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // Checked again on click, so with no save the click does nothing, whatever the
                // button looks like.
                if (GameProgressHandler.homebaseProgressExists()) {
                    Game.restartInHB();
                }
            }
        });
        if (!GameProgressHandler.homebaseProgressExists()){
            reloadFromHB.setActive(false);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColorDark);
            reloadFromHB.setColor(new Color(1,1,1,0.7f));
        }

        exitButton = new UITextButton("EXIT TO MENU", 200);
        exitButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                // From an editor launch the handler does nothing; otherwise it stops the audio
                // pool and the dialogue beeping sound and resets the cursor before switching
                // screens, without writing homebase progress first.
                if (!Game.startedFromEditor) {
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
                // Exits straight away; no progress is saved on this path.
                Gdx.app.exit();
            }
        });

        // The column starts 60 above the centre and steps 40 down: with centerY at 360 the buttons
        // sit at y 420, 380, 340 and 300.
        float centerX = Gdx.graphics.getWidth() * 0.5f;
        float centerY = Gdx.graphics.getHeight() * 0.5f;
        restartLevel.setPosition(centerX - restartLevel.getWidth()*0.5f, centerY + 60);
        reloadFromHB.setPosition(centerX - quitButton.getWidth()*0.5f, restartLevel.getY() - 40);
        exitButton.setPosition(centerX - quitButton.getWidth()*0.5f, reloadFromHB.getY() - 40);
        quitButton.setPosition(centerX - quitButton.getWidth()*0.5f, exitButton.getY() - 40);

        addActor(restartLevel);
        addActor(reloadFromHB);
        addActor(exitButton);
        addActor(quitButton);
    }


    /**
     * Makes the reload button active and white when a homebase save exists, and inactive with a
     * dim grey tint when it does not.
     */
    public void refresh() {
        if (!GameProgressHandler.homebaseProgressExists()){
            reloadFromHB.setActive(false);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColor);
            reloadFromHB.setColor(new Color(0.2f,0.2f,0.2f,0.7f));
        } else {
            reloadFromHB.setActive(true);
            reloadFromHB.setLinesColor(GameUI.majorDistinctColor);
            reloadFromHB.setColor(Color.WHITE);

        }
    }

}
