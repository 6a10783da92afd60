/*
 * Shows a 34-pixel-high button with a turn icon and a centered label whose text, tint and
 * clickability are driven by a TurnButtonMode. setTurnButtonMode picks the text and color for the
 * mode and enables the button only for PlayerTurn. The click listener then hands play to the
 * computer's turn and logs that the player turn ended. Fades replace any running color action on
 * the button and its icon, so rapid mode changes do not stack.
 */
package com.alrovel.halfway.ui.newUI.border;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.computer.ComputerTurn;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.LabelessUIButton;

public class TurnButton extends LabelessUIButton {
    public enum TurnButtonMode {
        PlayerTurn,
        EnemyTurn,
        RealTime,
        EnemySpotted,
        HomeBase
    }

    //turn logo
    Image turnLogo;

    //label
    Label buttonLabel;

    /**
     * Starts as null, so the first setTurnButtonMode call always applies whatever mode it is
     * given.
     */
    TurnButtonMode mode;

    public TurnButton (int width) {
        setSize(width, 34);

        buttonLabel = new Label ("NO ENEMY ACTIVITY", Game.assets.uiLibrary.ringUILabelStyle);
        buttonLabel.setAlignment(Align.center);
        // The label takes the full width minus the 30 pixels reserved for the icon on the left;
        // with width 160 the text is centered in 130 pixels.
        buttonLabel.setWidth(width - 30);
        buttonLabel.setHeight(34);
        buttonLabel.setX(30);
        // The label and icon ignore touches, so hit detection resolves to the button itself.
        buttonLabel.setTouchable(Touchable.disabled);

        turnLogo = new Image(Game.assets.uiLibrary.turnIconSmall);
        turnLogo.setPosition(8, 6);
        turnLogo.setColor(GameUI.majorDistinctColor);
        turnLogo.setTouchable(Touchable.disabled);
        addActor(turnLogo);

        addActor(buttonLabel);

        addListener(new MainMenu.MenuClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on an inactive button are ignored entirely, including the parent
                // listener's own click handling.
                if (isActive()) {
                    super.clicked(event, x, y);

                    if (mode == TurnButtonMode.PlayerTurn) {
                        // Ending the turn passes the computer turn state to the state manager's
                        // queue, then writes a white line to the activity log.
                        Game.stateManager.queueState(ComputerTurn.instance());
                        Game.ui.activityLog.printLn("Player turn finished.", Color.WHITE);
                    }
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hover feedback is likewise suppressed while the button is inactive.
                if (isActive()) {
                    super.enter(event, x, y, pointer, fromActor);
                }
            }
        });


    }

    @Override
    public void fadeTo (Color targetColor) {
        super.fadeTo(targetColor);

        // Clearing first keeps an earlier tween from fighting the new one; the icon takes 0.2
        // seconds to reach the target color.
        turnLogo.clearActions();
        turnLogo.addAction(Actions.color(targetColor, 0.2f));

        // The label is not recolored; this only stops any action already running on it.
        buttonLabel.clearActions();
    }

    public void setTurnButtonMode (TurnButtonMode newMode) {
        // Repeating the current mode does nothing, so a running fade is not restarted.
        if (mode != newMode) {
            mode = newMode;
            if (mode == TurnButtonMode.PlayerTurn) {
                buttonLabel.setText ("FINISH PLAYER TURN");
                fadeTo(GameUI.majorDistinctColor);
                setActive(true);
            } else if (mode == TurnButtonMode.EnemyTurn) {
                fadeTo(GameUI.majorEnemyColor);
                buttonLabel.setText("ENEMY ACTIVITY");
                setActive (false);
            } else if (mode == TurnButtonMode.EnemySpotted) {
                fadeTo(GameUI.majorEnemyColor);
                buttonLabel.setText("ENEMY SPOTTED");
                setActive (false);
            } else if (mode == TurnButtonMode.RealTime) {
                fadeTo(GameUI.majorDistinctColor);
                buttonLabel.setText("NO ENEMY ACTIVITY");
                setActive (false);
            } else if (mode == TurnButtonMode.HomeBase) {
                fadeTo(GameUI.majorDistinctColor);
                buttonLabel.setText("IN HOMEBASE");
                setActive (false);
            }
        }
    }
}
