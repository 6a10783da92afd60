/*
 * Picks a tile for the owning unit to walk to and issues the move, falling back to the inherited
 * idle behaviour when no usable tile or path exists. Callers build MoveTarget candidates, sort
 * them with one of three comparators (weighted enemy hit chance, or pixel distance either way),
 * and pass the chosen tile to setTargetTile. setTargetTile can validate the tile through the
 * unit's brain and records it there. computeRating clears targetTile, so a tile must be set after
 * rating and before executeDecision reads it along with the reused pathCache.
 */
package com.alrovel.halfway.ai.cbr.decisions;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.ai.cbr.AITileTarget;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.unitaction.commands.MoveCommand;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;

public class MoveDecision extends IdleDecision {
	
	/**
	 * Orders ascending by weighted enemy hit chance, so after sorting the least exposed tile sits
	 * at index 0.
	 */
	private static class MoveTargetHitChanceComparator implements java.util.Comparator<MoveTarget> {
		public int compare(MoveTarget o1, MoveTarget o2)
		{
			return o1.compareEnemyHitChanceWith(o2);
		}
	}
	
	/**
	 * Ascending by comparePixelDistanceWith, which is itself inverted for Snipers, so Snipers get
	 * their farthest tile first.
	 */
	private static class MoveTargetMinPixelDistanceComparator implements java.util.Comparator<MoveTarget> {
		public int compare(MoveTarget o1, MoveTarget o2)
		{
			return o1.comparePixelDistanceWith(o2);
		}
	}
	
	/**
	 * Arguments are swapped, giving the reverse of the min-distance order for every archetype.
	 */
	private static class MoveTargetMaxPixelDistanceComparator implements java.util.Comparator<MoveTarget> {
		public int compare(MoveTarget o1, MoveTarget o2)
		{
			return o2.comparePixelDistanceWith(o1);
		}
	}
	
	/**
	 * A candidate tile scored by the caller's hit chance and pixel distance, plus an attack count
	 * read from the owner's influence maps.
	 */
	public static class MoveTarget extends AITileTarget {
		
		protected float enemyHitChance;
		protected float enemyAttackCount;
		protected int pixelDistance; 
		
		public MoveTarget(Unit owner, IntVector3 targ, float enemyHitChance, int pixelDistance) {
			super(owner, targ.x, targ.y);
			this.enemyHitChance = enemyHitChance;
			this.pixelDistance = pixelDistance;
			// The attack count is the sum of two influence-map values at the tile: possible
			// attacks plus possible secondary attacks.
			enemyAttackCount = owner.getBrain().getInfluenceMap(InfluenceMaps.Influence.PossibleAttackCount).getValue(targ.x, targ.y).getFloat();
			enemyAttackCount += owner.getBrain().getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttack).getValue(targ.x, targ.y).getFloat();
		}
		
		public MoveTarget(Unit owner, int targetX, int targetY, float enemyHitChance, int pixelDistance) {
			super(owner, targetX, targetY);
			this.enemyHitChance = enemyHitChance;
			this.pixelDistance = pixelDistance;
			enemyAttackCount = owner.getBrain().getInfluenceMap(InfluenceMaps.Influence.PossibleAttackCount).getValue(targetX, targetY).getFloat();
			enemyAttackCount += owner.getBrain().getInfluenceMap(InfluenceMaps.Influence.PossibleSecondaryAttack).getValue(targetX, targetY).getFloat();
		}
		
		private float getWeightedEnemyHitChance() {
			// Hit chance 0.5 with 3 possible attacks gives 1.5, which ranks worse than 0.8 with 1
			// attack (0.8).
			return enemyHitChance * enemyAttackCount;
		}
		
		public int compareEnemyHitChanceWith(MoveTarget o)
		{
			// hitchance and attackCount can affect this
			int ret = 0;
			float enemyHitChance = getWeightedEnemyHitChance();
			float oEnemyHitChance = o.getWeightedEnemyHitChance();
			// Exact float equality; only true ties fall through to the sidestep and then distance
			// tie-breaks.
			if(enemyHitChance == oEnemyHitChance) ret = 0;
			else if(enemyHitChance > oEnemyHitChance) ret = 1;
			else ret = -1;
			
			if(ret == 0) {
				ret = compareSidestep(o);
				if(ret == 0) {
					ret = comparePixelDistanceWith(o);
				} 
			} 
			return ret;
		}
		
