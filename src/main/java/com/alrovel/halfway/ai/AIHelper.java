/*
 * Static helpers for AI and targeting decisions on a grid of 32-pixel tiles: line of sight, cover
 * scoring, facing directions, distances, neighbour and walkable-tile queries, target choice and
 * path-length checks. Most methods read the current map, collision map and defense map through
 * Game.world, and unit lists through Game.ai, Game.world and Game.progress, so they need a loaded
 * world. Sight goes through canTileSeeTile, and cover scoring, sidestep search and unit-to-unit
 * sight all build on it. Several methods share static scratch vectors and a static int grid, so
 * their results are only valid until the next call that reuses them.
 */
package com.alrovel.halfway.ai;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.map.MapLineOfSight;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.unitaction.state.AttackingAction;
import com.alrovel.halfway.utils.GridHelper;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.RandomGenerator;

public class AIHelper {

	/**
	 * Callback for visitWalkableTilesForUnit; it receives map coordinates and the cell's non-zero
	 * grid value after autotiling, which collectWalkableTiles stores as z.
	 */
	public static interface WalkableTilesVisitor {
		public void visit (int xt, int yt, int val);
	}
	
	/**
	 * Range checks in tile units that compare squared lengths, so no square root is taken; the
	 * shared tmp vector is overwritten on every call.
	 */
	public static class Visibility {
		private static Vector2 tmp = new Vector2();
		/**
		 * Only the source unit's visibilityRange is used, so two units with different ranges can
		 * get different answers for each other.
		 */
		public static boolean inVisibilityRange(Unit from, Unit to) {
			return lengthInRange(from.visibilityRange, from.tileX, from.tileY, to.tileX, to.tileY);
		}		
		
		// fast range check
		public static boolean lengthInRange(int range, int tlx, int tly, int ulx, int uly) {
			tmp.set(ulx, uly);
			tmp.sub(tlx, tly);
			// Example: range 5 and offset (3,4) give len2 25, which is not above 25, so true;
			// offset (4,4) gives 32, so false.
			return tmp.len2() <= (range * range);
		}
	
	}
	
	/**
	 * Scratch vectors for getDefenseValueForTarget; being static, their values only hold for the
	 * length of one call.
	 */
	private static final Vector2 wallStart = new Vector2();
	private static final Vector2 wallEnd = new Vector2();
	private static final Vector2 targetCentre = new Vector2();
	private static final Vector2 sourceCentre = new Vector2();
	private static final Vector2 tmp = new Vector2();
	/**
	 * Compile-time switch read by canTileSeeTile; while it is true, canTileSeeTileOld is reached
	 * only by direct calls.
	 */
	private static final boolean useAILine = true;
	
	/**
	 * The result grows with exposure: 20 per enemy the tile can see, less 8 or 14 for each seen
	 * enemy that has mutual sight and half or full defense against the tile. Example: two enemies
	 * see the tile and one faces full defense, so 40 - 14 = 26.
	 */
	public static float calculateCoverAt(int xt, int yt, Unit ai) {
		int cover = 0;
		// Visible threats come from the AI unit's own visibleEnemies, and global threats come from
		// the other seen units, so an enemy in both lists adds 20 once.
		cover += getNumberOfVisibleThreats(xt, yt, ai) * 20;
		cover += getNumberOfGlobalThreats(xt, yt, ai) * 20;
	
		for(int i = 0; i < Game.ai.aiSeenUnits.size; i++) {
			Unit enemy = Game.ai.aiSeenUnits.get(i);
			
			// Defense is only credited when sight runs both ways, because canTileSeeTile need not
			// be symmetric.
			if(canTileSeeTile(enemy.tileX, enemy.tileY, xt, yt) && canTileSeeTile(xt, yt, enemy.tileX, enemy.tileY)) {
				int def = getDefenseValueForTarget(enemy.tileX, enemy.tileY, xt, yt);	
				if(def == DefenseMap.HALF_DEFENSE) cover -= 8;
				else if(def == DefenseMap.FULL_DEFENSE) cover -= 14;
			}			
		}
	
		// Defense reductions can exceed the threat total, and the clamp keeps the score from going
		// below zero.
		return Math.max(cover, 0);
	}
	
	public static boolean canTileSeeTile(int srcX, int srcY, int tgtX, int tgtY)
	{
		if(useAILine)
			return MapLineOfSight.canTileSeeTile(srcX, srcY, tgtX, tgtY, 5);
		else 
			return canTileSeeTileOld(srcX, srcY, tgtX, tgtY);
	}
	
	public static boolean canTileSeeTileOld(int srcX, int srcY, int tgtX, int tgtY)
	{
		// A tile always sees itself; without this, getLineOfSight would return an empty line and
		// this method would answer false.
		if (srcX == tgtX && srcY == tgtY) return true;
		CollisionMap cm = Game.world.getMap().getCollisionMap();
		DefenseMap dm = Game.world.getMap().getDefenseMap();
		// Tile indices become pixel centres (index*32+16), because getLineOfSight walks in pixel
		// space.
		Array<AStarPathFinder.Step> line = getLineOfSight(srcX*32+16, srcY*32+16, tgtX*32+16, tgtY*32+16);
		if (line.size == 0)
			return false;
		// Drops the final step, which is the target's own cell when the walk reaches it, so a wall
		// or object on the target tile does not hide it.
		line.pop();
		for (AStarPathFinder.Step step : line)
			if (cm.getCollision(step.x, step.y) == CollisionMap.BLOCKED ||
				cm.getCollision(step.x, step.y) == CollisionMap.OBJECT ||
				dm.defense[step.x][step.y] == DefenseMap.FULL_DEFENSE)
				return false;
		return true;
	}
	
