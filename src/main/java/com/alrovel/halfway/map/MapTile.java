/*
 * Represents one grid coordinate on the world map and answers spatial questions about it against
 * the map reached through Game.world.getMap(). Neighbour helpers build new tiles around a position
 * in a fixed clockwise order starting at north. Direction helpers turn coordinate differences into
 * a vertical and horizontal Direction pair. Classification methods read the map's defense grid and
 * collision map, and each direct read of the defense grid is preceded by a clamp-and-compare
 * bounds test. The side-step queries combine all of these: they find blocked neighbours with free
 * corners, expand their free sides into tiles, and collect open neighbouring tiles that touch two
 * of those sides.
 */
package com.alrovel.halfway.map;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;
import com.alrovel.halfway.utils.RandomGenerator;

public class MapTile extends IntVector2 {

    /**
     * The order NORTH, EAST, SOUTH, WEST matches the index order of the four-way neighbour arrays.
     * UNKNOWN marks no offset along an axis, and getDirectionTile maps it to the tile itself.
     */
    public static enum Direction {
        NORTH,
        EAST,
        SOUTH,
        WEST,
        UNKNOWN
    }
    
    public MapTile(int x, int y){
        super(x,y);
    }
    
    public MapTile(IntVector3 p){
        super(p);
    }

    public MapTile(IntVector2 p){
        super(p.x, p.y);
    }
    
    public MapTile(MapTile tile){
        super(tile.x, tile.y);
    }
    
    
    /**
     * True only for a tile exactly one step away along a single axis; the same tile and diagonal
     * tiles both give false, e.g. (3,4) against (3,5) is true but against (4,5) is false.
     */
    public boolean isDirectionNeigbour(IntVector2 tile){
        if (x==tile.x && (Math.abs(y-tile.y)==1)) return true;
        if (y==tile.y && (Math.abs(x-tile.x)==1)) return true;
        return false;
    }
    
    /**
     * Returns null for off-map coordinates. Clamping into 0..width-1 and 0..height-1 changes any
     * out-of-range value, so a mismatch means the point lies outside; for example x = -1 clamps to
     * 0 and fails the comparison.
     */
    public static MapTile getMapTile(int x, int y){
        Map map = Game.world.getMap();
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return null;
        return new MapTile(x,y);
    }
    
    /**
     * Writes the four orthogonal neighbours into the caller's array, which needs at least four
     * slots, in the order north, east, south, west. No bounds check is made, so tiles may lie off
     * the map; isSideStepEdge depends on this index order.
     */
    public static MapTile[] getNeighbouringTilesFourD(int x, int y, MapTile[] tiles){
        tiles[0] = new MapTile(x, y+1);
        tiles[1] = new MapTile(x+1, y);
        tiles[2] = new MapTile(x, y-1);
        tiles[3] = new MapTile(x-1, y);
        return tiles;
    }
    
    public Array<MapTile> getNeighbouringTiles(){
        return getNeighbouringTiles(true);
    }
    
    /**
     * returns all eight neighbouring tiles that lie on the map
     * @param isFourDirection - not used, diagonal neighbours are always included
     */
    public Array<MapTile> getNeighbouringTiles(boolean isFourDirection){
        // The flag is not read. All eight neighbours are built clockwise from north, then those
        // outside the map are dropped; for a tile at (0,0) only north, north-east and east remain.
        int x = this.x;
        int y = this.y;
        Array<MapTile> tiles = new Array(8);
        tiles.add(new MapTile(x, y+1));
        tiles.add(new MapTile(x+1, y+1));
        tiles.add(new MapTile(x+1, y));
        tiles.add(new MapTile(x+1, y-1));
        tiles.add(new MapTile(x, y-1));
        tiles.add(new MapTile(x-1, y-1));
        tiles.add(new MapTile(x-1, y));
        tiles.add(new MapTile(x-1, y+1));
        for (int i=0;i<tiles.size;++i){
            MapTile tile = tiles.get(i);
            // Decrementing i after removeIndex makes the loop revisit the slot the next element
            // shifted into, so consecutive off-map tiles are all removed.
            if (tile.x<0||tile.y<0||tile.x>Game.world.getMap().width-1||tile.y>Game.world.getMap().height-1)
                tiles.removeIndex(i--);
        }
        return tiles;
    }
    
