/*
 * Handles input while a paralyse target is being picked. mouseMoved only tracks the hovered tile.
 * A left click on a visible enemy makes it Game.data.currentTarget, and a second click on that
 * same target queues ParalyseState. The previous and next character keys cycle the target through
 * the unit's visible enemies and skip turrets that are not activated. Each target change centres
 * the camera between shooter and target and saves their distance in tiles, and a right click
 * returns to UnitTurnBased.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.states.human.UnitTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.ParalyseState;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class ParalyseListener extends InputEventListener {
    private Vector3 tmp = new Vector3();

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);

        // calculate tile coords from mouse position
        int tilex = (int) Math.floor((tmp.x) / 32.0F);
        int tiley = (int) Math.floor((tmp.y) / 32.0F);

        // out of bounds check
        tilex = MathUtils.clamp(tilex, 0, Game.world.getMap().width - 1);
        tiley = MathUtils.clamp(tiley, 0, Game.world.getMap().height - 1);

        // save mouse world position to game data
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // Unlike the other cursor listeners, this only records the tile and does no UI work.
        if (tilex != Game.data.currentTileX || tiley != Game.data.currentTileY) {
            Game.data.currentTileX = tilex;
            Game.data.currentTileY = tiley;
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // This uses the tile saved by the last mouseMoved, not the click position.
        TileInfo tileInfo = Game.world.getCurrentTileInfo();

        // left click selects a target, right click cancels
        if (button == Input.Buttons.RIGHT) {
            // go back to unit selected state
            Game.stateManager.queueState(UnitTurnBased.instance());
        } else if (button == Input.Buttons.LEFT) {
            tmp.set(screenX, screenY, 0);
            Game.gameCamera.unproject(tmp);

            Unit source = Game.data.currentHumanUnit;
            // Selecting and firing take two clicks: the first click marks a target, and a click on
            // the already selected target starts the skill.
            if (tileInfo.unit != null && tileInfo.unit == Game.data.currentTarget) {
                Game.stateManager.queueState(ParalyseState.instance());
            } else if (tileInfo.unit != null) {
                // check if unit is visible
                if (!source.visibleEnemies.contains(tileInfo.unit, true)) {
                    // display warning text
                    Game.world.addHoverText("NOT VISIBLE", tileInfo.unit.position.x,
                            tileInfo.unit.position.y + 32, GameUI.contextRed);
                    // is not visible -> return
                    return;
                }

                // check turret specials
                if ((tileInfo.unit.getArchetype() == AIUnitArchetypes.Archetype.Turret) &&
                        (!tileInfo.unit.isActivated())) {
                    // An inactive turret is ignored without any hover text, and the current target
                    // is kept.
                    return;
                }

                Game.data.currentTarget = tileInfo.unit;

                // center camera between target and unit
                Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5, Game.data.currentTarget.position.y + 5,
                        Game.data.currentHumanUnit.position.x + 5, Game.data.currentHumanUnit.position.y + 5,
                        CameraPanner.Behavior.OnlyIfOptionEnabledForced);

                // save current target distance
                Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                        Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

                // A click sets the target through setBasicTarget and does not call
                // updateHitChance, while the keyboard cycle below calls both updateHitChance and
                // setTarget.
                Game.ui.setBasicTarget(Game.data.currentTarget);
            }

        }
    }

    @Override
    public void onKeyDown(int keycode) {
        Array<GameOptions.Controls.Action> actions = Game.controls.getActions(keycode);
        for (GameOptions.Controls.Action action : actions) {
            Unit sourceUnit = Game.data.currentHumanUnit;
            int shift = 0;
            switch (action) {
                case PreviousCharacter:
                    // Adding size - 1 and then taking the remainder by size is the same as
                    // stepping back one place. For example, with 4 enemies and the target at index
                    // 3, the previous key gives (3+3)%4 = 2, and the next key gives (3+1)%4 = 0.
                    shift = sourceUnit.visibleEnemies.size - 1;
                    break;
                case NextCharacter:
                    shift = 1;
                    break;
            }

            // Cycling needs an existing target. Other actions leave shift at 0 and are skipped.
            if (shift != 0 && Game.data.currentTarget != null) {
                // If the current target is not in the list, indexOf returns -1, so the next key
                // starts at index 0.
                int index = sourceUnit.visibleEnemies.indexOf(Game.data.currentTarget, true) + shift;
                index %= sourceUnit.visibleEnemies.size;
                // At most size - 1 further steps are tried, so the loop visits each other enemy at
                // most once before stopping.
                for (int i = 1; i < sourceUnit.visibleEnemies.size && isInactiveTurret(sourceUnit.visibleEnemies.get(index)); i++) {
                    index = (index + shift) % sourceUnit.visibleEnemies.size;
                }
                // If every candidate is an inactive turret, the current target stays unchanged.
                if (isInactiveTurret(sourceUnit.visibleEnemies.get(index))) {
                    continue;
                }
                Game.data.currentTarget = sourceUnit.visibleEnemies.get(index);

                // center camera between target and unit
                Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5, Game.data.currentTarget.position.y + 5,
                        Game.data.currentHumanUnit.position.x + 5, Game.data.currentHumanUnit.position.y + 5,
                        CameraPanner.Behavior.OnlyIfOptionEnabledForced);

                // save current target distance
                Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                        Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

                Game.data.updateHitChance();

                Game.ui.setTarget(Game.data.currentTarget);
            }
        }
    }

    //inactive turrets cannot be targeted
    private boolean isInactiveTurret(Unit unit) {
        return unit.getArchetype() == AIUnitArchetypes.Archetype.Turret && !unit.isActivated();
    }
}