	public static boolean canUnitSeeUnit(Unit src, Unit tgt) 
	{
		// The cheap range test runs first so that range failures skip the line-of-sight walks.
		if (!Visibility.inVisibilityRange(src, tgt))
			return false;
		boolean canSee = false;
		if (canTileSeeTile(src.tileX, src.tileY, tgt.tileX, tgt.tileY))
			canSee = true;
		else 
		{
			// When the direct line fails, a sidestep tile beside the source that can see the
			// target also counts as sight.
			Array<IntVector2> sidestepTiles = new Array<IntVector2>();
			if (validateSidestepTilesForTarget(src.tileX, src.tileY, tgt.tileX, tgt.tileY, sidestepTiles))
			{
				for (IntVector2 tile : sidestepTiles)
				{
					if (canTileSeeTile(tile.x, tile.y, tgt.tileX, tgt.tileY))
					{
						canSee = true;
						break;
					}
				}
			}
		}
		return canSee;
	}
	
	/**
	 * Fills the caller's preallocated steps array (see preparePathCache) instead of building a new
	 * array; the int is whatever the collision map's findPath returns.
	 */
	public static int findPath(Unit unit, Cell.CellMode cellMode, int fromX, int fromY, int toX, int toY, AStarPathFinder.Step[] steps) {
		return getCollisionMap().findPath(unit, cellMode, fromX, fromY, toX, toY, steps);
	}
		
	/**
	 * The path from the unit to the other unit's tile, which it may enter because that unit is an
	 * opponent; null when there is none.
	 */
	public static Array<AStarPathFinder.Step> getPathToUnit(Unit unit, Unit target) {
		return getCollisionMap().findPath(unit, Cell.CellMode.IgnoreEnemies, unit.tileX, unit.tileY, target.tileX, target.tileY);
	}

	public static int findPathLength(Unit unit, Cell.CellMode cellMode, int fromX, int fromY, int toX, int toY) {
		return getCollisionMap().findPathLength(unit, cellMode, fromX, fromY, toX, toY);
	}
	
	/**
	 * Every slot gets a Step object, so the array can be passed to findPath and overwritten on
	 * each call.
	 */
	public static AStarPathFinder.Step[] preparePathCache(int size) {
		AStarPathFinder.Step[] steps = new AStarPathFinder.Step[size];
		for(int i = 0; i < size; i++) steps[i] = new AStarPathFinder.Step(0,0);
		return steps;
	}
	
	/**
	 * Maps the direction indices returned by getDirection8D to weapon angles in degrees; for
	 * example, 1 gives 302 and 5 gives 128, and any index outside 0 to 7 gives 0.
	 */
	public static float getAngleForDirectionWeapon(int direction) {
			
				if(direction==0) return 0;							// N
		else 	if(direction==1) return 360 - 58; 					// NW
		else 	if(direction==2) return 270;						// W
		else 	if(direction==3) return 360 - 128;					// SW
		else 	if(direction==4) return 180;						// S
		else 	if(direction==5) return 360 - 232;	 				// SE
		else 	if(direction==6) return 90;							// E
		else 	if(direction==7) return 360 - 302;					// NE
		
		return 0;
	}
	
	public static Unit getClosestTarget(Unit src, Array<? extends Unit> targets) {
		
		Unit bestUnit = null;
		// -1 marks that no candidate has been taken yet; the first target seeds bestUnit, and an
		// empty array returns null.
		int bestDistance = -1;		
		
		for(int i = 0; i <  targets.size; i++) {
			Unit target = targets.get(i);
			if(bestDistance == -1) {
				bestUnit = target;
				bestDistance = getDistanceInPixels(src.tileX, src.tileY, target.tileX, target.tileY);
			} else {
				int d = getDistanceInPixels(src.tileX, src.tileY, target.tileX, target.tileY); 
				// Strict less-than keeps the earlier target when distances tie.
				if( d < bestDistance) {
					bestDistance = d;
					bestUnit = target;
				}
			}
		}
		
		return bestUnit;
	}
	
	public static Unit getClosestActivatedTarget(Unit src, Array<? extends Unit> targets) {
		
		Unit bestUnit = null;
		int bestDistance = -1;		
		
		for(int i = 0; i < targets.size; i++) {
			Unit target = targets.get(i);
			
			// Inactive turrets are skipped; if every target is one, the result is null.
			if( target.getArchetype() == AIUnitArchetypes.Archetype.Turret && !target.isActivated() ) continue;
			
			if(bestDistance == -1) {
				bestUnit = target;
				bestDistance = getDistanceInPixels(src.tileX, src.tileY, target.tileX, target.tileY);
			} else {
				int d = getDistanceInPixels(src.tileX, src.tileY, target.tileX, target.tileY); 
				if( d < bestDistance) {
					bestDistance = d;
					bestUnit = target;
				}
			}
		}
		
		return bestUnit;
	}
	