    /**
     * Converts each non-null direction into its neighbouring tile and packs the results from index
     * 0. For example {null, EAST, null, WEST} puts the east tile in tiles[0] and the west tile in
     * tiles[1], while later slots keep whatever they held before.
     */
    public MapTile[] getDirectionTiles(Direction[] directions, MapTile[] tiles){
        int i=0;
        for (Direction dir:directions){
            if (dir !=null){
                MapTile next = getDirectionTile(dir);
                tiles[i++] = next;
            }
        }
        return tiles;
    }
    
    /**
     * A null dir throws NullPointerException from the switch. UNKNOWN yields a new tile at the
     * same coordinates, so an axis without an offset resolves to the tile itself.
     */
    public MapTile getDirectionTile(Direction dir){
        int x = this.x;
        int y = this.y;
        switch (dir){
            case NORTH:
                return new MapTile(x, y+1);
            case EAST:
                return new MapTile(x+1, y);
            case SOUTH:
                return new MapTile(x, y-1);
            case WEST:
                return new MapTile(x-1, y);
            case UNKNOWN:
                return new MapTile(x, y);
            default:
                return null;
        }
    }
    
    /**
     * Looks only at the first two slots, the vertical and horizontal slots filled by getDirection,
     * so the array needs at least two entries.
     */
    public static boolean containsDirection(Direction[] directions, Direction dir){
        if (directions[0]==dir) return true;
        if (directions[1]==dir) return true;
        return false;
    }
    
    /**
     * Slot 0 holds the vertical component and slot 1 the horizontal one; each is UNKNOWN when the
     * coordinates match on that axis. From (2,2) to (5,1): dx = 3 gives EAST and dy = -1 gives
     * SOUTH, so the result is {SOUTH, EAST}.
     */
    public static Direction[] getDirection(int tx, int ty, int ttx, int tty, Direction[] directions){
        int x = ttx-tx;
        int y = tty-ty;
        if (y==0) directions[0] = Direction.UNKNOWN;
        else if(y>0) directions[0] = Direction.NORTH;
        else directions[0] = Direction.SOUTH;
        if (x==0) directions[1] = Direction.UNKNOWN;
        else if(x>0) directions[1] = Direction.EAST;
        else directions[1] = Direction.WEST;
        return directions;
    }
    
    /**
     * returns the direction that other tile has compared to this one -  north, east, south, west
     * @param otherx
     * @param othery
     */
    public Direction[] getDirection(int otherx, int othery, Direction[] directions){
        // The pair describes where (otherx, othery) lies relative to this tile and is written into
        // the caller's array of at least two slots.
        return getDirection(x, y, otherx, othery, directions);
    }
    
    /**
     * Returns the four diagonal neighbours clockwise from north-east, without any map bounds
     * check.
     */
    public final Array<MapTile> queryCrossTiles(){
        int x = this.x;
        int y = this.y;
        Array<MapTile> result = new Array<MapTile>();
        result.add(new MapTile(x+1, y+1));
        result.add(new MapTile(x+1, y-1));
        result.add(new MapTile(x-1, y-1));
        result.add(new MapTile(x-1, y+1));
        return result;
    }
    
    /**
     * Keeps only the diagonal tiles that AIHelper.isWalkableTile accepts, in the same order as
     * queryCrossTiles.
     */
    public final Array<MapTile> queryWalkableCrossTiles(){
        int x = this.x;
        int y = this.y;
        Array<MapTile> result = new Array<MapTile>();
        if (AIHelper.isWalkableTile(x+1, y+1)) result.add(new MapTile(x+1, y+1));
        if (AIHelper.isWalkableTile(x+1, y-1)) result.add(new MapTile(x+1, y-1));
        if (AIHelper.isWalkableTile(x-1, y-1)) result.add(new MapTile(x-1, y-1));
        if (AIHelper.isWalkableTile(x-1, y+1)) result.add(new MapTile(x-1, y+1));
        
        return result;
    }

    /**
     * By default, half-defense tiles count as blocking along with full-defense ones.
     */
    public final Array<MapTile> queryBlockingTiles4D(){
        return queryBlockingTiles4D(true);
    }
    
