/*
 * Three read-only scans over a filled circle of tiles on an InfluenceMap: a distance-weighted
 * maximum, the tile with the largest value, and the tile with the smallest positive value. Each
 * public method builds a fresh visitor, sets its map and checkWalkTo flag, and hands it to
 * Circle.visitFilledCircle. visitPixel relies on the center and radius that beginVisit stores.
 * Only values above zero are considered. With checkWalkTo set, a candidate must be reachable from
 * the center by a path of at most 2*radius, and the two tile scans also reject tiles where a unit
 * stands.
 */
package com.alrovel.halfway.ai.map;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.math.Circle;
import com.alrovel.halfway.map.MapTile;

public class InfluenceMapQuery
{
    /**
     * Each positive value on a walkable tile is scaled by 1 minus its distance over radius. With
     * radius 4, a value of 10 two tiles away counts as 5, and a tile at the rim counts as 0.
     */
    private static class InfluenceCircleNoiseQuery<T> implements Circle.BresenhamCircleVisitorInterface
    {
        private InfluenceMap<T> map;

        int cx;
        int cy;
        int radius;
        float maxValue = Float.NEGATIVE_INFINITY;
        boolean checkWalkTo;
        Vector2 pos = new Vector2();
        Vector2 center = new Vector2();

        @Override public void beginVisit(int cx, int cy, int radius) { this.cx = cx; this.cy = cy; this.radius = radius; }
        @Override public void endVisit() { }
        @Override
        public boolean visitPixel(int x, int y)
        {
            // Unwalkable tiles are skipped here whatever checkWalkTo is.
            if (!AIHelper.isWalkableTile(x, y))
                return false;

            pos.set(x + 0.5f, y + 0.5f);
            // center is set again on every call because Vector2.sub changes it in place.
            center.set(cx + 0.5f, cy + 0.5f);
            float distanceScalar = center.sub(pos).len() / radius;
            float value = map.getValue(x, y).getFloat();
            if (value > 0)
            {
                float thisMaxValue = Math.max(maxValue, value * (1.f - distanceScalar));
                // hasPath runs only for tiles that would raise the result.
                if (thisMaxValue > maxValue)
                {
                    if (checkWalkTo)
                    {
                        if (getMap().hasPath(cx, cy, x, y, radius * 2))
                            maxValue = thisMaxValue;
                    }
                    else
                        maxValue = thisMaxValue;
                }
            }

            return false;
        }

        public InfluenceMap<T> getMap() { return map; }
        public void setMap(InfluenceMap<T> map) { this.map = map; }
    }

    /**
     * Finds the tile with the largest positive value. Ties go to a tile farther from the center
     * than any tile accepted so far, because maxDistanceScalar keeps the largest accepted distance
     * rather than the winner's. For example, value 5 at distance 1 followed by value 5 at distance
     * 3 ends on the second tile.
     */
    private static class InfluenceCircleTileMaxValueQuery<T> implements Circle.BresenhamCircleVisitorInterface
    {
        private InfluenceMap<T> map;

        int cx;
        int cy;
        int radius;
        float maxValue = Float.NEGATIVE_INFINITY;
        /**
         * Raw distance in tiles, unlike the normalized scalar in the weighted query.
         */
        float maxDistanceScalar = Float.NEGATIVE_INFINITY;
        boolean checkWalkTo;
        Vector2 pos = new Vector2();
        Vector2 center = new Vector2();
        /**
         * Stays (-1, -1) when no tile is accepted.
         */
        MapTile tile = new MapTile(-1, -1);

        @Override public void beginVisit(int cx, int cy, int radius) { this.cx = cx; this.cy = cy; this.radius = radius; }
        @Override public void endVisit() { }
        @Override
        public boolean visitPixel(int x, int y)
        {
            float value = map.getValue(x, y).getFloat();
            if (value > 0)
            {
                pos.set(x + 0.5f, y + 0.5f);
                center.set(cx + 0.5f, cy + 0.5f);
                float distanceScalar = center.sub(pos).len();
                float currentMaxValue = maxValue;
                float thisMaxValue = Math.max(maxValue, value);
                float thisMaxDistanceScalar = Math.max(maxDistanceScalar, distanceScalar);

                boolean isNewTile = false;
                if (thisMaxValue > currentMaxValue)
                {
                    if (checkWalkTo)
                    {
                        // A tile holding a unit is rejected even if it is reachable.
                        if (!AIHelper.isUnitAtTile(x, y) && getMap().hasPath(cx, cy, x, y, radius * 2))
                            isNewTile = true;
                    }
                    else
                        isNewTile = true;
                }
                else if (thisMaxValue == currentMaxValue && thisMaxValue == value && maxDistanceScalar < thisMaxDistanceScalar)
                {
                    if (checkWalkTo)
                    {
                        if (!AIHelper.isUnitAtTile(x, y) && getMap().hasPath(cx, cy, x, y, radius * 2))
                            isNewTile = true;
                    }
                    else
                        isNewTile = true;
                }

                if (isNewTile)
                {
                    maxDistanceScalar = thisMaxDistanceScalar;
                    maxValue = thisMaxValue;
                    tile.x = x;
                    tile.y = y;
                }
            }

            return false;
        }