	/**
	 * Picks the highest hit chance for a one-AP attack rather than the nearest unit; bestDistance
	 * holds that chance.
	 */
	public static Unit getBestActivatedTarget(Unit src, Array<Unit> targets) {
		
		Unit bestUnit = null;
		int bestDistance = -1;		
		
		for(int i = 0; i < targets.size; i++) {
			Unit target = targets.get(i);
			
			if( target.getArchetype() == AIUnitArchetypes.Archetype.Turret && !target.isActivated() ) continue;
			
			if(bestDistance == -1) {				
				bestUnit = target;
				bestDistance = AttackingAction.getHitChance(src, target, GameData.AimModifier.Attack1AP);
			} else {
				int d = AttackingAction.getHitChance(src, target, GameData.AimModifier.Attack1AP);			
				if( d > bestDistance) {
					bestDistance = d;
					bestUnit = target;
				}
			}
		}
		
		return bestUnit;
	}
	
	public static CollisionMap getCollisionMap() {
		return Game.world.getMap().getCollisionMap();
	}
	
	/**
	 * Returns the defense value of the tile next to the target on the side the shot enters, or 0
	 * when no side is found or the target lies on the map border for that axis. Example: source
	 * (2,5) and target (5,5). The west edge x=160 meets the line y=176 at (160,176), 16 px from
	 * the target centre; the north edge is parallel to the line. So the west side wins and
	 * defense[4][5] is returned.
	 */
	public static int getDefenseValueForTarget( int srcX, int srcY, int tgtX, int tgtY ) {
		
		targetCentre.set( tgtX*32+16, tgtY*32+16);
		sourceCentre.set( srcX*32+16, srcY*32+16);
		
		// The start of 1000 px is larger than any distance from the centre to an edge hit, so the
		// first hit always replaces it; touchedWall codes are 0 north, 1 east, 2 south, 3 west.
		float curDist = 1000;
		int touchedWall = -1;
		
		// check west
		if( srcX < tgtX ){
			wallStart.set(tgtX*32, (tgtY - 4) * 32);
			wallEnd.set(tgtX*32, (tgtY+4)*32);
			// intersectLines treats both point pairs as infinite lines, so the 8-tile span of the
			// edge segment does not limit the hit; it fails only when the sight line is parallel
			// to that edge.
			if( Intersector.intersectLines( wallStart, wallEnd, targetCentre, sourceCentre, tmp ) ) {
				float distance = tmp.dst(tgtX*32+16, tgtY * 32 + 16);
				if( distance < curDist) {
					curDist = distance;
					touchedWall = 3;
				}
			}
		}
		// TODO: Maybe if srcX == tgtX anything is possible
		// check east
		if( srcX >= tgtX ) {
			// srcX equal to tgtX falls here, so a source in the same column tests the east edge;
			// because the comparisons are strict, west and east hits win distance ties against
			// north and south.
			wallStart.set((tgtX+1)*32, (tgtY - 4) * 32);
			wallEnd.set((tgtX+1)*32, (tgtY+4)*32);
			if( Intersector.intersectLines( wallStart, wallEnd, targetCentre, sourceCentre, tmp ) ) {
				float distance = tmp.dst(tgtX * 32 + 16, tgtY * 32 + 16);
				if( distance < curDist) {
					curDist = distance;
					touchedWall = 1;
				}
			}
		}
		
		// check north
		if(srcY >= tgtY) { 
			wallStart.set((tgtX - 4) * 32, (tgtY + 1) * 32);
			wallEnd.set((tgtX + 4) * 32, (tgtY + 1) * 32);
			if( Intersector.intersectLines( wallStart, wallEnd, targetCentre, sourceCentre, tmp ) ) {
				float distance = tmp.dst(tgtX * 32 + 16, tgtY * 32 + 16);
				if( distance < curDist) {
					curDist = distance;
					touchedWall = 0;
				}
			}
		}
		
		//check south
		if( srcY < tgtY ) {
			wallStart.set((tgtX - 4) * 32, tgtY * 32);
			wallEnd.set((tgtX + 4) * 32, tgtY * 32);
			if( Intersector.intersectLines( wallStart, wallEnd, targetCentre, sourceCentre, tmp ) ) {
				float distance = tmp.dst(tgtX * 32 + 16, tgtY * 32 + 16);
				if( distance < curDist) {
					curDist = distance;
					touchedWall = 2;
				}
			}	
		}
			
		
		// @todo: get the defense map and cache it 
		if(touchedWall != -1) {
			
			// north
			if( touchedWall == 0 && 
				tgtY > 0  && tgtY < Game.world.getMap().height-1){
				// Here +y is north, matching getDirection4D; the neighbour across the touched edge
				// is read, not the target tile itself.
				return Game.world.getMap().getDefenseMap().defense[tgtX][tgtY + 1];
			}
			
			// east
			else if( touchedWall == 1 && 
					tgtX > 0  && tgtX < Game.world.getMap().width-1){
					return Game.world.getMap().getDefenseMap().defense[tgtX + 1][tgtY];
			}
			
			//south
			else if( touchedWall == 2 && 
					tgtY > 0  && tgtY < Game.world.getMap().height-1){
					return Game.world.getMap().getDefenseMap().defense[tgtX][tgtY - 1];
			}
			// west
			else if( touchedWall == 3 && 
					tgtX > 0  && tgtX < Game.world.getMap().width-1){
					return Game.world.getMap().getDefenseMap().defense[tgtX - 1][tgtY];
			}
			
			return 0;
		} else {
			return 0;
		}
		
		
	}
	
