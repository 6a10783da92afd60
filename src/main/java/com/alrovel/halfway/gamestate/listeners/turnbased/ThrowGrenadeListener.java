/*
 * Aims a grenade throw for the acting unit. setItem must supply the grenade before any mouse
 * event, because both handlers read its maxThrowingDistance. Mouse movement draws the throw arc
 * from the unit's bullet offset to the centre of the hovered tile and labels the cursor. A left
 * click repeats the same checks and, if they pass, spends one action point and one attack before
 * queuing ThrowGrenadeState with the grenade; a right click returns to the previous state.
 */
package com.alrovel.halfway.gamestate.listeners.turnbased;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.game.item.Grenade;
import com.alrovel.halfway.gamestate.listeners.MouseEventListener;
import com.alrovel.halfway.gamestate.states.human.ThrowGrenadeState;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class ThrowGrenadeListener extends MouseEventListener{
    private Vector3 tmp = new Vector3();
    private Grenade grenade;

    public void setItem(Grenade g){
        grenade = g;
    }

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

        if(needsUpdate(tmpX, tmpY)){
            Game.data.currentTileX = tmpX;
            Game.data.currentTileY = tmpY;

            TileInfo destTileInfo = Game.world.getCurrentTileInfo();
            Unit human = Game.data.currentHumanUnit;

            Vector2 offset = UnitAssetHelper.getBulletOffset(human);
            // The start point sums the unit's position, its bullet offset and its own offset,
            // while the end point is the tile centre, so tile 3 gives 3*32+16 = 112.
            float startX = human.position.x + offset.x + human.offset.x;
            float startY = human.position.y + offset.y + human.offset.y;
            float destX = tmpX* 32 + 16;
            float destY = tmpY*32 + 16;


            // The arc is drawn before any check and hidden again by each rejecting branch, so it
            // stays on screen only for throws that are in sight or can sidestep.
            Game.ui.showGrenadePath(startX, startY, destX, destY, 200f);
            IntVector2 sideStepPoint = AIHelper.requiresSideStep(human.tileX, human.tileY, tmpX, tmpY);

            // Checks run in a fixed order: a BLOCKED tile, then range (a grenade with
            // maxThrowingDistance 5 refuses a tile 6 away with "Too far"), then line of sight,
            // then a sidestep point. Only BLOCKED is rejected here, so other collision values go
            // on to the later checks.
            if (destTileInfo.collisionBit == CollisionMap.BLOCKED) {
                Game.ui.hideGrenadePath();
                Game.data.setCursorState(GameData.CursorState.Unavailable);
                Game.ui.hideMouseContext();

            }else if(AIHelper.getDistanceInTiles(human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY) > grenade.maxThrowingDistance){
                Game.ui.hideGrenadePath();
                Game.data.setCursorState(GameData.CursorState.Unavailable);
                Game.ui.showMouseContext("Too far", true);

            }else if(AIHelper.canTileSeeTile(human.tileX, human.tileY, tmpX, tmpY)) {
                Game.data.setCursorState(GameData.CursorState.SelectTarget);
                Game.ui.showMouseContext("Throw Grenade", true);

            }else if(sideStepPoint != null){
                Game.data.setCursorState(GameData.CursorState.SelectTarget);
                Game.ui.showMouseContext("Throw Grenade (SIDESTEP)", true);

            }else{
                Game.ui.hideGrenadePath();
                Game.data.setCursorState(GameData.CursorState.Unavailable);
                Game.ui.hideMouseContext();
            }
        }
    }

    @Override
    public void touchDown(int screenX, int screenY, int pointer, int button) {
        if(button == Input.Buttons.LEFT){
            TileInfo destTileInfo = Game.world.getCurrentTileInfo();
            Unit human = Game.data.currentHumanUnit;

            if (destTileInfo.collisionBit == CollisionMap.BLOCKED) {
                return;

            }else if(AIHelper.getDistanceInTiles(human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY) > grenade.maxThrowingDistance){
                return;

            }else {
                IntVector2 sideStepPoint = AIHelper.requiresSideStep(human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY);

                // A throw needs either direct line of sight or a sidestep point from
                // requiresSideStep, and with neither the click is ignored.
                if(!AIHelper.canTileSeeTile(human.tileX, human.tileY, Game.data.currentTileX, Game.data.currentTileY) && sideStepPoint == null){
                    return;
                }

                //throw grenade
                human.useActionPoints(1);
                // Together with the action point spent just above, one attack for this turn is
                // used up before the throw state runs.
                human.useAttacksPerTurn();
                // The grenade reaches the state through setItem on its shared instance, which has
                // to happen before that instance is queued.
                ThrowGrenadeState state = ThrowGrenadeState.instance();
                state.setItem(grenade);
                Game.stateManager.queueState(ThrowGrenadeState.instance());
            }

        }else if(button == Input.Buttons.RIGHT){
            Game.stateManager.goToPreviousState();
        }

        super.touchDown(screenX, screenY, pointer, button);
    }
}
