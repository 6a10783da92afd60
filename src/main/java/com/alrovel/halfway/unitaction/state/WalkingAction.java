package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.audio.BaseSound;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.TileInfo;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.UnitHelper;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;

public class WalkingAction extends Action {
  private Array<AStarPathFinder.Step> path = new Array<AStarPathFinder.Step>();
  private AStarPathFinder.Step targetStep;
  public AStarPathFinder.Step finalStep;
  
  private Vector2 distanceToTarget = new Vector2();
  private Vector2 directionVector = new Vector2();
  
  // Allows us to track whether the action has already been interrupted or not.
  private boolean alreadyInterrupted = false;
  
  // A pre-allocated array to avoid allocations.
  private AStarPathFinder.Step[] pathCache = AIHelper.preparePathCache(64);
  
  public WalkingAction(Unit unit) {
    super(unit);
  }
  
  public void setPath(AStarPathFinder.Step[] path, int len) {
    this.path.clear();
    this.path.addAll(path, 0, len);
  }
  
  @Override
  public int getCost() {
    if ((path != null) && (path.size > unit.agility)) {
      return 2;
    } else {
      return 1;
    }
  }
  
  @Override
  public void enter() {
    // Spend AP for walking.
    if (Game.data.getGameMode() == GameData.GameMode.TurnBased) {
      int cost = getCost();
      AI.log(getClass().getSimpleName() + " - using: " + cost + " actionpoints " + unit);
      unit.useActionPoints(getCost());
      Game.ui.updateCharacterHud();
    }
    unit.setStance("Run");
    
    // Set the first target.
    targetStep = path.removeIndex(0);
    
    // Reset interruption state.
    interrupted = false;
    alreadyInterrupted = false;
    
    // Get the final target.
    if (path.size > 0) {
      finalStep = path.get(path.size-1);
    } else {
      finalStep = targetStep;
    }
    
    // Play sound.
    if (unit.faction == Unit.Faction.Computer) {
      BaseSound walkSound = Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Walk");
      if (walkSound == null) walkSound = Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Move");
      walkSound.play();
    } else {
      Game.assets.sfxAssets.playerCharacterSet.getSound("Walk").play();
    }
    
    // Register the current target with the global game data.
    Game.data.currentWalkingTargets.add(targetStep);
    
    // Get current distance.
    distanceToTarget.set(targetStep.x * 32,
        targetStep.y * 32);
    distanceToTarget.sub(unit.position);
    
    // Set up the direction vector.
    directionVector.set(distanceToTarget);
    directionVector.nor();
    
    // Set direction.
    unit.lookAt(targetStep.x, targetStep.y);
    
    distanceToTarget.x = Math.abs(distanceToTarget.x);
    distanceToTarget.y = Math.abs(distanceToTarget.y);
  }
  
  @Override
  public void exit() {
    // Stop sound.
    if (unit.faction == Unit.Faction.Computer) {
      BaseSound walkSound = Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Walk");
      if (walkSound == null) walkSound = Game.assets.sfxAssets.enemySets.get(unit.unitSfxSet).getSound("Move");
      walkSound.stop();
    } else {
      Game.assets.sfxAssets.playerCharacterSet.getSound("Walk").stop();
    }
  }

  @Override
  public void update (float dt) {
    
    float deltaX = directionVector.x * unit.movementSpeed * dt;
    float deltaY = directionVector.y * unit.movementSpeed * dt;
    unit.position.add(deltaX, deltaY);
    distanceToTarget.sub(Math.abs(deltaX), Math.abs(deltaY));
    
    unit.owner.needsSorting = true;
    
    // targetStep can be null here; just keep the unit on its tile in this case.
    if (targetStep == null) {
      unit.setTilePosition(unit.tileX, unit.tileY);
    } else {
      // Check whether we've arrived.
      if ((distanceToTarget.x <= 1.0f) && (distanceToTarget.y <= 1.0f)) {
        unit.position.set(targetStep.x * 32, targetStep.y * 32);
        int oldTileX = unit.tileX;
        int oldTileY = unit.tileY;
        unit.setTilePosition(targetStep.x, targetStep.y);
        TileInfo oldTile = Game.world.getTileInfo(oldTileX, oldTileY);
        if (oldTile.unit != null) {
          CollisionMap cm = Game.world.getMap().getCollisionMap();
          int flag;
          // Restore the collision flag of the unit still standing on the old tile.
          if (oldTile.unit.alive) {
            flag = (oldTile.unit.faction == Unit.Faction.Computer) ?  CollisionMap.COMPUTER : CollisionMap.HUMAN;
          } else {
            flag = CollisionMap.DEADUNIT;
          }
          cm.setCollision(oldTileX, oldTileY, flag);
        }
        
        // remove the target
        Game.data.currentWalkingTargets.removeValue(targetStep, true);
        
        // Don't update the visibility if we got interrupted.
        if (!interrupted) {
          Game.world.setHumanNeedsVisiblityUpdate();
          Game.world.setAINeedsVisibilityUpdate();
          Game.world.checkInterrupts();
          
          if (!Game.data.isConflictFreeTurn &&
              !Game.data.inSequence &&
              (Game.data.getGameMode() == GameData.GameMode.RealTime)) {
            if ((Game.data.currentHumanUnit == unit) && (unit.faction == Unit.Faction.Human) && (unit.visibleEnemies.size>0)) {
              interrupt();
            }
          }
        }
        
        // If the unit got interrupted for the first time, set up following and stop walking.
        if (interrupted && !alreadyInterrupted) {
          UnitHelper.followUnit(unit, new AStarPathFinder.Step[]{targetStep}, 1, new UnitHelper.FollowUnitListener() {
            @Override public void setTarget(Unit followerUnit, int x, int y) {
              State currentState = followerUnit.getCurrentState();
              if (!(currentState instanceof WalkingAction)) return;
              WalkingAction walkingState = (WalkingAction) currentState;
              walkingState.changeTarget(x, y);
            }
          });
          stopWalking();
          alreadyInterrupted = true;
        } else {
          // If we're still got targets, iterate to the next one.
          if ((path != null) && (path.size > 0)) {
            targetStep = path.removeIndex(0);
            distanceToTarget.set(targetStep.x * 32, targetStep.y * 32);
            distanceToTarget.sub(unit.position);
            directionVector.set(distanceToTarget);
            directionVector.nor();
            unit.lookAt(targetStep.x, targetStep.y);
            distanceToTarget.x = Math.abs(distanceToTarget.x);
            distanceToTarget.y = Math.abs(distanceToTarget.y);
          } else {
            unit.setTilePosition(targetStep.x, targetStep.y, CollisionMap.FREE);
            targetStep = null;
          }
        }
      }
    }
    
    if (targetStep == null) {
      unit.getStateMachine().goToNextState();
    }
  }
  
  
  /** Re-routes the remaining path from the current target step to the given tile.
   * @param tx
   * @param ty
   */
  private void changeTarget(int tx, int ty) {
    if ((path.size == 0) || (targetStep == null)) {
      // The unit has arrived at its destination.
      return;
    }
    
    path.clear();
    int len = AIHelper.findPath(unit, Cell.CellMode.IgnoreAllies, targetStep.x, targetStep.y, tx, ty, pathCache);
    if (len > 0) {
      path.addAll(pathCache, 0, len);
    } else {
      stopWalking();
    }
  }
  
  private void stopWalking() {
    targetStep = null;
    Game.actionProcessor.interruptExecution();
    unit.getStateMachine().clearNextState();
    unit.idleNext();
  }
}