	/**
	 * Vector2.angle gives degrees from +x, counterclockwise, in [0,360); each 90° sector centred
	 * on an axis maps to a direction, and the same tile gives angle 0, so EAST.
	 */
	public static MapTile.Direction getDirection4D(int xs, int ys, int xt, int yt) {
		Vector2 tmp = new Vector2();
		tmp.set(xt, yt);
		tmp.sub(xs, ys);
		float angle = tmp.angle();
		
		if(angle > 360 - 45 || angle <= 45) 			 return MapTile.Direction.EAST;
		else if(angle > 45 && angle <= 180 - 45) 		 return MapTile.Direction.NORTH;
		else if(angle > 180 - 45 && angle <= 180 + 45) 	 return MapTile.Direction.WEST;
		else if(angle > 180 + 45 && angle <= 360 - 45) 	 return MapTile.Direction.SOUTH;
		
		return MapTile.Direction.NORTH;
		
		
	}
	
	
		/**
		 * Each 45° sector maps to an index that getAngleForDirectionWeapon understands; for
		 * example, a target one tile along +x (angle 0) gives 2, along +y (90) gives 0, and the
		 * source's own tile gives 2.
		 */
		public static int getDirection8D(int xs, int ys, int xt, int yt) {
		
		Vector2 tmp = new Vector2();
		tmp.set(xt, yt);
		tmp.sub(xs, ys);
		float angle = tmp.angle();

		if( angle > 22.5f && angle <= (90 - 22.5f) ) return 1; 				// NW
		else if( angle > (90 - 22.5f) && angle <= 90 + 22.5f ) return 0;	// N
		else if( angle > (90 + 22.5f) && angle <= 180 - 22.5f ) return 7;	// NE 
		
		else if( angle > 180 - 22.5f && angle <= 180 + 22.5f ) return 6;	// E
		else if( angle > 180 + 22.5f && angle <= 270 - 22.5f ) return 5;	// SE
		else if( angle > 270 - 22.5f && angle <= 270 + 22.5f ) return 4;	// S
		else if( angle > 270 + 22.5f && angle <= 360 - 22.5f ) return 3;	// SW
		else if( angle > 360 - 22.5f || angle <= 22.5f) return 2;			// W
		
		return 0;
	}
	
	/**
	 * Euclidean distance in tiles, truncated; (0,0) to (2,2) gives 2.83, so 2.
	 */
	public static int getDistance(int tileX, int tileY, int targetTileX, int targetTileY) {
		int distance = (int)new Vector2(tileX, tileY).dst(targetTileX, targetTileY);
		return distance; 
	}
	
	public static int getDistanceInPixels(int tileX, int tileY, int targetTileX, int targetTileY) {
		
		// Same measure scaled by 32 and truncated: (0,0) to (2,2) gives 90.
		int distance = (int)new Vector2(tileX*32, tileY*32).dst(targetTileX*32, targetTileY*32);
		return distance; 
	}
	
	public static int getDistanceInTiles(int tileX, int tileY, int targetTileX, int targetTileY) {
		// Rounds the truncated pixel distance, so results can differ from getDistance: (0,0) to
		// (2,2) gives 90/32 = 2.81, so 3.
		float distance = (int)new Vector2(tileX*32, tileY*32).dst(targetTileX*32, targetTileY*32);
		return Math.round(distance / (float)32); 
	}
	
