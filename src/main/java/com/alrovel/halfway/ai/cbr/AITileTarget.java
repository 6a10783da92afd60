/*
 * Scores one candidate tile for a unit. It measures tile distances from that tile to the
 * opponent's units and to the unit's team mates, keeping the minimum and maximum and the units
 * that hold them. It also flags whether any opponent yields sidestep tiles. It checks the brain's
 * minimal enemy and team mate distances against those results. Each compute method fills the
 * shared distance and unit fields once and then returns early through its flag. The validity
 * checks call them on demand, and the getters return null until the matching compute method has
 * run.
 */
package com.alrovel.halfway.ai.cbr;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.utils.IntVector2;

/**
 * Move target candidate bound to one owner unit; the tile is fixed at construction and defaults to
 * the unit's current tile.
 */
public class AITileTarget {
	
	public boolean isSidestepTile = false;
	public boolean isFarWalkableTile = false;
	
	/**
	 * Cache flags; once set, the matching compute method returns early and leaves the earlier
	 * results in place.
	 */
	private boolean computedEnemyTileDistance = false;
	private boolean computedTeamMateTileDistance = false;
	private boolean computedSidestep = false;
	
	public int enemyMaxTileDistance;
	public int teamMateMaxTileDistance;
	public int enemyMinTileDistance;
	public int teamMateMinTileDistance;
	
	private Unit unit;
	private Unit closestTeamMateUnit;
	private Unit closestEnemyUnit;
	private Unit farthestTeamMateUnit;
	private Unit farthestEnemyUnit;
	
	private MapTile targetPosition;
	
	public AITileTarget(Unit unit) {
		this(unit, unit.tileX, unit.tileY);
	}
	
	public AITileTarget(Unit unit, IntVector2 tile) {
		this.unit = unit;
		targetPosition = new MapTile(tile);		
	}
	
	public AITileTarget(Unit unit, int x, int y) {
		this.unit = unit;
		targetPosition = new MapTile(x, y);		
	}
	
	public Unit getOwner() {
		return unit;
	}
	
	/**
	 * Asks AIHelper to collect sidestep tiles for the target against each opponent unit, stopping
	 * at the first opponent that yields any; the shared list is never cleared, so its size only
	 * grows.
	 */
	public void computeSideStep() {
		if (computedSidestep) return;
		computedSidestep = true;
		Array<IntVector2> sideStepTiles = new Array<IntVector2>();
		
		for(Unit enemy : unit.getBrain().getOpponentPlayer().getUnits()) {
			if(enemy == unit) continue;
			if(AIHelper.validateSidestepTilesForTarget(targetPosition.x, targetPosition.y, enemy.tileX, enemy.tileY, sideStepTiles)) 
				;
			if(sideStepTiles.size > 0) {
				isSidestepTile = true;	
				break;
			}
		}				
	}
	
	/**
	 * Tracks min and max distance with strict change tests, so ties keep the earlier unit; for
	 * distances 4, 2, 7 the closest becomes the second unit and the farthest the third. With no
	 * opponents, min stays Integer.MAX_VALUE and max stays Integer.MIN_VALUE, and both units stay
	 * null.
	 */
	public void computeEnemyTileDistance() {
		if(computedEnemyTileDistance) return;
		computedEnemyTileDistance = true;
		closestEnemyUnit = null;
		farthestEnemyUnit = null;
		enemyMaxTileDistance = Integer.MIN_VALUE;
		enemyMinTileDistance = Integer.MAX_VALUE;
				
		for(Unit enemy : unit.getBrain().getOpponentPlayer().getUnits()) {
			if(enemy == unit) continue;
			int dist;
			dist = AIHelper.getDistanceInTiles(enemy.tileX, enemy.tileY, targetPosition.x, targetPosition.y);
			
			if(InfluenceMapCase.canTileSeeTileFast(enemy.tileX, enemy.tileY, targetPosition.x, targetPosition.y))
				;
			
			int maxEnemyTmpTileDistance = enemyMaxTileDistance;
			int minEnemyTmpTileDistance = enemyMinTileDistance;
			
			enemyMaxTileDistance = Math.max(enemyMaxTileDistance, dist);
			enemyMinTileDistance = Math.min(enemyMinTileDistance, dist);
						
			if(maxEnemyTmpTileDistance != enemyMaxTileDistance)
				farthestEnemyUnit = enemy;
			
			if(minEnemyTmpTileDistance != enemyMinTileDistance)
				closestEnemyUnit = enemy;			
		}
	}
	
