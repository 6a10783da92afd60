/*
 * Keeps a per-tile collision grid for the map, the A* cells built over it, and a cache of
 * connected regions used to reject unreachable targets before a search runs. Writes go through
 * setCollision or setArea, which mark the regions dirty only when a tile changes between walkable
 * and unwalkable; the next path query then relabels the whole map. Path queries first compare
 * region labels, then hand TileCell start and end cells to AStarPathFinder, which asks each
 * TileCell for neighbours according to the unit's faction and the chosen CellMode.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.utils.IntVector2;

public class CollisionMap {
	/**
	 * Collision type codes stored per tile; isWalkableCollisionType counts BLOCKED, OCCUPIED and
	 * OBJECT as walls for region labelling, while each CellMode accepts its own subset.
	 */
	public static int FREE = 0, BLOCKED = 1, OCCUPIED = 2, HUMAN = 3, COMPUTER = 4, OBJECT = 5,
			DEADUNIT = 6;
	public final int width, height;
	private int[][] collisions;
	private Cell[][] cells;
	/**
	 * Region label per tile: -1 for unwalkable, 0 for walkable but not yet labelled, 1 and up for
	 * a connected area; only meaningful while dirtyRegions is false.
	 */
	private int[][] regions;
	private boolean dirtyRegions = true;
	/**
	 * Scratch step buffer reused by every region fill, sized (width + height) * 4, e.g. 160 steps
	 * on a 20 by 20 map.
	 */
	private AStarPathFinder.Step[] pathCache;
	public boolean allowDiagonal = true;

	public CollisionMap(int width, int height) {
		this.width = width;
		this.height = height;

		collisions = new int[width][height];
		regions = new int[width][height];
		cells = new Cell[width][height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each cell stores its own grid position so the path finder can map cells back to
				// tiles.
				cells[x][y] = new TileCell();
				cells[x][y].getPosition().x = x;
				cells[x][y].getPosition().y = y;
			}
		}

		// Every tile starts BLOCKED, so callers must open walkable areas with setArea or
		// setCollision.
		setArea(0, 0, width, height, BLOCKED);

		pathCache = AIHelper.preparePathCache((width + height) * 4);
	}

	public int getCollision(int x, int y) {
		return collisions[x][y];
	}

	/**
	 * Returns the live array, so writes made through it skip the dirty flag and leave the region
	 * labels as they were.
	 */
	public int[][] getCollisions() {
		return collisions;
	}
	
	public void setCollision(int x, int y, int collision) {
		// Regions only go stale when walkability flips: FREE to HUMAN leaves the flag as it was,
		// FREE to BLOCKED sets it; the old value must be read before the write below.
		dirtyRegions = dirtyRegions || isWalkableCollisionType(collisions[x][y]) != isWalkableCollisionType(collision);
		collisions[x][y] = collision;
	}
	
	public void setCollisions(int[][] collidingMap) {
		collisions = collidingMap;
		dirtyRegions = true;
	}

	/**
	 * Covers x to x+width-1 and y to y+height-1 with no bounds check; these parameters shadow the
	 * map's own width and height.
	 */
	public void setArea(int x, int y, int width, int height, int collision) {
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				setCollision(i, j, collision);
			}
		}
	}

	private boolean isWalkableCollisionType(int collision) {
		return !(collision == CollisionMap.BLOCKED || collision == CollisionMap.OCCUPIED || collision == CollisionMap.OBJECT);
	}
	
	private void resetRegions() {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (isWalkableCollisionType(collisions[x][y])) {
					regions[x][y] = 0;
				} else {
					regions[x][y] = -1;					
				}
			}
		}
	}

	/**
	 * Labels tiles reachable from (x, y) with its region: for each tile still at 0 it runs an
	 * InfluenceMap A* search and stamps every step of the found path. Tiles with no path stay 0
	 * and later seed their own region.
	 */
	private void fillRegion(Unit unit, int x, int y) {
		for (int ty = 0; ty < height; ty++) {
			for (int tx = 0; tx < width; tx++) {
				if (tx != x || ty != y) {
					if (regions[tx][ty] == 0) {						
						Cell startCell = getCell(x, y), endCell = getCell(tx, ty);
						int numSteps = AStarPathFinder.findPath(unit, Cell.CellMode.InfluenceMap, startCell, endCell, pathCache);
						for (int i = 0; i < numSteps; i++) {
							regions[pathCache[i].x][pathCache[i].y] = regions[x][y];
						}
					}
				}
			}
		}
	}

	/**
	 * Note : This function is very computationally expensive, so use it only sparingly.
	 */
	private void updateRegions(Unit unit) {
		// Unwalkable tiles get -1 and all others 0, discarding earlier labels.
		resetRegions();
		
		// The row-major scan seeds a new region at each tile still 0 after the earlier fills, e.g.
		// two separate rooms become regions 1 and 2.
		int currentRegion = 1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (regions[x][y] == 0) {
					regions[x][y] = currentRegion;
					fillRegion(unit, x, y);
					currentRegion++;
				}
			}
		}
		dirtyRegions = false;
	}	
	
	private boolean existsPath(Unit unit, int sx, int sy, int dx, int dy) {
		if (dirtyRegions) updateRegions(unit);			
		return regions[sx][sy] == regions[dx][dy];
	}

	public int findPath(Unit unit, Cell.CellMode mode, int sx, int sy, int dx, int dy, AStarPathFinder.Step[] outSteps) {
		// IgnoreObjects treats OBJECT tiles as walkable while regions treat them as walls, so the
		// region check is skipped in that mode to avoid rejecting paths that cross objects.
		if (mode != Cell.CellMode.IgnoreObjects && !existsPath(unit, sx, sy, dx, dy)) return 0;
		
		Cell startCell = getCell(sx, sy), endCell = getCell(dx, dy);
		return AStarPathFinder.findPath(unit, mode, startCell, endCell, outSteps);
	}
	
	/**
	 * The path as a new array of steps, the start excluded, or null when there is none.
	 */
	public Array<AStarPathFinder.Step> findPath(Unit unit, Cell.CellMode mode, int sx, int sy, int dx, int dy) {
		// Runs the search twice: once for the length, to allocate an exact-size step array, and
		// again to fill it.
		int length = findPathLength(unit, mode, sx, sy, dx, dy);
		if (length == 0) return null;
		AStarPathFinder.Step[] steps = AIHelper.preparePathCache(length);
		findPath(unit, mode, sx, sy, dx, dy, steps);
		return new Array<AStarPathFinder.Step>(steps);
	}

	public int findPathLength(Unit unit, Cell.CellMode mode, int sx, int sy, int dx, int dy) {
		if (mode != Cell.CellMode.IgnoreObjects && !existsPath(unit, sx, sy, dx, dy)) return 0;
		
		Cell startCell = getCell(sx, sy), endCell = getCell(dx, dy);
		return AStarPathFinder.findPathLength(unit, mode, startCell, endCell);
	}

	private Cell getCell(int tx, int ty) {
		return cells[tx][ty];
	}

	public class TileCell implements Cell {
		public IntVector2 position = new IntVector2();

		@Override
		public IntVector2 getPosition() {
			return position;
		}

		@Override
		public int getPositionHash() {
			// Unique per tile in row-major order, e.g. width 10 and tile (3, 2) give 23.
			return position.y * width + position.x;
		}

		@Override
		public void visitNeighbours(Unit unit, Cell.CellMode mode, Cell.Visitor visitor) {
			int x = position.x, y = position.y;

			// A diagonal is offered only when both orthogonal tiles beside it are also walkable,
			// so paths never cut a blocked corner.
			if (allowDiagonal) {
				if (isWalkable(unit, mode, x - 1, y) && isWalkable(unit, mode, x, y - 1)
						&& isWalkable(unit, mode, x - 1, y - 1)) {
					visitor.visitNeighbour(getCell(x - 1, y - 1));
				}

				if (isWalkable(unit, mode, x + 1, y) && isWalkable(unit, mode, x, y - 1)
						&& isWalkable(unit, mode, x + 1, y - 1)) {
					visitor.visitNeighbour(getCell(x + 1, y - 1));
				}

				if (isWalkable(unit, mode, x + 1, y) && isWalkable(unit, mode, x, y + 1)
						&& isWalkable(unit, mode, x + 1, y + 1)) {
					visitor.visitNeighbour(getCell(x + 1, y + 1));
				}

				if (isWalkable(unit, mode, x - 1, y) && isWalkable(unit, mode, x, y + 1)
						&& isWalkable(unit, mode, x - 1, y + 1)) {
					visitor.visitNeighbour(getCell(x - 1, y + 1));
				}
			}

			if (isWalkable(unit, mode, x, y - 1))
				visitor.visitNeighbour(getCell(x, y - 1));
			if (isWalkable(unit, mode, x + 1, y))
				visitor.visitNeighbour(getCell(x + 1, y));
			if (isWalkable(unit, mode, x, y + 1))
				visitor.visitNeighbour(getCell(x, y + 1));
			if (isWalkable(unit, mode, x - 1, y))
				visitor.visitNeighbour(getCell(x - 1, y));
		}

		private boolean isWalkable(Unit unit, Cell.CellMode mode, int x, int y) {
			// Out-of-map neighbours are never walkable, which keeps edge tiles from indexing
			// outside the arrays.
			if (x < 0 || y < 0 || x >= width || y >= height)
				return false;

			int type = collisions[x][y];

			switch (mode) {
			case Strict:
				return type == FREE;

			// Units may pass through the opposing faction's tiles but not their own; any non-Human
			// faction is treated as the computer side.
			case IgnoreEnemies:
				if (unit.faction == Unit.Faction.Human)	
					return type == COMPUTER || type == FREE;
				else
					return type == HUMAN || type == FREE;

			// Allied tiles and dead units are passable; enemy tiles are not.
			case IgnoreAllies:
				if (unit.faction == Unit.Faction.Human)									
					return type == HUMAN || type == FREE || type == DEADUNIT;
				else
					return type == COMPUTER || type == FREE || type == DEADUNIT;

			case IgnoreUnits:
				return type == COMPUTER || type == HUMAN || type == FREE || type == DEADUNIT;
				
			case InfluenceMap:
				return type == FREE || type == HUMAN || type == COMPUTER || type == DEADUNIT;

			case IgnoreObjects:
				return type == FREE || type == OBJECT;
			}

			// Reached only if a mode has no case above.
			return false;
		}
	}

	public int getCollisionAtPixel(int px, int py) {
		// Tiles are 32 pixels: px 70 is tile 2. Division truncates toward zero, so negative
		// pixels are checked directly.
		int x = px / 32, y = py / 32;
		if (px < 0 || py < 0 || x >= width || y >= height) {
			return CollisionMap.BLOCKED;
		}

		return collisions[x][y];
	}
}