	/**
	 * Takes pixel coordinates and returns the cells the ray enters, excluding the start cell, in
	 * travel order. Example: (48,48) to (112,48) starts in cell (1,1) with ratiox 16, then adds
	 * (2,1) and (3,1) and stops at target cell (3,1).
	 */
	public static Array<AStarPathFinder.Step> getLineOfSight(float xs, float ys, float xt, float yt) {
		
		Map curMap = Game.world.getMap();

		// Supercover algorithm
		// Create and array of nodes to walk through
		Array<AStarPathFinder.Step> line = new Array<AStarPathFinder.Step>();
		
		int sx =(int)(xs / 32);
		int sy = (int) (ys / 32);
		
		int x =(int)(xt / 32);
		int y = (int) (yt / 32);
		
		int cellsTouched = 0;
		
		float ratioy = 0;
		float ratiox = 0;
		
		int sign_x = 0;
		int sign_y = 0;
		
		Vector2 direction = new Vector2();
		direction.set(xt - xs, yt - ys);
		direction.nor();
		
		// run and rise are inverse direction components, which convert a pixel offset along one
		// axis into a distance along the unit ray.
		float run = 1.0f / direction.x;
		float rise = 1.0f / direction.y;

		// destination ratio
		if( direction.x > 0) {
			sign_x = 1;
			// Distance along the ray to the first vertical cell edge: the right edge when moving
			// right, the left edge when moving left.
			ratiox = ( ( (sx+1) * 32) - xs) * run;
		}
		else if(direction.x == 0) {
			sign_x = 0;
			ratiox = 9999;
		} 
		else {
			sign_x = -1;
			ratiox = ( ( (sx) * 32) - xs) * run;
		}
		
		if( direction.y > 0) {
			sign_y = 1;
			ratioy = ( ( (sy+1) * 32) - ys) * rise;
		}
		else if(direction.y == 0) {
			sign_y = 0;
			ratioy = 9999;
		} else {
			sign_y = -1;
			ratioy = ( ( (sy) * 32) - ys) * rise;
		}
		
		// Crossing one full cell along an axis costs 32/|component| of ray length; multiplying by
		// the sign keeps it positive.
		float runstep = sign_x * 32 * (1 / direction.x);
		float risestep = sign_y * 32 * (1 / direction.y);
		
		// Grid traversal. ratiox and ratioy are the distances along the normalised ray to the
		// next vertical and horizontal cell edge. Each pass steps into whichever edge is nearer,
		// and ties go to y. 9999 marks an axis the ray never moves along.
		while ((x != sx) || (y != sy)) {
			
			if( ratiox < ratioy && ratiox != 9999) {
				ratiox += runstep;
				sx += sign_x;
			} else if(ratioy != 9999) {
				ratioy += risestep;
				sy += sign_y;
			}
			
			// add step
			if( sx > 0 && sy > 0 && sx < curMap.width - 1 && sy < curMap.height - 1) {
				// The walk ends at the first cell on or beyond the map border, and that cell is
				// not added, so rays toward edge tiles come back short.
				line.add( new AStarPathFinder.Step(sx, sy) );
				cellsTouched++;
			} else { 
				break;
			}
			
			// The walk is capped at 25 cells, which bounds the cost of long sight lines.
			if( cellsTouched > 24) break;
		}
				
		
		return line;
	}
	
	
	
	private static Map getMap() {
		return Game.world.getMap();
	}
	
	/**
	 * Clamping and comparing is a bounds test; it is true only when both indices lie inside the
	 * map.
	 */
	public static boolean isMapTile(int tileX, int tileY) {
		Map map = Game.world.getMap();
		int mapX = Math.max(0, Math.min(tileX, map.width - 1));
		int mapY = Math.max(0, Math.min(tileY, map.height - 1));

		if( mapX == tileX && mapY == tileY ) {
			return true;	
		}
		
		return false;	
	}
	
	public static Array<IntVector2> getNeighbouringTiles(int tileX, int tileY) {
		return getNeighbouringTiles(tileX, tileY, true);
	}
	
	public static Array<IntVector2> getNeighbouringTiles(int tileX, int tileY, boolean allowDiagonals) {
		
		int size = allowDiagonals ? 8 : 4; 
		
		Array<IntVector2> tiles = new Array<IntVector2>(size);
		
		// Order runs clockwise from north (+y): N, NE, E, SE, S, SW, W, NW;
		// findFreeNeighbouringTile and getClosestFreeTile depend on this order for tie-breaking.
		tiles.add(new IntVector2(tileX, tileY + 1));
		tiles.add(new IntVector2(tileX + 1, tileY + 1));
		tiles.add(new IntVector2(tileX + 1, tileY));
		tiles.add(new IntVector2(tileX + 1, tileY - 1));
		tiles.add(new IntVector2(tileX, tileY - 1));
		tiles.add(new IntVector2(tileX - 1, tileY - 1));
		tiles.add(new IntVector2(tileX - 1, tileY));
		tiles.add(new IntVector2(tileX - 1, tileY + 1));
		
		for(int i = 0; i < tiles.size; i++) {
			IntVector2 vec = tiles.get(i);
			if(vec.x < 0 || vec.y < 0 || vec.x > Game.world.getMap().width - 1 || vec.y > Game.world.getMap().height - 1) {
				tiles.removeIndex(i);
				// Stepping back after removeIndex makes the loop re-examine the element that
				// shifted into slot i.
				i--;
			}
		}
		
		return tiles;
	}
	
	/** Vertical and horizontal neighbours, when diagonal neighbours are forbidden. */
	public static Array<IntVector2> getNeighbouringTilesFourD(int tileX, int tileY)
	 {
		 // Unlike getNeighbouringTiles, these entries are not clipped to the map, so on edge tiles
		 // some lie outside it.
		 Array<IntVector2> tiles = new Array<IntVector2>(4);
		 tiles.add(new IntVector2(tileX, tileY + 1));
		 tiles.add(new IntVector2(tileX + 1, tileY));
		 tiles.add(new IntVector2(tileX, tileY - 1));
		 tiles.add(new IntVector2(tileX - 1, tileY));
		 return tiles;
	 }
	
	private static int getNumberOfGlobalThreats(int tileX, int tileY, Unit ai) {
		int danger = 0;
		for(int i = 0; i < Game.ai.aiSeenUnits.size; i++) {
			Unit enemy = Game.ai.aiSeenUnits.get(i);
			// Identity comparison (true) skips enemies this unit already sees, so
			// getNumberOfVisibleThreats counts them instead.
			if(ai.visibleEnemies.contains(enemy, true)) continue;
			if(canTileSeeTile(tileX, tileY, enemy.tileX, enemy.tileY)) danger++;
		}
		return danger;
	}
	