	/**
	 * Tiles within one step on both axes, including the start tile itself, skip the pathfinder and
	 * only need to be walkable; anything farther needs a found path of at most maxLength.
	 */
	private boolean hasPath(int targetX, int targetY, int maxLength) {
		int startX = unit.tileX;
		int startY = unit.tileY;
		
		if(Math.abs(startX - targetX) <= 1 && Math.abs(startY - targetY) <= 1) {
			return AIHelper.isWalkableTile(targetX, targetY);
		}		
		// a path length of 0 means no path was found
		int pathLength = AIHelper.getCollisionMap().findPathLength(null, Cell.CellMode.InfluenceMap, startX, startY, targetX, targetY);
		return (pathLength != 0 && pathLength <= maxLength);

	}
	
	/**
	 * Overwrites the shared team mate fields with a filtered set and clears the cache flag, so a
	 * later computeTeamMateTileDistance recomputes over every team mate.
	 */
	public Unit computeClosestVisibleTeamMateWithPossibleAttackTarget() {
		computedTeamMateTileDistance = false;

		closestTeamMateUnit = null;
		farthestTeamMateUnit = null;
		teamMateMaxTileDistance = Integer.MIN_VALUE;
		teamMateMinTileDistance = Integer.MAX_VALUE;
		
		// True unless the owner is a Scout; once the loop meets a Scout team mate it turns false
		// for that team mate and every later one.
		boolean onlyCheckIfUnitsHaveOpponentsInTheirLineOfSight = unit.getArchetype() != AIUnitArchetypes.Archetype.Scout;		
		
		for(Unit teamMate : unit.getBrain().getPlayer().getUnits()) {
			if(teamMate == unit) continue;
			if(teamMate.alive == false || teamMate.isActivated() == false) continue;
			
			switch(teamMate.getArchetype()) {
			case Scout:
				onlyCheckIfUnitsHaveOpponentsInTheirLineOfSight = false;
				break;
			default:
				break;
			}
						
			// While the flag is true a team mate must report possible attack targets, otherwise it
			// only needs a visible enemy; it must also be visible from the owner's tile and
			// reachable within 50 path steps.
			boolean visibleEnemyValidationTest = onlyCheckIfUnitsHaveOpponentsInTheirLineOfSight ? teamMate.getBrain().getPossibleAttackTargetCount() != 0 : teamMate.visibleEnemies.size != 0;
			if(visibleEnemyValidationTest == false) continue;					
			if(InfluenceMapCase.canTileSeeTileFast(unit.tileX, unit.tileY, teamMate.tileX, teamMate.tileY) == false) continue;
			
			if(hasPath(teamMate.tileX, teamMate.tileY, 50) == false) continue;
			
			
			int dist;
			dist = AIHelper.getDistanceInTiles(teamMate.tileX, teamMate.tileY, targetPosition.x, targetPosition.y);
			
			
			int maxTeamMateTmpTileDistance = teamMateMaxTileDistance;
			int minTeamMateTmpTileDistance = teamMateMinTileDistance;
			
			teamMateMaxTileDistance = Math.max(teamMateMaxTileDistance, dist);
			teamMateMinTileDistance = Math.min(teamMateMinTileDistance, dist);
			
			if(maxTeamMateTmpTileDistance != teamMateMaxTileDistance)
				farthestTeamMateUnit = teamMate;
			
			if(minTeamMateTmpTileDistance != teamMateMinTileDistance)
				closestTeamMateUnit = teamMate;	
		}
		
		return closestTeamMateUnit;
	}
	
