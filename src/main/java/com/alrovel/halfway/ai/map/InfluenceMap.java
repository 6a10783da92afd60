/*
 * Abstract grid of influence values laid over a TileMap, where each tile holds an
 * AbstractInfluenceValue that subclasses create in initializeValues and age in decay. Every
 * off-grid coordinate maps to the single outOfBoundsValue, and the stamping code finds off-grid
 * tiles by comparing against that object. A stamp first passes the stamp-mode gate and is then
 * written according to the StampValueMode. Circle stamps and queries run in InfluenceMapStamp and
 * InfluenceMapQuery, which call back into stampTile, shouldStampValue and hasPath. render reads
 * the range found by determineMinMax, so that must run first.
 */
package com.alrovel.halfway.ai.map;

import com.badlogic.gdx.graphics.Color;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.map.TileMap;
import com.alrovel.halfway.pathfinder.Cell;
import com.alrovel.halfway.renderer.DebugRenderer;

public abstract class InfluenceMap<T> extends TileMap
{
    /**
     * Base tint for render: its red, green and blue are scaled per tile by the normalized value,
     * and its alpha is used unchanged.
     */
    public Color debugColor = new Color(0.f, 0.f, 0.75f, 0.3f);
    /**
     * Scratch color overwritten for each drawn tile, so render allocates no Color per tile.
     */
    private Color debugRenderColor = new Color(0.f, 0.f, 0.75f, 0.3f);
    /**
     * Written only by determineMinMax; render divides by maxValue minus minValue, so both stay
     * stale until that runs.
     */
    private float minValue;
    private float maxValue;
    /**
     * Indexed [tx][ty] and filled by the subclass in initializeValues.
     */
    protected AbstractInfluenceValue[][] values;
    /**
     * Single shared cell handed out for every off-grid coordinate; stampValueValidate and
     * shouldStampValue test it by identity to skip such tiles.
     */
    protected AbstractInfluenceValue outOfBoundsValue;

    /**
     * StampAllways stamps every in-grid tile; StampWalkable also requires a walkable tile and, for
     * quad and circle stamps, a path from the stamp center.
     */
    public static enum StampMode
    {
        StampAllways,
        StampWalkable
    }
    /**
     * Package-visible so InfluenceMaps can set it directly; there is no setter.
     */
    StampMode stampMode = StampMode.StampWalkable;

    /**
     * Picks which AbstractInfluenceValue write stampValue calls for each stamped tile.
     */
    public static enum StampValueMode
    {
        StampAdditive,
        StampMax,
        StampSet
    }

    /**
     * This class only writes the mode, in setDecayValue; decay itself is abstract.
     */
    public static enum DecayValueMode
    {
        None,
        Reset,
        UseDecayValue
    }
    /**
     * With InfluenceValue cells, the StampMax default makes overlapping stamps keep the
     * larger-magnitude weight.
     */
    private StampValueMode stampValueMode = StampValueMode.StampMax;
    DecayValueMode decayValueMode = DecayValueMode.UseDecayValue;

    /**
     * The subclass must create this before setDecayValue is called, because that method writes
     * into it with stampSet.
     */
    protected AbstractInfluenceValue decayValue;

    /**
     * initializeValues runs after this class's field initializers but before any subclass field
     * initializers, so it cannot rely on subclass fields being set.
     */
    public InfluenceMap(int width, int height)
    {
        super(width, height);
        initializeValues();
    }

    /**
     * visit calls beginVisit once, then visitTile for each tile, then endVisit. A true result from
     * visitTile ends the scan early.
     */
    public interface AbstractMapVisitor<T>
    {
        void beginVisit(InfluenceMap<T> map);
        void endVisit(InfluenceMap<T> map);
        boolean visitTile(InfluenceMap<T> map, int tx, int ty);
    }

    protected abstract void initializeValues();
    public abstract void decay();
    /**
     * Looked up through the global Game.world on every call, so it follows whichever map is
     * current.
     */
    private static CollisionMap getCollisionMap() { return Game.world.getMap().getCollisionMap(); }

    /**
     * Checks both axes; for example (-1, 0) or (width, 0) returns outOfBoundsValue instead of
     * throwing.
     */
    public AbstractInfluenceValue getValue(int tx, int ty)
    {
        if (tx >= 0 && tx < width && ty >= 0 && ty < height)
            return values[tx][ty];

        return outOfBoundsValue;
    }

    /**
     * Clears only in-grid tiles; this loop never reaches outOfBoundsValue.
     */
    public void reset()
    {
        for (int ty = 0; ty < height; ++ty)
            for (int tx = 0; tx < width; ++tx)
                getValue(tx, ty).reset();
    }