	private static int getNumberOfVisibleThreats(int tileX, int tileY, Unit ai) {
		int danger = 0;
		for(int i = 0; i < ai.visibleEnemies.size; i++) {
			Unit enemy = ai.visibleEnemies.get(i);
			if(canTileSeeTile(tileX, tileY, enemy.tileX, enemy.tileY)) danger++;
		}
		return danger;
	}
	
	public static Unit getUnitAtTile(IntVector2 t) {
		return getUnitAtTile(t.x, t.y);
	}
	
	/**
	 * Computer units are searched first, then the human squad; null means the tile is empty.
	 */
	public static Unit getUnitAtTile(int tileX, int tileY) {
		for( int i = 0; i < Game.world.getComputerUnits().size; i++) {
			Unit computerUnit = Game.world.getComputerUnits().get(i);
			if( computerUnit.tileX == tileX && computerUnit.tileY == tileY ) {
				return computerUnit;
			}
		}
		
		return AIHelper.getHumanUnitAtTile(tileX, tileY);
	}
	
	public static Unit getHumanUnitAtTile(int tileX, int tileY) {
		for( int i = 0; i < Game.progress.getSquad().getMembers().size; i++) {
			Unit humanUnit = Game.progress.getSquad().getMembers().get(i);
			if( humanUnit.tileX == tileX && humanUnit.tileY == tileY ) {
				return humanUnit;
			}
		}
		return null;
	}
	
   /**
    * Fills a square of side 2*agility+1 around the unit, excluding its own tile, using only
    * isWalkableTile with no path search; for example, agility 2 gives up to 24 tiles.
    * walkedThisTurn returns after the optional clear, leaving the array empty or unchanged.
    */
   public static void getWalkableTilesForUnit(Unit unit, Array<IntVector2> array, boolean walkedThisTurn, boolean clearFirst) {

      if(clearFirst)
         array.clear();
      
     if(walkedThisTurn) return;
      
      int startX = unit.tileX;
      int startY = unit.tileY;
      int agility = unit.agility;
      
      for(int xi = startX - agility; xi < startX + agility + 1; xi++) {
         for(int yi = startY - agility; yi < startY + agility + 1; yi++) {
            if( xi == startX && yi == startY) continue;
            if(isWalkableTile(xi, yi)) array.add(new IntVector2(xi, yi));
         }
      }
   }
   
   public static void getFarWalkableTilesForUnit(Unit unit, Array<IntVector2> array, boolean walkedThisTurn, boolean clearFirst) {

	      if(clearFirst)
	         array.clear();
	      
	     if(walkedThisTurn) return;
	      
	      int startX = unit.tileX;
	      int startY = unit.tileY;
	      int agility = unit.agility;
	      // Covers the ring between Chebyshev radius agility and 2*agility; for example, agility 2
	      // tests 81 - 25 = 56 cells.
	      int outdistance = unit.agility * 2;
	      
	      for(int xi = startX - outdistance; xi < startX + outdistance + 1; xi++) {
	         for(int yi = startY - outdistance; yi < startY + outdistance + 1; yi++) {
	            if( xi == startX && yi == startY) continue;
	            if( Math.abs(unit.tileX - xi) > agility || Math.abs(unit.tileY - yi) > agility) {
		            if(isWalkableTile(xi, yi)) array.add(new IntVector2(xi, yi));
	            }
	         }
	      }
	   }

	/**
	 * The tiles the unit reaches this turn, as visitWalkableTilesForUnit finds them, with the
	 * autotile value as z; a new array on each call.
	 */
	public static Array<IntVector3> getWalkableTilesForUnit(Unit unit) {
		return collectWalkableTiles(unit, false);
	}

	public static Array<IntVector3> getFarWalkableTilesForUnit(Unit unit) {
		return collectWalkableTiles(unit, true);
	}

	/**
	 * Adapter that collects visitor callbacks into a new array.
	 */
	private static Array<IntVector3> collectWalkableTiles(Unit unit, boolean far) {
		final Array<IntVector3> tiles = new Array<IntVector3>();
		visitWalkableTilesForUnit(unit, far, new WalkableTilesVisitor() { @Override public void visit(int x, int y, int cost) { tiles.add(new IntVector3(x, y, cost)); } });
		return tiles;
	}

