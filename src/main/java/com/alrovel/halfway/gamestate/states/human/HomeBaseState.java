/*
 * Home-base mode for the current human unit, with listeners for interaction, camera mouse, free
 * movement and keys. enter sets the turn phase to Human, requests a visibility update, swaps the
 * HUD for the unit's basic UI, labels the top bar and pans to the unit. exit clears the path,
 * walkable tiles and target from Game.data and hides their on-screen markers.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.FreeMovementListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.HomebaseKeyListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.InteractListener;
import com.alrovel.halfway.renderer.CameraPanner;

public class HomeBaseState extends GameState {

    private HomeBaseState() {
        addEventListener(new InteractListener());
        addEventListener(new CameraMouseListener());
        addEventListener(new FreeMovementListener());
        addEventListener(new HomebaseKeyListener());
    }

    @Override
    public void enter() {
        Game.data.turnPhase = GameData.TurnPhase.Human;
        Game.world.setHumanNeedsVisiblityUpdate();
        Game.ui.hideHUD();
        Game.ui.showBasicUI(Game.data.currentHumanUnit);
        Game.ui.showInteractions(false);
        Game.ui.defaultBorder.setTopBarDescription("HOMEBASE");

        // Uses Behavior.Default, unlike the DefaultForced pan in DialogueState.
        Game.panner.centerOn(Game.data.currentHumanUnit.position.x + 5, Game.data.currentHumanUnit.position.y + 5, CameraPanner.Behavior.Default);

        // A dead unit still gets the UI and pan above; IdleTurnBased is then queued to move on to
        // another unit.
        if(!Game.data.currentHumanUnit.alive) {
            Game.stateManager.queueState(IdleTurnBased.instance());
        }
    }

    @Override
    public void exit() {
        // Data and markers are reset together, so the next state starts with no stale path, tiles
        // or target.
        Game.data.currentPath = null;
        Game.ui.hideTileCursor();
        Game.ui.hidePath();
        Game.data.walkableTiles = null;
        Game.data.walkableTilesFar = null;
        Game.data.currentTarget = null;
        Game.ui.hideMovableTiles();
    }

    private static HomeBaseState instance;
    public static HomeBaseState instance() {
        if(instance == null) instance = new HomeBaseState();
        return instance;
    }
}