        public InfluenceMap<T> getMap() { return map; }
        public void setMap(InfluenceMap<T> map) { this.map = map; }
    }

    /**
     * Finds the tile with the smallest value above zero, so tiles at zero or below are never
     * chosen. Ties are broken toward greater distance exactly as in the max-tile query.
     */
    private static class InfluenceCircleTileMinValueQuery<T> implements Circle.BresenhamCircleVisitorInterface
    {
        private InfluenceMap<T> map;

        int cx;
        int cy;
        int radius;
        /**
         * Starting at positive infinity lets the first positive value always count as smaller.
         */
        float minValue = Float.POSITIVE_INFINITY;
        float maxDistanceScalar = Float.NEGATIVE_INFINITY;
        boolean checkWalkTo;
        Vector2 pos = new Vector2();
        Vector2 center = new Vector2();
        MapTile tile = new MapTile(-1, -1);

        @Override public void beginVisit(int cx, int cy, int radius) { this.cx = cx; this.cy = cy; this.radius = radius; }
        @Override public void endVisit() { }
        @Override
        public boolean visitPixel(int x, int y)
        {
            float value = map.getValue(x, y).getFloat();
            if (value > 0)
            {
                pos.set(x + 0.5f, y + 0.5f);
                center.set(cx + 0.5f, cy + 0.5f);
                float distanceScalar = center.sub(pos).len();
                float currentMinValue = minValue;
                float thisMinValue = Math.min(minValue, value);
                float thisMaxDistanceScalar = Math.max(maxDistanceScalar, distanceScalar);

                boolean isNewTile = false;
                if (thisMinValue < currentMinValue)
                {
                    if (checkWalkTo)
                    {
                        if (!AIHelper.isUnitAtTile(x, y) && getMap().hasPath(cx, cy, x, y, radius * 2))
                            isNewTile = true;
                    }
                    else
                        isNewTile = true;
                }
                else if (thisMinValue == currentMinValue && thisMinValue == value && maxDistanceScalar < thisMaxDistanceScalar)
                {
                    if (checkWalkTo)
                    {
                        if (!AIHelper.isUnitAtTile(x, y) && getMap().hasPath(cx, cy, x, y, radius * 2))
                            isNewTile = true;
                    }
                    else
                        isNewTile = true;
                }

                if (isNewTile)
                {
                    maxDistanceScalar = thisMaxDistanceScalar;
                    minValue = thisMinValue;
                    tile.x = x;
                    tile.y = y;
                }
            }

            return false;
        }

        public InfluenceMap<T> getMap() { return map; }
        public void setMap(InfluenceMap<T> map) { this.map = map; }
    }

    /**
     * Returns Float.NEGATIVE_INFINITY when no tile in the circle qualifies.
     */
    public static <T> float queryMaxInfluenceInCircle(InfluenceMap<T> aMap, int cx, int cy, int radius, boolean checkWalkTo)
    {
        InfluenceCircleNoiseQuery<T> f = new InfluenceCircleNoiseQuery<>();
        f.setMap(aMap);
        f.checkWalkTo = checkWalkTo;
        Circle.visitFilledCircle(f, cx, cy, radius);
        return f.maxValue;
    }

    public static <T> MapTile queryMaxInfluenceTileInCircle(InfluenceMap<T> aMap, int cx, int cy, int radius, boolean checkWalkTo)
    {
        InfluenceCircleTileMaxValueQuery<T> f = new InfluenceCircleTileMaxValueQuery<>();
        f.setMap(aMap);
        f.checkWalkTo = checkWalkTo;
        Circle.visitFilledCircle(f, cx, cy, radius);
        return f.tile;
    }

    public static <T> MapTile queryMinInfluenceTileInCircle(InfluenceMap<T> aMap, int cx, int cy, int radius, boolean checkWalkTo)
    {
        InfluenceCircleTileMinValueQuery<T> f = new InfluenceCircleTileMinValueQuery<>();
        f.setMap(aMap);
        f.checkWalkTo = checkWalkTo;
        Circle.visitFilledCircle(f, cx, cy, radius);
        return f.tile;
    }
}
