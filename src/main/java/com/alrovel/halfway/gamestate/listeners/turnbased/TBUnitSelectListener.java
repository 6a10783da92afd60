/*
 * Makes a left click on a different living human unit the selected unit and then queues
 * MoveSelectedTurnBased for it; every click is still passed on to the parent mouse listener.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;

public class TBUnitSelectListener extends MouseEventListener {
    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {

        if(button == Input.Buttons.LEFT){
            TileInfo destTileInfo = Game.world.getCurrentTileInfo();
            Unit destUnit = destTileInfo.unit;

            if(destUnit != null){
                // Clicking the unit that is already selected, a non-human unit or a dead unit
                // leaves the selection unchanged.
                if(destUnit.faction == Unit.Faction.Human && destUnit.alive && destUnit != Game.data.currentHumanUnit){
                    Game.data.currentHumanUnit = destUnit;
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                }
            }
        }

        super.touchDown(screenX, screenY, pointer, button);
    }
}
