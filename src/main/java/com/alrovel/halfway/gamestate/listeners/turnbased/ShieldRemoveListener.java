/*
 * Drives target selection for the shield-removal skill. Mouse movement updates the hovered tile in
 * the shared game data. A left click on a unit first makes it the current target, pans the camera
 * and stores its distance in tiles, and a second left click on that same unit queues
 * ShieldRemoveState. Keyboard next and previous actions cycle the target through the acting unit's
 * visible enemies, skipping inactive turrets, and a right click queues UnitTurnBased to leave the
 * skill.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.InputEventListener;
import com.alrovel.halfway.gamestate.states.human.UnitTurnBased;
import com.alrovel.halfway.gamestate.states.human.skills.ShieldRemoveState;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.GameUI;
import com.alrovel.halfway.ui.newUI.options.GameOptions;

public class ShieldRemoveListener extends InputEventListener {
    private Vector3 tmp = new Vector3();

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);
        int tmpX = (int) Math.floor(tmp.x/ 32.0F);
        int tmpY = (int) Math.floor(tmp.y/32.0F);
        tmpX = MathUtils.clamp(tmpX, 0, Game.world.getMap().width-1);
        tmpY = MathUtils.clamp(tmpY, 0, Game.world.getMap().height-1);
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        // The explicit comparison means the stored tile is only rewritten when the hovered tile
        // differs from it.
        if(tmpX != Game.data.currentTileX || tmpY != Game.data.currentTileY){
            Game.data.currentTileX = tmpX;
            Game.data.currentTileY = tmpY;
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        // The unit under the click comes from the tile stored by mouseMoved, not from these screen
        // coordinates.
        TileInfo destTileInfo = Game.world.getCurrentTileInfo();

        if(button == Input.Buttons.RIGHT) {
            Game.stateManager.queueState(UnitTurnBased.instance());

        }else if(button == Input.Buttons.LEFT){
            tmp.set(screenX, screenY, 0);
            Game.gameCamera.unproject(tmp);

            Unit human = Game.data.currentHumanUnit;


            // Confirmation needs an exact reference match with currentTarget, so the first click
            // on a unit only selects it and the next click on it fires the skill.
            if(destTileInfo.unit != null && destTileInfo.unit == Game.data.currentTarget){
                //same target as last time
                Game.stateManager.queueState(ShieldRemoveState.instance());

            }else if(destTileInfo.unit != null){
                // Only units in the acting unit's visibleEnemies list may be chosen; any other
                // unit gets a NOT VISIBLE label in GameUI.contextRed, placed 32 units (one tile)
                // above it, and the current target is kept.
                if(!human.visibleEnemies.contains(destTileInfo.unit, true)){
                    Game.world.addHoverText("NOT VISIBLE", destTileInfo.unit.position.x, destTileInfo.unit.position.y+ 32.0F, GameUI.contextRed);
                    return;
                }

                //inactive turrets cannot be targeted
                if(destTileInfo.unit.getArchetype() == AIUnitArchetypes.Archetype.Turret){
                    if(!destTileInfo.unit.isActivated()){
                        return;
                    }

                }

                // A new target updates three things together before the UI is told about it: the
                // stored target, the camera through the panner, and currentTargetDistance in
                // tiles.
                Game.data.currentTarget = destTileInfo.unit;
                Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5.0F,
                        Game.data.currentTarget.position.y + 5.0F,
                        Game.data.currentHumanUnit.position.x + 5.0F,
                        Game.data.currentHumanUnit.position.y + 5.0F,
                        CameraPanner.Behavior.OnlyIfOptionEnabledForced);
                Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                        Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

                Game.ui.setBasicTarget(Game.data.currentTarget);



            }
        }
    }

    @Override
    public void onKeyDown(int keycode) {
        for(GameOptions.Controls.Action action : Game.controls.getActions(keycode)){

            Unit human = Game.data.currentHumanUnit;

            // A direction of zero marks an action that does not cycle targets, and such an action
            // is skipped.
            int direction = 0;
            switch(action){
                case PreviousCharacter:
                    // stepping back by one, wrapped around the list size
                    direction = human.visibleEnemies.size - 1;
                    break;
                case NextCharacter:
                    direction = 1;
                    break;
            }

            if(direction != 0) {
                // Cycling only starts from an existing target, so with none chosen these keys do
                // nothing.
                if (Game.data.currentTarget != null) {
                    int oldIndex = human.visibleEnemies.indexOf(Game.data.currentTarget, true);
                    // With four visible enemies and the target at index 0, NextCharacter gives
                    // (0+1)%4 = 1 and PreviousCharacter gives (0+3)%4 = 3, so adding size-1 steps
                    // back one place without producing a negative index.
                    int index = (oldIndex + direction) % human.visibleEnemies.size;
                    // Steps past inactive turrets at most size-1 more times, so each other enemy
                    // is tried once; if the unit landed on is still an inactive turret, the action
                    // is abandoned and the target stays as it was.
                    for (int i = 1; i < human.visibleEnemies.size && isInactiveTurret(human.visibleEnemies.get(index)); i++) {
                        index = (index + direction) % human.visibleEnemies.size;
                    }
                    if (isInactiveTurret(human.visibleEnemies.get(index))) {
                        continue;
                    }

                    Game.data.currentTarget = human.visibleEnemies.get(index);

                    Game.panner.centerOnWithWeight(Game.data.currentTarget.position.x + 5.0F,
                            Game.data.currentTarget.position.y + 5.0F,
                            Game.data.currentHumanUnit.position.x + 5.0F,
                            Game.data.currentHumanUnit.position.y + 5.0F,
                            CameraPanner.Behavior.OnlyIfOptionEnabledForced);
                    Game.data.currentTargetDistance = AIHelper.getDistanceInTiles(Game.data.currentHumanUnit.tileX, Game.data.currentHumanUnit.tileY,
                            Game.data.currentTarget.tileX, Game.data.currentTarget.tileY);

                    // Unlike the mouse path, keyboard cycling also refreshes the hit chance and
                    // uses setTarget rather than setBasicTarget.
                    Game.data.updateHitChance();
                    Game.ui.setTarget(Game.data.currentTarget);
                }
            }
        }
    }

    //inactive turrets cannot be targeted
    private boolean isInactiveTurret(Unit unit) {
        return unit.getArchetype() == AIUnitArchetypes.Archetype.Turret && !unit.isActivated();
    }
}
