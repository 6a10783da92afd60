/*
 * Walks Bresenham lines over integer grids for any visitor, and answers line-of-sight questions
 * between 32-pixel map tiles. It combines that walk with a 2D ray-versus-box test, using a Ray2D
 * from the centre of the start tile toward the centre of the target tile. Each walked tile, and
 * where needed its eight neighbours, is tested against the ray, and tiles that block sight get
 * enlarged boxes. getLineOfSightForTiles collects the tiles the ray touches.
 * canTileSeeTileOnLineOfSight stops at the first blocking hit.
 */
package com.alrovel.halfway.ai.math;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.utils.IntVector2;

public class Line {

    /**
     * Position of a step within a walk. A zero-length line produces a single Last step and no
     * First.
     */
    public static enum BresenhamPixel {
        First,
        Inbetween,
        Last,
    }

    public static void stepBresenhamLine(int x0, int y0, int x1, int y1,
                                         BresenhamLineVisitor stepVisitor) {
        // All-octant form: err tracks dx - dy, and each step moves in x, y or both depending on
        // 2*err.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        int e2;
        BresenhamPixel pixel = BresenhamPixel.First;

        stepVisitor.beginVisit();

        for (;;){
            // Last is set before the visit so the end point is flagged. A visitor returning false
            // stops the walk, but endVisit still runs.
            if (x0 == x1 && y0 == y1) {
                pixel = BresenhamPixel.Last;
            }

            if (!stepVisitor.step(x0, y0, pixel))
                break;

            if (x0 == x1 && y0 == y1)
                break;

            pixel = BresenhamPixel.Inbetween;

            e2 = err<<1;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }

        stepVisitor.endVisit();
    }

    public static void stepBresenhamLine(int x0, int y0, int x1, int y1, int resolution,
                                         int startLineOffsetX, int startLineOffsetY,
                                         int endLineOffsetX, int endLineOffsetY,
                                         BresenhamLineVisitor stepVisitor) {
        // Maps tiles to sub-grid points at their centres. With resolution 4, tile 2 becomes 2*4 +
        // 2 = 10 before the offset is added.
        int halfResolution = resolution/2;
        stepBresenhamLine(x0*resolution + halfResolution + startLineOffsetX,
                          y0*resolution + halfResolution + startLineOffsetY,
                          x1*resolution + halfResolution + endLineOffsetX,
                          y1*resolution + halfResolution + endLineOffsetY,
                          stepVisitor);
    }

    /**
     * Algorithm for deciding which wall tiles to test for collision with a Ray from a given map tile.
     */
    private static void addNeighboursForRay(MapTile mapTile,
                                            Ray2D ray,
                                            BoundingBox2D boundingBox,
                                            Array<IntVector2> outLineOfSight) {
        MapTile[] neighbours = new MapTile[] { null, null, null, null, null, null, null, null };
        mapTile.queryNeigbourTiles(neighbours);
        for (MapTile mapTile1 : neighbours) {
            boolean blocksLineOfSight = MapTile.blocksLineOfSight(mapTile1.x, mapTile1.y);
            float extraBoundingSize = 0.5f;
            float extraZ = 0.0f;
            // Blocking neighbours get a box enlarged by 5 pixels instead of 0.5, so the ray
            // reaches them more easily. A hit is added only if an equal entry is not already
            // present, since contains compares with equals.
            if (blocksLineOfSight) {
                extraBoundingSize = 5.0f;
            }
            boundingBox.setupFromMapTile(mapTile1.x, mapTile1.y, extraBoundingSize, extraZ);
            if (Ray2D.intersectRayBoundsFast(ray, boundingBox)) {
                if (!outLineOfSight.contains(mapTile1, false)) {
                    outLineOfSight.add(mapTile1);
                }
            }
        }
    }

    public static void getLineOfSightForTiles(int x0, int y0, int x1, int y1,
                                         Array<IntVector2> outLineOfSight) {
        // For identical tiles the output array is left untouched rather than cleared.
        if (x0 == x1 && y0 == y1) return;
        Ray2D ray = getLineOfSightRay(x0,y0,x1,y1);
        getLineForRay(x0, y0, x1, y1, outLineOfSight, ray);
    }