		public int comparePixelDistanceWith(MoveTarget o)
		{
			int ret = 0;
			// For Snipers a smaller distance compares greater, so an ascending sort puts farther
			// tiles first. With 64 and 128 px, other units get 64 first and Snipers get 128.
			if(getOwner().getArchetype() == AIUnitArchetypes.Archetype.Sniper) {
				if(pixelDistance == o.pixelDistance) ret = 0;
				else if(pixelDistance < o.pixelDistance) ret = 1;
				else ret = -1;
			} else {
				if(pixelDistance == o.pixelDistance) ret = 0;
				else if(pixelDistance > o.pixelDistance) ret = 1;
				else ret = -1;
			}
			return ret;
		}
		
		public int compareSidestep(MoveTarget o) {
			// we prefer tiles that are sidesteps
			computeSideStep();
			o.computeSideStep();
			if(isSidestepTile == o.isSidestepTile) return 0;
			else return (isSidestepTile == true) ? -1 : 1;			
		}
		
		public int getTileDistance() {
			// Assumes 32 pixels per tile and rounds, so 80 px gives 2.5, which rounds to 3.
			return Math.round((float)pixelDistance / 32.0f);
		}
		
		public boolean isValidAIMoveTarget(boolean checkEnemyHitChance, boolean checkMoveTarget) {
			Unit owner = getOwner();
			// A tile that fails isFreeMoveTarget is rejected whatever the flags are.
			if(!isFreeMoveTarget()) return false;
			if(checkEnemyHitChance) {				
				// --- check the hit chance of the enemy
				boolean avoidHitChance = true;
				switch(owner.getArchetype()) {
				default:
					break;
				}
				
				if(avoidHitChance) {
					Array<Unit> visibleEnemies = new Array<Unit>();
					owner.getBrain().queryVisibleEnemiesFromTile(getTargetPosition().x, getTargetPosition().y, visibleEnemies);				
					// Rejects only when at least one enemy is visible from the tile and the stored
					// hit chance is 0.25 or more. At 0.3 with an enemy in view the tile fails;
					// with none in view it passes.
					if(visibleEnemies.size > 0 && enemyHitChance >= 0.25f) return false;
				}
			}
			return true;
		}
		