    /**
     * Off-map neighbours are skipped before the defense array is indexed, so edge tiles never read
     * past the grid. Only neighbours with exactly FULL_DEFENSE are returned.
     */
    public final Array<MapTile> queryFullDefenseTiles4D(){
        Array<MapTile> result = new Array<MapTile>();
        Array<IntVector2> tiles = AIHelper.getNeighbouringTilesFourD(x, y);
        Map map = Game.world.getMap();
        DefenseMap dMap = map.getDefenseMap();
        int trimmedx, trimmedy;
        for (IntVector2 tile:tiles){
            trimmedx = Math.max(0, Math.min(tile.x, map.width-1));
            trimmedy = Math.max(0, Math.min(tile.y, map.height-1));
            if (trimmedx!=tile.x || trimmedy!=tile.y) continue;
            boolean valid = (dMap.defense[tile.x][tile.y]==dMap.FULL_DEFENSE);
            if (valid) result.add(new MapTile(tile.x, tile.y));
        }
        
        return result;
    }
    
    /**
     * Runs the same scan as queryFullDefenseTiles4D, but matches HALF_DEFENSE only.
     */
    public final Array<MapTile> queryHalfDefenseTiles4D(){
        Array<MapTile> result = new Array<MapTile>();
        Array<IntVector2> tiles = AIHelper.getNeighbouringTilesFourD(x, y);
        Map map = Game.world.getMap();
        DefenseMap dMap = map.getDefenseMap();
        int trimmedx, trimmedy;
        for (IntVector2 tile:tiles){
            trimmedx = Math.max(0, Math.min(tile.x, map.width-1));
            trimmedy = Math.max(0, Math.min(tile.y, map.height-1));
            if (trimmedx!=tile.x || trimmedy!=tile.y) continue;
            boolean valid = (dMap.defense[tile.x][tile.y]==dMap.HALF_DEFENSE);
            if (valid) result.add(new MapTile(tile.x, tile.y));
        }
        
        return result;
    }
    
    /**
     * 
     * @param addHalfDefence - half-defence tiles are also covered or not
     */
    public final Array<MapTile> queryBlockingTiles4D(boolean addHalfDefence){
        // With addHalfDefence false the result equals queryFullDefenseTiles4D; with true it is the
        // union of the full- and half-defense neighbours.
        Array<MapTile> result = new Array<MapTile>();
        Array<IntVector2> tiles = AIHelper.getNeighbouringTilesFourD(x, y);
        Map map = Game.world.getMap();
        DefenseMap dMap = map.getDefenseMap();
        int trimmedx, trimmedy;
        for (IntVector2 tile:tiles){
            trimmedx = Math.max(0, Math.min(tile.x, map.width-1));
            trimmedy = Math.max(0, Math.min(tile.y, map.height-1));
            if (trimmedx!=tile.x || trimmedy!=tile.y) continue;
            boolean valid = false;
            if (addHalfDefence) valid = (dMap.defense[tile.x][tile.y]==dMap.FULL_DEFENSE||dMap.defense[tile.x][tile.y]==dMap.HALF_DEFENSE);
            else valid = (dMap.defense[tile.x][tile.y]==dMap.FULL_DEFENSE);
            if (valid) result.add(new MapTile(tile.x, tile.y));
        }
        
        return result;
    }
    