    /**
     * Walks rows in order, ty outer and tx inner. The second stop check carries the inner break
     * out of the row loop, and endVisit runs whether or not the scan stopped early.
     */
    public void visit(AbstractMapVisitor<T> visitor)
    {
        visitor.beginVisit(this);

        boolean stop = false;
        for (int ty = 0; ty < height; ++ty)
        {
            for (int tx = 0; tx < width; ++tx)
            {
                stop = visitor.visitTile(this, tx, ty);

                if (stop)
                    break;
            }

            if (stop)
                break;
        }

        visitor.endVisit(this);
    }

    /**
     * Starts from the opposite extremes so the first tile sets both bounds. On a map with no
     * tiles, maxValue stays -Float.MAX_VALUE and minValue stays Float.MAX_VALUE.
     */
    public void determineMinMax()
    {
        maxValue = -Float.MAX_VALUE;
        minValue = Float.MAX_VALUE;

        for (int ty = 0; ty < height; ++ty)
        {
            for (int tx = 0; tx < width; ++tx)
            {
                float f = getValue(tx, ty).getFloat();
                maxValue = Math.max(maxValue, f);
                minValue = Math.min(minValue, f);
            }
        }
    }

    /**
     * Single-tile stamp: off-grid tiles are dropped, and under StampWalkable so are unwalkable
     * ones. No path check is made.
     */
    public void stampTile(int tx, int ty, float weight)
    {
        stampValueValidate(tx, ty, weight);
    }

    public boolean isWalkable(int tx, int ty)
    {
        return AIHelper.isWalkableTile(tx, ty);
    }

    /**
     * Adjacent targets, including the start tile itself, skip path search and only need to be
     * walkable. Otherwise a path length of 0 counts as no path, so only lengths 1 through
     * maxLength pass. For example, from (3,3) to (6,3) with maxLength 4, a length of 3 passes and
     * a length of 5 fails.
     */
    public boolean hasPath(int startX, int startY, int targetX, int targetY, int maxLength)
    {
        if (Math.abs(startX - targetX) <= 1 && Math.abs(startY - targetY) <= 1)
            return isWalkable(targetX, targetY);

        int pathLength = getCollisionMap().findPathLength(null, Cell.CellMode.InfluenceMap, startX, startY, targetX, targetY);
        return (pathLength != 0 && pathLength <= maxLength);
    }

    /**
     * For an InfluenceValue starting at 0, stamping one tile twice with 2 gives 4 under
     * StampAdditive and 2 under StampMax or StampSet.
     */
    private void stampValue(AbstractInfluenceValue stampValue, float weight)
    {
        switch (stampValueMode)
        {
            case StampAdditive:
                stampValue.stampAdditive(weight);
                break;
            case StampMax:
                stampValue.stampMax(weight);
                break;
            case StampSet:
                stampValue.stampSet(weight);
                break;
        }
    }

    /**
     * Same gate as shouldStampValue, followed by the write.
     */
    private void stampValueValidate(int tx, int ty, float weight)
    {
        if (getValue(tx, ty) != outOfBoundsValue)
        {
            if (stampMode == StampMode.StampAllways)
                stampValue(getValue(tx, ty), weight);
            else if (isWalkable(tx, ty))
                stampValue(getValue(tx, ty), weight);
        }
    }

    /**
     * Boolean form of the stampTile gate, used by stampQuad and InfluenceMapStamp before their own
     * path test.
     */
    public boolean shouldStampValue(int tx, int ty)
    {
        if (getValue(tx, ty) != outOfBoundsValue)
        {
            if (stampMode == StampMode.StampAllways)
                return true;
            else if (isWalkable(tx, ty))
                return true;
        }

        return false;
    }

    /**
     * Stamps a square of side 2*radius+1 centred on (cx, cy); for cx=5 and radius=2, the columns
     * run from 3 to 7. Under StampWalkable each tile also needs a path from the center no longer
     * than 2*radius. Every tile gets the same unscaled weight.
     */
    public void stampQuad(int cx, int cy, int radius, float weight)
    {
        // A negative radius is treated as its magnitude.
        if (radius < 0)
            radius *= -1;

        int startx = cx - radius;
        int endx = startx + radius * 2 + 1;

        int starty = cy - radius;
        int endy = starty + radius * 2 + 1;

        for (int ty = starty; ty < endy; ++ty)
        {
            for (int tx = startx; tx < endx; ++tx)
            {
                if (shouldStampValue(tx, ty))
                {
                    if (stampMode == StampMode.StampAllways)
                        stampValue(getValue(tx, ty), weight);
                    else if (hasPath(cx, cy, tx, ty, radius * 2))
                        stampValue(getValue(tx, ty), weight);
                }
            }
        }
    }