		@Override
		public String toString() {
			return "target: " + getTargetPosition() + " sidestep: " + isSidestepTile + " enemy hitchance: " + enemyHitChance +
					" enemy attackCount: " + enemyAttackCount + " distance: " + getTileDistance() + " / " + pixelDistance;
		}
	}
		
	private IntVector3 targetTile = null;
	/**
	 * A 64-step buffer that findPath fills on every execution, so no path array is allocated per
	 * move.
	 */
	private AStarPathFinder.Step[] pathCache;
	
	public MoveDecision()
	{
		pathCache = AIHelper.preparePathCache(64);
	}
	
	@Override
	public float computeRating() {
		// Clears any earlier choice so a stale target is never executed. The decision always rates
		// itself 0.
		targetTile = null;
		return 0f;
	}

	@Override
	public void executeDecision() {
		if(targetTile != null) {
			Unit owner = getOwner();
			int pathSize = 0;
			// An occupied target is logged and leaves pathSize at 0, which falls through to the
			// idle path.
			if(AIHelper.isUnitAtTile(targetTile.x, targetTile.y)) {
				AI.logError("ERROR in move decision: target tile is occupied");
			} else {
				pathSize = AIHelper.findPath(owner, Cell.CellMode.IgnoreAllies, owner.tileX, owner.tileY, targetTile.x, targetTile.y, pathCache);					
			}
			if(pathSize > 0) {
				// Caps the steps at what the unit can afford, action points times agility. A
				// 10-step path with 2 points and agility 3 uses 6, so the look-at comes from
				// pathCache[5].
				int actionPointsUsed = Math.min(pathSize, owner.getCurrentActionPoints() * owner.agility);	
				
				// Update the look at from the last tile that will be reachable by the unit
				owner.getBrain().setLookAtTile(pathCache[actionPointsUsed-1].x, pathCache[actionPointsUsed-1].y);
				
				// The command gets the full target tile, while the look-at above uses the last
				// tile reachable this turn.
				Game.actionProcessor.executeCommand(new MoveCommand(owner, targetTile.x, targetTile.y));
			} else {
				super.executeDecision();
			}
		} else {
			super.executeDecision(); // idle path
		}
	}
		
	protected IntVector3 getTargetTile()
	{
		return targetTile;
	}
	
	protected boolean isValidMoveTarget(IntVector3 pos) {
		return getOwner().getBrain().isValidMoveTarget(pos);
	}
	
	protected boolean isValidMoveTarget(IntVector2 pos) {
		return getOwner().getBrain().isValidMoveTarget(pos);
	}
	
	protected void setTargetTile(IntVector2 moveTarget) {
		// Converted to IntVector3 and validated like the other overload.
		IntVector3 moveTileTarget = (moveTarget == null) ? null : new IntVector3(moveTarget);
		setTargetTile(moveTileTarget, true);
	}
		
	protected void setTargetTile(IntVector3 moveTarget) {
		setTargetTile(moveTarget, true);
	}
	
	protected void setTargetTile(IntVector3 moveTarget, boolean validateMoveTarget) {		
		if(moveTarget == null) {
			targetTile = null;
		}
		else {
			// When validation fails nothing is assigned, so targetTile keeps whatever value it had
			// before.
			if( validateMoveTarget ? isValidMoveTarget(moveTarget) : true ) {
				targetTile = moveTarget;				
				if(moveTarget != null) {
					AIUnitBrain brain = getOwner().getBrain();
					brain.setCurrentMoveTargetTile(moveTarget);
					
					// Used only for the log line below; a null first argument is passed.
					float enemyHitChance = brain.getRealEnemyHitChance(null, targetTile.x, targetTile.y);				
					log("--------------------");
					log("GOING TO tile (%d, %d) with enemy hitchance: %.02f", targetTile.x, targetTile.y, enemyHitChance);
					log("--------------------");
				}
			}
		}
	}
	
	/**
	 * Sorts in place so index 0 holds the best target. When the brain's debug flag is set, the
	 * whole ordering is logged.
	 */
	protected void sortMoveTargetsByEnemyHitChance(Array<MoveTarget> moveDecisions)
	{
		boolean debug = getOwner().getBrain().debugBrainTargetSort;
		if(moveDecisions.size > 0) {
			moveDecisions.sort(new MoveTargetHitChanceComparator());
			if(debug) {
				MoveTarget closestMoveTarget = moveDecisions.get(0);
				AI.log("--------------------------");
				AI.log(toString());
				AI.log("Best Move target: " + closestMoveTarget.toString());
				AI.log("--------------------------");
				for(MoveTarget move : moveDecisions) {
					AI.log(move.toString());
				}
				AI.log("--------------------------");
			}
		} else if(debug) {
			AI.log("--------------------------");
			AI.log(toString());
			AI.log("sortMoveTargetsByHitChance - found no move target");
			AI.log("--------------------------");
		}
	}
	
	protected void sortMoveTargetsByMinPixelDistance(Array<MoveTarget> moveDecisions)
	{
		boolean debug = getOwner().getBrain().debugBrainTargetSort;
		if(moveDecisions.size > 0) {
			// Nearest first for most units and farthest first for Snipers, because of the inverted
			// distance comparison.
			moveDecisions.sort(new MoveTargetMinPixelDistanceComparator());
			if(debug) {
				MoveTarget closestMoveTarget = moveDecisions.get(0);
				AI.log("--------------------------");
				AI.log(toString());
				AI.log("Best Move target: " + closestMoveTarget.toString());
				AI.log("--------------------------");
				for(MoveTarget move : moveDecisions) {
					AI.log(move.toString());
				}
				AI.log("--------------------------");
			}
		} else {
			if(debug) {
				AI.log("--------------------------");
				AI.log(toString());
				AI.log("sortMoveTargetsByHitChance - found no move target");
				AI.log("--------------------------");
			}
		}
	}
	
	protected void sortMoveTargetsByMaxPixelDistance(Array<MoveTarget> moveDecisions)
	{
		boolean debug = getOwner().getBrain().debugBrainTargetSort;
		if(moveDecisions.size > 0) {
			// Farthest first for most units and nearest first for Snipers.
			moveDecisions.sort(new MoveTargetMaxPixelDistanceComparator());
			if(debug) {
				MoveTarget closestMoveTarget = moveDecisions.get(0);
				AI.log("--------------------------");
				AI.log(toString());
				AI.log("Best Move target: " + closestMoveTarget.toString());
				AI.log("--------------------------");
				for(MoveTarget move : moveDecisions) {
					AI.log(move.toString());
				}
				AI.log("--------------------------");
			}
		} else {
			if(debug) {
				AI.log("--------------------------");
				AI.log(toString());
				AI.log("sortMoveTargetsByHitChance - found no move target");
				AI.log("--------------------------");
			}
		}
	}
	
	@Override
	public void renderDebug() {
		if(targetTile != null) {
			// Draws a translucent filled circle on the target tile; the draw must sit between the
			// begin and end filled-shape calls.
			DebugRenderer.instance().beginFilledMapShapes();
			
			float radius = 9.6f;
			IntVector3 target = getTargetTile();
			DebugRenderer.instance().renderCircleAtTile(
					target.x, target.y, radius, 
					1f, 0.25f, 0f, 
					0.3f);				
			DebugRenderer.instance().endFilledMapShapes();
		}
		
	}
	
}