    /**
     * a blocked tile is a side-step edge if more than two of its 4D neighbours are free,
     * or if exactly two adjacent ones (a corner) are free
     * @param directions - filled with the directions of the unblocked neighbours
     */
    public final boolean isSideStepEdge(Direction[] directions){
        // Clearing all four slots first keeps stale directions from a previous call out of the
        // result, including when the method returns false for an unblocked tile.
        directions[0] = null;
        directions[1] = null;
        directions[2] = null;
        directions[3] = null;
        if (!isBlocked()) return false;
        MapTile[] tiles = new MapTile[]{null, null, null, null};
        int[] freeInts = new int[]{-1,-1,-1,-1};
        int count = 0;
        // Neighbour indices 0 to 3 are north, east, south, west, so freeInts and directions share
        // those positions. An off-map neighbour counts as free because isBlocked returns false off
        // the map.
        queryNeighbouringTilesFourD(tiles);
        int i=0;
        for (MapTile tile:tiles){
            if (!tile.isBlocked()) {
                count++;
                freeInts[i] = 1;
            }
            i++;
        }
        i=0;
        // Directions stay at their neighbour's index rather than being packed; for example, free
        // east and west gives {null, EAST, null, WEST}.
        for (int n:freeInts){
            if (n>-1){
                switch (i){
                    case 0:
                        directions[i] = Direction.NORTH;
                        break;
                    case 1:
                        directions[i] = Direction.EAST;
                        break;
                    case 2:
                        directions[i] = Direction.SOUTH;
                        break;
                    case 3:
                        directions[i] = Direction.WEST;
                        break;
                }
            }
            i++;
        }
        // Three or four free neighbours always qualify. With exactly two, the edge counts only if
        // they are consecutive in the cycle north, east, south, west. Free east and south: at i =
        // 1 freeInts[2] is set, so the result is true. Free north and south: neither has a free
        // successor, so the result is false.
        if (count>2) return true;
        else if (count==2){
            i=0;
            for (int n:freeInts){
                if (n>-1){
                    if (i<3){
                        if (freeInts[i+1]>-1){
                            return true;
                        }
                    }
                    else {
                        // WEST wraps around to NORTH
                        if (freeInts[0]>-1){
                            return true;
                        }
                    }
                }
                i++;
            }
        }
        return false;
    }
    
    /**
     * Shared empty result returned when no side-step tile exists, so different calls may return
     * the same instance. querySideStepTilesForTarget swaps in a fresh Array before its first add.
     */
    private static final Array<MapTile> noSideStepTiles = new Array<MapTile>();
    
    /**
     * A side-step tile is a non-full and non-half defense, not-yet occupied, non-blocked neighbour
     * that lies continuous with an edge that is blocked (walls)
     *
     * @param _targetx, _targety - optional, can be passed as -1 parameters for finding well side stepping tiles next to edge
     */
    public final Array<MapTile> querySideStepTilesForTarget(int _targetx, int _targety){
        // Each orthogonal neighbour that is a side-step edge is checked against the target. The
        // direction from this tile to the neighbour is compared with the direction to the target,
        // and a match on either slot keeps it as an edge; negative target coordinates keep every
        // edge. Example: from (5,5) to target (8,9) the pair is {NORTH, EAST}, and the north
        // neighbour (5,6) gives {NORTH, UNKNOWN}, which matches on the vertical slot. UNKNOWN also
        // matches UNKNOWN.
        Array<MapTile> sides4Cont = MapTile.noSideStepTiles;
        MapTile[] tiles = new MapTile[]{null, null, null, null};
        queryNeighbouringTilesFourD(tiles);
        MapTile[] edges = new MapTile[]{null, null, null, null};
        int edgeCount = 0;
        MapTile[] nbTiles = new MapTile[]{null, null, null, null};
        int nbCount = 0;
        Direction[][] directions = new Direction[][]{{null, null, null, null}, {null, null, null, null}, 
                                                    {null, null, null, null}, {null, null, null, null}};
        Direction[] dirs = new Direction[]{null, null, null, null};
        boolean skipTargetTileCheck = (_targetx<0||_targety<0);
        Direction[] targetDirections = new Direction[]{null, null};
        Direction[] blockingDirs = new Direction[]{null, null};
        getDirection(_targetx, _targety, targetDirections);
        int free = 0;
        
        // Every isSideStepEdge call reuses and clears dirs, so an edge's free directions are
        // copied into directions[nbCount] before the next neighbour is tested. Edges rejected by
        // the target check still enter nbTiles, but keep an all-null direction row.
        for (MapTile tile:tiles){
            if (tile.isSideStepEdge(dirs)){
                boolean add = false;
                if (!skipTargetTileCheck){
                    getDirection(tile.x, tile.y, blockingDirs);
                    if (blockingDirs[0]==targetDirections[0] || blockingDirs[1]==targetDirections[1]) add = true;
                } else add = true;
                if (add){
                    edges[edgeCount++] = tile;
                    directions[nbCount][0] = dirs[0];
                    directions[nbCount][1] = dirs[1];
                    directions[nbCount][2] = dirs[2];
                    directions[nbCount][3] = dirs[3];
                }
                nbTiles[nbCount++]=tile;
            }
            else if (tile.isWalkable()) free++;
        }
        // Nothing is found when this tile has no edge neighbour, no other walkable neighbour, or
        // no edge that passed the target check. In each case the shared empty Array is returned.
        if (nbCount==0) return sides4Cont;
        if (free==0) return sides4Cont;
        if (edgeCount==0) return sides4Cont;
        MapTile[][] blTiles = new MapTile[][]{{null, null, null, null}, {null, null, null, null}, 
                                            {null, null, null, null}, {null, null, null, null}};
        // Each edge's free directions become real tiles in blTiles, packed from index 0. Rows for
        // rejected edges stay all null because their directions are null, and index i lines up
        // across nbTiles, directions and blTiles.
        for (int i=0;i<4;++i){
            if (nbTiles[i]!=null){
                nbTiles[i].getDirectionTiles(directions[i], blTiles[i]);
            }
        }
        
        int count;
        // Candidates are the remaining orthogonal neighbours; the == test works because nbTiles
        // holds the very objects from tiles. The defense checks also drop off-map tiles, since
        // isFullDefense returns true outside the map.
        loop: for (MapTile tile1:tiles){
            count = 0;
            boolean bl = false;
            for (MapTile tile2:nbTiles){
                if (tile1==tile2) {
                    bl = true;
                    break;
                }
            }
            if (bl) continue loop;
            if (tile1.isFullDefense() || tile1.isHalfDefense() || tile1.isBlocked()||tile1.isOccupied()) continue loop;
            count = 0;
            // A candidate qualifies when, for some single edge, exactly two of that edge's
            // free-side tiles are its orthogonal neighbours; counts are not summed across edges.
            // Example: edge (5,6) north of (5,5) is free to the east and south, giving tiles (6,6)
            // and (5,5). Candidate (6,5) touches both, so it is added.
            loop1: for (int i=0;i<4;++i){
                for (MapTile tile2:blTiles[i]){
                    if (tile2==null) continue;
                    if (tile2.isDirectionNeigbour(tile1)) count++;
                }
                if (count == 2) break loop1;
                count = 0;
            }
            if (count==2){
                // Allocating on the first hit leaves the shared noSideStepTiles untouched by this
                // method.
                if (sides4Cont == MapTile.noSideStepTiles) sides4Cont = new Array<MapTile>();
                sides4Cont.add(tile1);
            }
        }
        return sides4Cont;
    }
    