	/**
	 * Same min/max tracking as the enemy pass, over every other team mate, with no alive,
	 * activation or visibility filtering.
	 */
	public void computeTeamMateTileDistance() {
		if(computedTeamMateTileDistance) return;
		computedTeamMateTileDistance = true;
		
		closestTeamMateUnit = null;
		farthestTeamMateUnit = null;
		teamMateMaxTileDistance = Integer.MIN_VALUE;
		teamMateMinTileDistance = Integer.MAX_VALUE;
		
		for(Unit teamMate : unit.getBrain().getPlayer().getUnits()) {
			if(teamMate == unit) continue;
			
			int dist;
			dist = AIHelper.getDistanceInTiles(teamMate.tileX, teamMate.tileY, targetPosition.x, targetPosition.y);
			
			if(InfluenceMapCase.canTileSeeTileFast(teamMate.tileX, teamMate.tileY, targetPosition.x, targetPosition.y))
				;
			
			int maxTeamMateTmpTileDistance = teamMateMaxTileDistance;
			int minTeamMateTmpTileDistance = teamMateMinTileDistance;
			
			teamMateMaxTileDistance = Math.max(teamMateMaxTileDistance, dist);
			teamMateMinTileDistance = Math.min(teamMateMinTileDistance, dist);
			
			if(maxTeamMateTmpTileDistance != teamMateMaxTileDistance)
				farthestTeamMateUnit = teamMate;
			
			if(minTeamMateTmpTileDistance != teamMateMinTileDistance)
				closestTeamMateUnit = teamMate;	
		}
	}
	
	public boolean isFreeMoveTarget() {
		return AIHelper.isUnitAtTile(targetPosition.x, targetPosition.y) == false;
	}
		
	/**
	 * Passes only if the distance rules hold and no unit stands on the tile; isFreeMoveTarget
	 * checks occupancy alone.
	 */
	public boolean isValidFreeMoveTarget() {
		if(isValidMoveTarget() == false) {
			return false;
		}
		return AIHelper.isUnitAtTile(targetPosition.x, targetPosition.y) == false;
	}
	
	/**
	 * A configured distance of 0.5 or less disables the check; with the value 3 and the nearest
	 * enemy at 2 tiles it returns true.
	 */
	public boolean isToCloseToEnenmy() {
		float minEnemyDistance = unit.getBrain().getFloatValue(AIUnitBrainConfiguration.BrainProperty.MinimalEnemyDistance);
		if(minEnemyDistance > 0.5f) {
			computeEnemyTileDistance();
			if(minEnemyDistance > enemyMinTileDistance) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isToCloseToTeammate() {
		float minTeamateDistance = unit.getBrain().getFloatValue(AIUnitBrainConfiguration.BrainProperty.MinimalTeamMateDistance);
		if(minTeamateDistance > 0.5f) {
			computeTeamMateTileDistance();
			if(minTeamateDistance > teamMateMinTileDistance) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null owner fails at once; each distance rule applies only when its configured value
	 * exceeds 0.5. Without team mates the min stays Integer.MAX_VALUE, so that rule passes.
	 */
	public boolean isValidMoveTarget() {
		if(unit == null) {
			return false;
		}
		AIUnitBrain brain = unit.getBrain();
		float minimumEnemyDistance = brain.getFloatValue(AIUnitBrainConfiguration.BrainProperty.MinimalEnemyDistance);
		if(minimumEnemyDistance > 0.5f) {
			computeEnemyTileDistance();
			if(enemyMinTileDistance < minimumEnemyDistance) {
				return false;
			}
		}
		
		float minimalTeamMateDistance = brain.getFloatValue(AIUnitBrainConfiguration.BrainProperty.MinimalTeamMateDistance);
		if(minimalTeamMateDistance > 0.5f) {
			computeTeamMateTileDistance();
			if(teamMateMinTileDistance < minimalTeamMateDistance) {
				return false;
			}
		}
		
		return true;
	}

	public Unit getClosestTeamMateUnit() {
		return closestTeamMateUnit;
	}

	public Unit getClosestEnemyUnit() {
		return closestEnemyUnit;
	}
	
	public Unit getFarthestTeamMateUnit() {
		return farthestTeamMateUnit;
	}
	
	public Unit getFarthestEnemyUnit() {
		return farthestEnemyUnit;
	}

	public MapTile getTargetPosition() {
		return targetPosition;
	}
}
