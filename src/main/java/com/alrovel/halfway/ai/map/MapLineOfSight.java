/*
 * Tests line of sight between two map tiles on a finer sub-tile grid, where each tile is split
 * into resolution by resolution cells. setup orders the endpoints, and visit drives
 * Line.stepBresenhamLine with this object as visitor. step checks each tile as the walk enters it,
 * and the result builds up in canTileSeeTile. The debug subclass walks the same line, drawing each
 * sub-cell and colouring each tile it reaches.
 */
package com.alrovel.halfway.ai.map;

import com.alrovel.halfway.ai.math.Line;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.renderer.DebugRenderer;

/**
 * Utility class for rendering (for debug purposes) traversed tiles on a line from (x0,y0) to (x1,y1) with a
 * given resolution (resolution > 1) or testing if any of the tiles covered blocks line of sight.
 */
public class MapLineOfSight implements Line.BresenhamLineVisitor {
    protected int resolution;
    protected int x0, y0, x1, y1;
    /**
     * Tile most recently entered, used as the walk cursor and reset to (0,0) at the start of each
     * walk.
     */
    protected MapTile mapTile = new MapTile(0,0);
    /**
     * Turns false at the first blocking tile and stays false for the rest of the walk.
     */
    protected boolean canTileSeeTile;

    public MapLineOfSight(int x0, int y0, int x1, int y1, int resolution) {
        setup(x0,y0,x1,y1,resolution);
    }

    /**
     * Keeps the endpoints as given when x0 < x1 and swaps them otherwise, so when x0 equals x1 the
     * y order is reversed.
     */
    public void setup(int x0, int y0, int x1, int y1, int resolution) {
        if (x0 < x1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        } else {
            this.x0 = x1;
            this.y0 = y1;
            this.x1 = x0;
            this.y1 = y0;
        }
        this.resolution = resolution;
        canTileSeeTile = true;
    }

    @Override
    public void beginVisit() {
        canTileSeeTile = true;
        mapTile.x = 0;
        mapTile.y = 0;
    }

    @Override
    public void endVisit() {}

    @Override
    public boolean step(int x, int y, Line.BresenhamPixel pixel) {
        // With resolution 4, sub-cells whose x remainder is 0 or 3 and whose y remainder is 0 are
        // a tile's top corner cells. They are skipped, so passing only through such a cell never
        // tests that tile.
        int subTileX = x % resolution;
        int subTileY = y % resolution;
        if ((subTileX == 0 || subTileX == resolution-1) && subTileY == 0) return true;

        int tileX = x / resolution;
        int tileY = y / resolution;

        // Each tile is tested once, on entry. Returning false ends the Bresenham walk early.
        if (tileX != mapTile.x || tileY != mapTile.y) {
            mapTile.x = tileX;
            mapTile.y = tileY;
            canTileSeeTile &= !mapTile.blocksLineOfSight();
            if (canTileSeeTile == false) return false;
        }

        return true;
    }

    /**
     * Sub-grid points are tile*resolution + resolution/2 plus the offsets. The +1 start offsets
     * apply only when y does not decrease from start to end.
     */
    private void visit() {
        if (y1 - y0 >= 0) {
            Line.stepBresenhamLine(x0, y0, x1, y1, resolution, 0, +1, 0, +1, this);
        } else {
            Line.stepBresenhamLine(x0, y0, x1, y1, resolution, 0, 0, 0, 0, this);
        }
    }

    public static void debugDraw(int x0, int y0, int x1, int y1, int resolution) {
        ((MapLineOfSight) new MapLineOfSightDebugRenderer(x0,y0,x1,y1,resolution)).visit();
    }

    public static boolean canTileSeeTile(int x0, int y0, int x1, int y1, int resolution) {
        MapLineOfSight mapLineOfSight = new MapLineOfSight(x0,y0,x1,y1,resolution);
        mapLineOfSight.visit();
        return mapLineOfSight.canTileSeeTile;
    }

    private static class MapLineOfSightDebugRenderer extends MapLineOfSight {
        public MapLineOfSightDebugRenderer(int x0, int y0, int x1, int y1, int resolution) {
            super(x0, y0, x1, y1, resolution);
        }

        @Override
        public void beginVisit() {
            DebugRenderer.instance().beginFilledMapShapes();
        }

        @Override
        public void endVisit() {
            DebugRenderer.instance().endFilledMapShapes();
        }

        @Override
        public boolean step(int x, int y, Line.BresenhamPixel pixel) {
            // Sub-cell coordinates are rounded to the nearest tile. With resolution 4, sub-cell 10
            // gives 2.5, which rounds to tile 3.
            float resolutionFactorFloat = 1.0f / (float)resolution;
            float xFloat = x * resolutionFactorFloat;
            float yFloat = y * resolutionFactorFloat;
            int xInt = Math.round(xFloat);
            int yInt = Math.round(yFloat);
            if (xInt != mapTile.x || yInt != mapTile.y) {
                mapTile.x = xInt;
                mapTile.y = yInt;
                // Each newly reached tile gets its own full test from the stored start (x0,y0), so
                // its red or green colour does not depend on earlier tiles.
                canTileSeeTile = MapLineOfSight.canTileSeeTile(x0,y0,xInt,yInt,resolution);
                if (canTileSeeTile == false)
                    DebugRenderer.instance().renderCircleAtTile(xInt, yInt, 16.0f, 0.75f, 0.0f, 0.0f, 0.3f);
                else
                    DebugRenderer.instance().renderCircleAtTile(xInt, yInt, 16.0f, 0.0f, 0.75f, 0.0f, 0.3f);
            }
            DebugRenderer.instance().renderCircleAtSubTile(x, y, resolution, 0.25f, 0.75f, 0.75f, 0.3f);
            return true;
        }
    }
}