    /**
     * Negative coordinates switch off the target filter, so every side-step edge neighbour is
     * considered.
     */
    public final Array<MapTile> querySideStepTiles(){
        return querySideStepTilesForTarget(-1,-1);
    }
    
    /**
     * randomizes in a square - it is possible to retry a limited number of times to avoid a tile that blocks line of sight
     * @param range
     * @param ensureLineOfSight - retries while the randomized tile blocks line of sight, at most 11 times
     */
    public final void randomizeInSquare(int range, boolean ensureLineOfSight){
        // Overwrites this tile's coordinates in place, and the result is not clamped to the map.
        // Each axis is drawn by RandomGenerator.random between coordinate - range and coordinate +
        // range.
        int x = this.x;
        int y = this.y;
        int minx = x-range, maxx = x+range;
        int miny = y-range, maxy = y+range;
        int ax = RandomGenerator.random(minx, maxx);
        int ay = RandomGenerator.random(miny, maxy);
        
        if (ensureLineOfSight){
            // Each failed check costs one redraw and one decrement. The break fires once loops
            // drops below zero, after the eleventh redraw, and that last draw is kept unchecked.
            int loops = 10;
            while (blocksLineOfSight(ax, ay)){
                ax = RandomGenerator.random(minx, maxx);
                ay = RandomGenerator.random(miny, maxy);
                if (--loops < 0) break;
            }
        }
        set(ax, ay);
    }
    
    /**
     * Both BLOCKED and OBJECT collision values count as blocking sight.
     */
    public static boolean blocksLineOfSight(int x, int y){// checks only if the specified is blocking
        Map map = Game.world.getMap();
        CollisionMap cMap = map.getCollisionMap();
        return (cMap.getCollision(x, y)==cMap.BLOCKED || cMap.getCollision(x, y)==cMap.OBJECT);
    }
    
    public final boolean blocksLineOfSight(){
        int x = this.x;
        int y = this.y;
        return blocksLineOfSight(x, y);
    }
    
