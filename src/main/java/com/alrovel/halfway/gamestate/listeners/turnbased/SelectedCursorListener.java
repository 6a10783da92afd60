/*
 * Tracks which map tile the mouse is over and, while a unit is selected, returns to move selection
 * on a right click or on a left click on the selected unit itself. Both paths queue
 * MoveSelectedTurnBased through the shared state manager.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;

public class SelectedCursorListener extends MouseEventListener {
    private Vector3 tmp = new Vector3();

    @Override
    public void mouseMoved(int screenX, int screenY) {
        tmp.set(screenX, screenY, 0);
        Game.gameCamera.unproject(tmp);
        // World coordinates become tile indices by dividing by the 32-unit tile size and flooring,
        // then are clamped into the map: world x 70 gives 70/32 = 2.19, so tile 2, and any point
        // left of the map clamps to tile 0.
        int tmpX = (int) Math.floor(tmp.x/ 32.0F);
        int tmpY = (int) Math.floor(tmp.y/32.0F);
        tmpX = MathUtils.clamp(tmpX, 0, Game.world.getMap().width-1);
        tmpY = MathUtils.clamp(tmpY, 0, Game.world.getMap().height-1);
        Game.data.mouseX = tmp.x;
        Game.data.mouseY = tmp.y;

        if(needsUpdate(tmpX, tmpY)){
            Game.data.currentTileX = tmpX;
            Game.data.currentTileY = tmpY;
        }

        super.mouseMoved(screenX, screenY);
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {

        if(button == Input.Buttons.RIGHT){
            Game.stateManager.queueState(MoveSelectedTurnBased.instance());

        }else if(button == Input.Buttons.LEFT){
            TileInfo destTileInfo = Game.world.getCurrentTileInfo();
            Unit destUnit = destTileInfo.unit;

            if(destUnit != null){
                // Only the living human unit already held in currentHumanUnit counts, so a click
                // on any other unit does nothing here.
                if(destUnit.faction == Unit.Faction.Human && destUnit.alive && destUnit == Game.data.currentHumanUnit){
                    Game.stateManager.queueState(MoveSelectedTurnBased.instance());
                }
            }
        }
    }
}