    private static void getLineForRay(int x0, int y0, int x1, int y1,
                                             final Array<IntVector2> line, final Ray2D ray) {
        line.clear();

        final MapTile triggerMapTile = new MapTile(0,0);
        final BoundingBox2D boundingBox2D = new BoundingBox2D();

        Line.stepBresenhamLine(x0,y0,x1,y1, new BresenhamLineVisitor() {

            @Override
            public void beginVisit() {
                // does nothing
            }

            @Override
            public void endVisit() {
                // Does nothing
            }

            @Override
            public boolean step(int x, int y, Line.BresenhamPixel pixel) {
                // The first tile is always kept, and so are tiles the ray crosses. The end tile is
                // kept even when the ray misses it. A missed in-between tile is replaced by
                // whichever of its neighbours the ray crosses.
                if (pixel == Line.BresenhamPixel.First) {
                    line.add(new IntVector2(x,y));
                } else {
                    // Uses a plain 32-pixel box with no enlargement, unlike the neighbour checks.
                    boundingBox2D.setupFromMapTile(x, y, 0.0f);
                    if (Ray2D.intersectRayBoundsFast(ray, boundingBox2D)) {
                        line.add(new IntVector2(x,y));
                    } else if (pixel != Line.BresenhamPixel.Last) {
                        triggerMapTile.set(x,y);
                        addNeighboursForRay(triggerMapTile, ray, boundingBox2D, line);
                    } else {
                        line.add(new IntVector2(x,y));
                    }
                }
                return true;
            }
        });
    }