	/**
	 * Shared scratch grid for visitWalkableTilesForUnit; it grows to fit the largest range seen
	 * and never shrinks, so a visitor that calls back into that method overwrites cells still
	 * being read.
	 */
	private static int[] tiles = new int[1024];
	   /**
	    * Marks cells within range as 15 in a row-major grid centred on the unit, autotiles the
	    * grid, then visits each cell left non-zero with its value.
	    */
	   public static void visitWalkableTilesForUnit(Unit unit, boolean far, 
			   WalkableTilesVisitor visitor) {

		   int startX = unit.tileX;
		   int startY = unit.tileY;
		   // Far mode doubles the range; for example, agility 3 gives range 6 and a 13 by 13 grid.
		   int agility = unit.agility * (far ? 2 : 1);	   
		
   int sx = agility * 2 + 1;
   int sy = agility * 2 + 1;
		
   if (sx * sy > tiles.length)
      tiles = new int[sx * sy];

         Map curMap = Game.world.getMap();
         CollisionMap cm = getCollisionMap();

         for(int xi = startX - agility, xii = 0; xi < startX + agility + 1; xi++, xii++) {
            for(int yi = startY - agility, yii = 0; yi < startY + agility + 1; yi++, yii++) {
               
               // Every cell is reset first, because the shared grid still holds values from the
               // previous call.
               tiles[yii * sx + xii] = 0;
               
               // if it is a map tile
               if( xi >= 0 && yi >= 0 && xi <= curMap.width-1 && yi <= curMap.height-1) {
                  
            	  // Blocked, occupied and opposing-faction cells stay 0; allied cells are allowed.
            	  int collision = cm.getCollision(xi, yi);
                  // if not occupied
                  if( collision == CollisionMap.BLOCKED || 
                      collision == CollisionMap.OCCUPIED || 
                      collision == (unit.faction == Unit.Faction.Human ? CollisionMap.COMPUTER : CollisionMap.HUMAN)) 
                      continue;

                  // In near mode the unit's own cell is marked so autotiling treats it as part of
                  // the reachable region; far mode leaves it 0.
                  if(xi == startX && yi == startY) // if unit cell - add for autotiling
                  {
                	  if (!far)
                		  tiles[yii * sx + xii] = 15;
                	  continue;
                  }
                  	  
                  // only tiles reachable within range count
                  int pathLength = cm.findPathLength(unit, Cell.CellMode.IgnoreAllies, startX, startY, xi, yi);
                  // A length of 0 is excluded, as is anything beyond range; in far mode lengths up
                  // to half the doubled range are dropped too. Example: agility 3 far keeps
                  // lengths 4 to 6.
                  if (pathLength == 0 || pathLength > agility || (far && pathLength <= agility / 2))
                	  continue;
                  
                  tiles[yii * sx + xii] = 15;
               }

            }
         }
         GridHelper.autoTileInside(tiles, sx, sy);
         for(int xi = 0; xi < sx; xi++) {
             for(int yi = 0; yi < sy; yi++) {
            	 // Grid indices are mapped back to map coordinates by offsetting from the unit's
            	 // tile by -agility.
            	 if (tiles[yi * sx + xi] != 0)
            		 visitor.visit(startX - agility + xi, startY - agility + yi, tiles[yi * sx + xi]);
             }
         }
       }
   
   public static boolean isUnitAtTile(int tileX, int tileY) {
	   return getUnitAtTile(tileX, tileY) != null;
   }
   
   public static boolean isWalkableTile(int tileX, int tileY) {
        Map curMap = Game.world.getMap();
        int mapX = Math.max(0, Math.min(tileX, curMap.width - 1));
        int mapY = Math.max(0, Math.min(tileY, curMap.height - 1));

        if( mapX == tileX && mapY == tileY ) {
            int collision = getCollisionMap().getCollision(tileX, tileY);
         DefenseMap defenseMap = Game.world.getMap().getDefenseMap();
            // Tiles holding half or full cover count as not walkable, whatever their collision
            // value.
            if( defenseMap.defense[tileX][tileY] == DefenseMap.FULL_DEFENSE ||
                defenseMap.defense[tileX][tileY] == DefenseMap.HALF_DEFENSE) return false;
            // Unit-occupied tiles (HUMAN or COMPUTER) count as walkable here; callers that need
            // empty tiles must check for a unit separately.
            return collision == CollisionMap.FREE || collision == CollisionMap.HUMAN || collision == CollisionMap.COMPUTER;
        }
        
        return false;
      
   }
   
   public static boolean validateSidestepTilesForTarget(int sx, int sy, int tx, int ty,
			Array<IntVector2> candidateTiles)
   {
	   return validateSidestepTilesForTarget(sx, sy, tx, ty, candidateTiles, false);
   }
   
   public static boolean validateSidestepTilesForTarget(int sx, int sy, int tx, int ty, 
			Array<IntVector2> candidateTiles, boolean collisionExclude) 
   {
		// The output is cleared first, so it is empty whenever the method returns false.
		candidateTiles.clear();
		// When the target is already in direct sight, no sidestep is needed, so the result is
		// false.
		if (canTileSeeTile(sx, sy, tx, ty))
			return false;
		Array<MapTile> sidestepTiles = new MapTile(sx, sy).querySideStepTilesForTarget(tx, ty);
		for (MapTile tile : sidestepTiles)
		{
			if (canTileSeeTile(tile.x, tile.y, tx, ty))
			{
				if (collisionExclude)
				{
					// With collisionExclude, sidestep tiles that already hold a unit of either
					// side are skipped.
					Unit collider = getUnitAtTile(tile.x, tile.y);
					if (collider != null)
						continue;
				}
				candidateTiles.add(new IntVector2(tile.x, tile.y));
			}
		}
		return candidateTiles.size > 0;	   
   }
   
	public static IntVector2 requiresSideStep(int sx, int sy, int tx, int ty)
	{
		Array<IntVector2> tiles = new Array<IntVector2>();
		if (validateSidestepTilesForTarget(sx, sy, tx, ty, tiles))
		{
			if (tiles.size > 0)
			{
				// A random candidate is picked, so repeated calls for the same tiles can return
				// different sidesteps.
				int ix = RandomGenerator.random(0, tiles.size - 1);
				return tiles.get(ix);
			}
		}
		return null;
	}
   