    /**
     * Radius 0 stamps only the center tile; any other radius lets InfluenceMapStamp scale the
     * weight by distance.
     */
    public void stampCircle(int cx, int cy, int radius, float weight)
    {
        if (radius < 0)
            radius *= -1;
        else if (radius == 0)
        {
            stampTile(cx, cy, weight);
            return;
        }

        InfluenceMapStamp.stampCircle(this, cx, cy, radius, weight);
    }

    /**
     * Like stampCircle, but every tile must be walkable even under StampAllways; radius 0 checks
     * only the center.
     */
    public void stampWalkableCircle(int cx, int cy, int radius, float weight)
    {
        if (radius < 0)
            radius *= -1;
        else if (radius == 0)
        {
            if (AIHelper.isWalkableTile(cx, cy))
                stampTile(cx, cy, weight);

            return;
        }

        InfluenceMapStamp.stampWalkableCircle(this, cx, cy, radius, weight);
    }

    /**
     * Radius 0 returns the raw center value with no walkability, distance or path handling. Other
     * radii return the distance-weighted maximum, or negative infinity when no tile qualifies.
     */
    public float queryMaxInfluenceInCircle(int cx, int cy, int radius, boolean hasPath)
    {
        if (radius < 0)
            radius *= -1;
        else if (radius == 0)
            return getValue(cx, cy).getFloat();

        return InfluenceMapQuery.queryMaxInfluenceInCircle(this, cx, cy, radius, hasPath);
    }

    /**
     * (-1, -1) is the no-tile result: it is returned for radius 0 here and by the query when no
     * positive tile qualifies.
     */
    public MapTile queryMaxInfluenceTileInCircle(int cx, int cy, int radius, boolean hasPath)
    {
        MapTile tile = new MapTile(-1, -1);
        if (radius < 0)
            radius *= -1;
        else if (radius == 0)
            return tile;

        return InfluenceMapQuery.queryMaxInfluenceTileInCircle(this, cx, cy, radius, hasPath);
    }

    /**
     * Mirror of the max-tile query that picks the smallest positive value; radius 0 also yields
     * (-1, -1).
     */
    public MapTile queryMinInfluenceTileInCircle(int cx, int cy, int radius, boolean hasPath)
    {
        MapTile tile = new MapTile(-1, -1);
        if (radius < 0)
            radius *= -1;
        else if (radius == 0)
            return tile;

        return InfluenceMapQuery.queryMinInfluenceTileInCircle(this, cx, cy, radius, hasPath);
    }

    /**
     * Each nonzero value is divided by the range without subtracting minValue. With min 0 and max
     * 4, a tile holding 2 gives f = 0.5, which is half of debugColor's red, green and blue.
     */
    public void render()
    {
        float valueRange = maxValue - minValue;

        DebugRenderer.instance().beginFilledMapShapes();

        for (int ty = 0; ty < height; ++ty)
        {
            for (int tx = 0; tx < width; ++tx)
            {
                float f = getValue(tx, ty).getFloat();
                // Tiles holding zero are not drawn.
                if (f != 0)
                {
                    f /= valueRange;
                    debugRenderColor.r = debugColor.r * f;
                    debugRenderColor.g = debugColor.g * f;
                    debugRenderColor.b = debugColor.b * f;
                    debugRenderColor.a = debugColor.a;
                    DebugRenderer.instance().renderCircleAtTile(tx, ty, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
                }
            }
        }

        DebugRenderer.instance().endFilledMapShapes();
    }

    public StampMode getStampMode() { return stampMode; }
    public StampValueMode getStampValueMode() { return stampValueMode; }
    public void setStampValueMode(StampValueMode stampValueMode) { this.stampValueMode = stampValueMode; }

    /**
     * Labels every nonzero tile. Whole numbers print without decimals (3.0 shows as 3), and other
     * values print with one decimal (2.46 shows as 2.5).
     */
    public void annotate()
    {
        for (int ty = 0; ty < height; ++ty)
        {
            for (int tx = 0; tx < width; ++tx)
            {
                float f = getValue(tx, ty).getFloat();
                if (f != 0)
                {
                    // The cast truncates toward zero, so the comparison holds only when f has no
                    // fractional part.
                    int x = (int) f;
                    if (x == f) {
                        DebugRenderer.instance().renderTextAtTileCentered(String.format("%d", x), tx, ty);
                    }
                    else {
                        DebugRenderer.instance().renderTextAtTileCentered(String.format("%.01f", f), tx, ty);
                    }
                }
            }
        }
    }

    protected AbstractInfluenceValue getDecayValue() { return decayValue; }
    /**
     * Writes decayF into decayValue and switches to UseDecayValue, replacing any None or Reset set
     * earlier.
     */
    public void setDecayValue(float decayF)
    {
        getDecayValue().stampSet(decayF);
        decayValueMode = DecayValueMode.UseDecayValue;
    }

}