    private static boolean isNeighbourBlockedForRay(MapTile mapTile, Ray2D ray, BoundingBox2D boundingBox) {
        MapTile[] neighbours = new MapTile[] { null, null, null, null, null, null, null, null };
        mapTile.queryNeigbourTiles(neighbours);
        for (MapTile mapTile1 : neighbours) {
            boolean blocksLineOfSight = MapTile.blocksLineOfSight(mapTile1.x, mapTile1.y);
            float extraBoundingSize = 0.5f;
            float extraZ = 0.0f;
            if (blocksLineOfSight) {
                extraBoundingSize = 5.0f;
            }
            boundingBox.setupFromMapTile(mapTile1.x, mapTile1.y, extraBoundingSize, extraZ);
            if (Ray2D.intersectRayBoundsFast(ray, boundingBox)) {
                // Only a blocking neighbour hit by the ray counts. The box passed in is
                // overwritten for each neighbour.
                if (blocksLineOfSight) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isLineBlockedForRay(int x0, int y0, int x1, int y1, final Ray2D ray) {
        final MapTile triggerMapTile = new MapTile(0,0);
        final BoundingBox2D boundingBox2D = new BoundingBox2D();

        Line.stepBresenhamLine(x0,y0,x1,y1, new BresenhamLineVisitor() {

            @Override
            public void beginVisit() {
                // does nothing
            }

            @Override
            public void endVisit() {
                // Does nothing
            }

            @Override
            public boolean step(int x, int y, Line.BresenhamPixel pixel) {
                // Afterwards triggerMapTile holds the last tile visited, which the return
                // statement compares with the target.
                triggerMapTile.set(x,y);
                boolean blocksLineOfSight = MapTile.blocksLineOfSight(x,y);
                float extraBoundingSize = 0.5f;
                float extraZ = 0.0f;
                if (blocksLineOfSight) {
                    extraBoundingSize = 5.0f;
                }
                boundingBox2D.setupFromMapTile(x, y, extraBoundingSize, extraZ);

                // A blocking tile's box reaches a further 10 pixels in +y on top of the 5-pixel
                // enlargement.
                if (blocksLineOfSight)
                    boundingBox2D.max.y += 10.0f;

                // A hit on a blocking tile, or on a free tile with a blocking neighbour, stops the
                // walk. On a miss, the start tile stops it if the tile or a neighbour blocks, and
                // in-between tiles stop it on a blocking neighbour. A missed end tile never stops
                // it.
                if (Ray2D.intersectRayBoundsFast(ray, boundingBox2D)) {
                    if (blocksLineOfSight) {
                        return false;
                    } else if (isNeighbourBlockedForRay(triggerMapTile, ray, boundingBox2D)) {
                        return false;
                    }
                } else {
                    if (pixel == BresenhamPixel.First) {
                        if (MapTile.blocksLineOfSight(x,y)) {
                            return false;
                        }
                        if (isNeighbourBlockedForRay(triggerMapTile, ray, boundingBox2D)) {
                            return false;
                        }
                    } else if (pixel != BresenhamPixel.Last) {
                        if (isNeighbourBlockedForRay(triggerMapTile, ray, boundingBox2D)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // Counts as blocked when the walk stopped short of (x1,y1). A stop on the end tile itself
        // counts as not blocked.
        return triggerMapTile.x != x1 || triggerMapTile.y != y1;
    }

    public static Ray2D getLineOfSightRay(int x0, int y0, int x1, int y1) {
        MapTile.Direction[] directions = new MapTile.Direction[]{ null, null };
        MapTile.getDirection(x0,y0,x1,y1, directions);
        float rayEndX = 12.0f *(MapTile.containsDirection(directions, MapTile.Direction.WEST) ? -1.0f :
                MapTile.containsDirection(directions, MapTile.Direction.EAST) ? 1.0f : 0.0f);
        float rayEndY = 12.0f*(MapTile.containsDirection(directions, MapTile.Direction.SOUTH) ? 1.0f :
                MapTile.containsDirection(directions, MapTile.Direction.NORTH) ? -1.0f : 0.0f);

        float rayEndXOffset = 0.0f;
        float rayEndYOffset = 0.0f;
        // The ray runs from tile centre to tile centre in pixels, so tile (2,3) gives origin
        // (80,112).
        return new Ray2D(x0*32+16+Math.round(rayEndXOffset),
                y0*32+16+Math.round(rayEndYOffset),
                x1*32+16+Math.round(rayEndXOffset),
                y1*32+16+Math.round(rayEndYOffset));
    }

    public static boolean canTileSeeTileOnLineOfSight(int x0, int y0, int x1, int y1) {
        // A tile always sees itself.
        if (x0 == x1 && y0 == y1) return true;
        Ray2D ray = getLineOfSightRay(x0,y0,x1,y1);
        return !isLineBlockedForRay(x0,y0,x1,y1, ray);
    }

    /**
     * step returns false to end the walk early.
     */
    public static interface BresenhamLineVisitor {
        public void beginVisit();
        public boolean step(int x, int y, BresenhamPixel pixel);
        public void endVisit();
    }

    /**
     * Boxes start at the tile's pixel corner and grow only toward +x and +y. extraSize widens both
     * axes, while extraHeight adds to max.y alone.
     */
    public static class BoundingBox2D {
        Vector2 max = new Vector2();
        Vector2 min = new Vector2();

        private void setupFromMapTile(int x, int y, float extraSize) {
            min.x = x*32.0f;
            min.y = y*32.0f;
            max.x = x*32.0f+(32.0f+extraSize);
            max.y = y*32.0f+(32.0f+extraSize);
        }

        public void setupFromMapTile(int x, int y, float extraSize, float extraHeight) {
            min.x = x*32.0f;
            min.y = y*32.0f;
            max.x = x*32.0f+(32.0f+extraSize);
            max.y = y*32.0f+(32.0f+extraSize);
            max.y += extraHeight;
        }
    }

    public static class Ray2D {
        Vector2 origin;
        Vector2 direction;

        public Ray2D(Vector2 origin, Vector2 direction) {
            this.origin = new Vector2(origin);
            // The direction is normalised, and the origin is copied so that later changes to the
            // caller's vector do not move the ray.
            this.direction = new Vector2(direction).nor();
        }

        public Ray2D(int x0, int y0, int x1, int y1) {
            origin = new Vector2(x0,y0);
            direction = new Vector2(x1-x0,y1-y0).nor();
        }

        /**
         * Slab test that treats the ray as a half-line from its origin with no far end. A box is
         * hit when the x and y entry/exit intervals overlap and the exit is not behind the origin.
         */
        public static boolean intersectRayBoundsFast(Ray2D r, BoundingBox2D b) {
            float revDirX = 0.0f;
            // A near-zero component uses Float.MAX_VALUE as its reciprocal, so that axis gives a
            // huge interval. Example: origin (80,112), direction (1,0) and tile (3,3) with box
            // (96,96)-(128,128). Then x gives 16..48 and y overflows to -Infinity..+Infinity, so
            // enter is 16, exit is 48, and the box is hit.
            if (Math.abs(r.direction.x) < 0.001f)
                revDirX = Float.MAX_VALUE;
            else
                revDirX = 1.0f/r.direction.x;

            float revDirY = 0.0f;
            if (Math.abs(r.direction.y) < 0.001f)
                revDirY = Float.MAX_VALUE;
            else
                revDirY = 1.0f/r.direction.y;

            float tAtMin = (b.min.x-r.origin.x)*revDirX;
            float tAtMax = (b.max.x-r.origin.x)*revDirX;

            float enterX = 0.0f;
            float exitX = 0.0f;
            if (tAtMin < tAtMax) {
                enterX = tAtMin;
                exitX = tAtMax;
            } else {
                enterX = tAtMax;
                exitX = tAtMin;
            }

            float enterY = 0.0f;
            float exitY = 0.0f;

            tAtMin = (b.min.y-r.origin.y)*revDirY;
            tAtMax = (b.max.y-r.origin.y)*revDirY;

            if (tAtMin > tAtMax) {
                enterY = tAtMax;
                exitY = tAtMin;
            } else {
                enterY = tAtMin;
                exitY = tAtMax;
            }


            float enter = enterX > enterY ? enterX : enterY;
            float exit = exitX < exitY ? exitX : exitY;

            // exit >= 0 rejects boxes lying wholly behind the origin. Boxes beyond the target tile
            // still count as hits.
            return exit >= 0 && exit >= enter;
        }

    }
}