   public static IntVector2 requiresSideStep(Unit src, Unit tgt) {
	   return requiresSideStep(src.tileX, src.tileY, tgt.tileX, tgt.tileY);
   }
   
	public static IntVector2 findFreeNeighbouringTile(int centerX, int centerY) {
		Array<IntVector2> tiles = getNeighbouringTiles(centerX, centerY);
		CollisionMap cm = Game.world.getMap().getCollisionMap();
		for (IntVector2 t : tiles)
		{
			int collision = cm.getCollision(t.x, t.y);
			// Returns the first FREE neighbour in clockwise order from north, or null.
			if (collision == CollisionMap.FREE) return t;
		}
		return null;
	}

	/**
	 * Counts the targets the current human unit could attack, skipping inactive turrets; a unit
	 * with no weapon gets 0.
	 */
	public static int getPossibleTargetsCount(Array<Unit> enemies) {
		
		int nCount = 0;
		
		Unit currentHuman = Game.data.currentHumanUnit;
		if(currentHuman.getWeapon() == null ) return 0;
		for( int i = 0; i < enemies.size; i++) {
			Unit computer = enemies.get(i);
			if(computer.getArchetype() == AIUnitArchetypes.Archetype.Turret && !computer.isActivated()) continue;
			
			// if melee weapon is selected, do not count units we don't have a chance of hitting
			if( currentHuman.getWeapon().currentAmmo == 0) {
				int melee = getDistanceInTiles(currentHuman.tileX, currentHuman.tileY, computer.tileX, computer.tileY);
				// With no ammo only adjacent enemies count: a diagonal neighbour is 45 px, which
				// rounds to 1 tile, while (2,0) is 2 tiles.
				if(melee <= 1)
					nCount++;
			} else nCount++;
		}
		
		return nCount;
	}
	
	/**
	 * A target is valid only when fully Visible, alive and not marked hasDied.
	 */
	public static boolean isValidTarget(Unit src, Unit tgt) {
		if( tgt.visibility != Unit.Visibility.Visible ) return false;  
		if( !tgt.alive ) return false;
		if( tgt.hasDied) return false;
		return true;
	}

	public static IntVector2 getClosestFreeTile(int goalX, int goalY, int aiX, int aiY) {
		CollisionMap cm = Game.world.getMap().getCollisionMap();
		
		Array<IntVector2> tilesNear = getNeighbouringTiles(aiX, aiY, true);
		int d = Integer.MAX_VALUE;
		IntVector2 result = null;
		for (IntVector2 t : tilesNear)
		{
			if (cm.getCollision(t.x, t.y) != CollisionMap.FREE) continue; 
			// Manhattan distance to the goal. Example: goal (5,5) from the AI at (2,2) picks NE
			// (3,3) at distance 4 if it is free.
			int tdist = Math.abs(t.x - goalX) + Math.abs(t.y - goalY);
			// Ties keep the earlier neighbour in clockwise order from north.
			if (result == null || tdist < d)
			{
				d = tdist;
				result = t;
			}
		}
		return result;
	}

	/**
	 * Answers which visible computer units the test unit would see from (tx,ty) by moving it there
	 * temporarily.
	 */
	public static Array<Unit> getProjectedEnemiesAt(int tx, int ty, Unit testUnit) 
	{
		
		 Array<Unit> enemies = new Array<Unit>(); 
		 
		 int origX = testUnit.tileX;
		 int origY = testUnit.tileY;
		 
		 // The move updates the unit's tile and writes HUMAN collision, so canUnitSeeUnit measures
		 // range and sight from the projected tile.
		 testUnit.setTilePosition(tx, ty, CollisionMap.HUMAN, true);
		 
		 for( int i = 0; i < Game.world.getComputerUnits().size; i++) {
			 Unit enemy = Game.world.getComputerUnits().get(i);
			 
			 // with standard sighting policy
			 if( (enemy.visibility == Unit.Visibility.Visible ||
			     enemy.visibility == Unit.Visibility.VisibleByOther)) {
				 if( canUnitSeeUnit(testUnit, enemy) )
					 enemies.add(enemy);
			 }
		 }
		 
		 // The original position is restored after the scan, so the call leaves the unit where it
		 // was.
		 testUnit.setTilePosition(origX, origY, CollisionMap.HUMAN, true);
	
		 return enemies;
	}

	public static boolean validatePathForUnit(Unit unit, int pathLength) 
	{
		if (Game.data.getGameMode() == GameData.GameMode.RealTime) return true;
		// Outside real-time mode this returns true only when the remaining action points cover the
		// path length. Every other case returns false.
		if (unit.getCurrentActionPoints() == 0)
			return false;
		else if (pathLength <= unit.agility && unit.getCurrentActionPoints() >= 1)
			return true;
		else if (pathLength <= unit.agility * 2 && unit.getCurrentActionPoints() >= 2)
			return true;
		// Example: agility 4 and 2 action points accept a path of 6; with 1 point only paths up to
		// 4 pass.
		return false;
	}
	
}