    /**
     * A tile is on the map when clamping to 0..width-1 and 0..height-1 leaves both coordinates
     * unchanged, the same test getMapTile uses.
     */
    public final boolean isOnMap(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return false;
        return true;
    }
    
    /**
     * Static form of the same clamp-and-compare test for raw coordinates.
     */
    public static final boolean isOnMap(int x, int y){
        Map map = Game.world.getMap();
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return false;
        return true;
    }
    
    /**
     * Off-map tiles are not walkable. On the map, a tile needs neither full nor half defense and a
     * collision value of FREE, HUMAN or COMPUTER.
     */
    public final boolean isWalkable(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return false;
        DefenseMap dMap = map.getDefenseMap();
        CollisionMap cMap = map.getCollisionMap();
        return (dMap.defense[x][y]!=dMap.FULL_DEFENSE && dMap.defense[x][y]!=dMap.HALF_DEFENSE)
                && (cMap.getCollision(x, y)==cMap.FREE || cMap.getCollision(x, y)==cMap.HUMAN || cMap.getCollision(x, y)==cMap.COMPUTER);
    }
    
    /**
     * Off-map tiles report true here and in isFullDefense, whereas isBlocked and isOccupied report
     * false off the map. The side-step search relies on this to skip off-map candidates.
     */
    public final boolean isHalfDefense(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return true;
        DefenseMap dMap = map.getDefenseMap();
        return (dMap.defense[x][y]==dMap.HALF_DEFENSE);
    }
    
    public final boolean isFullDefense(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return true;
        DefenseMap dMap = map.getDefenseMap();
        return (dMap.defense[x][y]==dMap.FULL_DEFENSE);
    }
    
    /**
     * Only the BLOCKED collision value counts here; OBJECT does not, unlike in blocksLineOfSight.
     */
    public final boolean isBlocked(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return false;
        CollisionMap cMap = map.getCollisionMap();
        return (cMap.getCollision(x, y)==cMap.BLOCKED);
    }
    
    /**
     * True only for the OCCUPIED collision value, and false off the map.
     */
    public final boolean isOccupied(){
        Map map = Game.world.getMap();
        int x = this.x;
        int y = this.y;
        int trimmedx = Math.max(0, Math.min(x, map.width-1));
        int trimmedy = Math.max(0, Math.min(y, map.height-1));
        if (trimmedx!=x || trimmedy!=y) return false;
        CollisionMap cMap = map.getCollisionMap();
        return (cMap.getCollision(x, y)==cMap.OCCUPIED);
    }
    
    /**
     * Complement of queryWalkableCrossTiles: each diagonal that AIHelper.isWalkableTile rejects is
     * returned, in the same order.
     */
    public final Array<MapTile> queryBlockedCrossTiles(){
        int x = this.x;
        int y = this.y;
        Array<MapTile> result = new Array<MapTile>();
        if (!AIHelper.isWalkableTile(x+1, y+1)) result.add(new MapTile(x+1, y+1));
        if (!AIHelper.isWalkableTile(x+1, y-1)) result.add(new MapTile(x+1, y-1));
        if (!AIHelper.isWalkableTile(x-1, y-1)) result.add(new MapTile(x-1, y-1));
        if (!AIHelper.isWalkableTile(x-1, y+1)) result.add(new MapTile(x-1, y+1));
        
        return result;
    }
    
    /**
     * Instance shortcut for getNeighbouringTilesFourD around this tile, with the same north, east,
     * south, west order.
     */
    public final MapTile[] queryNeighbouringTilesFourD(MapTile[] tiles){
        return getNeighbouringTilesFourD(x, y, tiles);
    }
    
    /**
     * Fills eight slots clockwise from north without dropping off-map tiles, unlike
     * getNeighbouringTiles. The array needs at least eight entries.
     */
    public final MapTile[] queryNeigbourTiles(MapTile[] tiles){
        int x = this.x;
        int y = this.y;
        tiles[0] = new MapTile(x, y+1);
        tiles[1] = new MapTile(x+1, y+1);
        tiles[2] = new MapTile(x+1, y);
        tiles[3] = new MapTile(x+1, y-1);
        tiles[4] = new MapTile(x, y-1);
        tiles[5] = new MapTile(x-1, y-1);
        tiles[6] = new MapTile(x-1, y);
        tiles[7] = new MapTile(x-1, y+1);
        return tiles;
    }
}
