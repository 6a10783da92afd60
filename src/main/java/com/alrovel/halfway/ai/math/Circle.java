/*
 * Enumerates the integer points of a circle outline or a filled disk with the midpoint circle
 * algorithm and hands each point to a visitor. The static visit methods create a fresh Circle per
 * call, attach the visitor and wrap the walk in beginVisit/endVisit. The walk steps through one
 * octant and mirrors each step into the others. A tile collector and a debug renderer are the
 * visitors built in here.
 */
package com.alrovel.halfway.ai.math;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.renderer.DebugRenderer;

/** Bresenham's Algorithm for drawing circles and disks
 */
public class Circle {
  /**
   * Clamped radius of the current walk, used by the filled plotting to index rows.
   */
  int radius;
  /**
   * One flag per row offset from -radius to +radius, set once that row has been drawn as a full
   * horizontal run.
   */
  boolean[] hasLine = null;

  /** The BresenhamCircleVisitorInterface is implemented for collecting points to the visited circles. */
  public static interface BresenhamCircleVisitorInterface {
    public void beginVisit(int x0, int y0, int outerRadius);

    /**
     * Called for each point on the visited circle.
     * @param x coord of point on circle
     * @param y coord of point on circle
     * @return ignored by Circle.
     */
    public boolean visitPixel(int x, int y);

    public void endVisit();
  }

  public static Array<MapTile> collectTilesOutline(int x, int y, int outerRadius) {
    CircleMapTileCollector collector = new CircleMapTileCollector();
    visitOutlineCircle(collector, x, y, outerRadius);
    return collector.tiles;
  }

  public static Array<MapTile> collectTilesFilled(int x, int y, int outerRadius) {
    CircleMapTileCollector collector = new CircleMapTileCollector();
    visitFilledCircle(collector, x, y, outerRadius);
    return collector.tiles;
  }

  public static void debugDrawFilled(int x, int y, int outerRadius) {
    Circle.visitFilledCircle(new CircleDebugRenderer(), x, y, outerRadius);
  }

  public static void debugDrawOutline(int x, int y, int outerRadius) {
    CircleDebugRenderer renderer = new CircleDebugRenderer();
    // Changes the default colour (0.6, 0, 0, 0.3) to (0, 0.5, 0, 0.3) for outlines.
    renderer.debugRenderColor.r = 0.0f;
    renderer.debugRenderColor.g = 0.5f;
    Circle.visitOutlineCircle(renderer, x, y, outerRadius);
  }

  /** Helper function for the filledCircle()/outlineCircle() functions. */
  void addPoint(int x, int y)
  {
    visitor.visitPixel(x,y);
  }

  /** Helper function for the filledCircle() function. */
  private final void horizontalLine(int x0, int y, int length)
  {
    for (int x = 0; x < length; x++)
    {
      addPoint(x0 + x, y);
    }
  }

  /**
   * Visits x,y points of a filled circle.
   * @param visitor
   * @param centerX
   * @param centerY
   * @param outerRadius
   */
  public static void visitFilledCircle(BresenhamCircleVisitorInterface visitor,
                                       int centerX, int centerY, int outerRadius) {
    Circle circle = new Circle();
    // The visitor must be attached before plotting, since every point goes through addPoint to it.
    circle.visitor = visitor;
    visitor.beginVisit(centerX, centerY, outerRadius);
    circle.filledCircle(centerX,centerY,outerRadius);
    visitor.endVisit();
  }

  public static void visitOutlineCircle(BresenhamCircleVisitorInterface visitor,
                                       int centerX, int centerY, int outerRadius) {
    Circle circle = new Circle();
    circle.visitor = visitor;
    visitor.beginVisit(centerX, centerY, outerRadius);
    circle.outlineCircle(centerX,centerY,outerRadius);
    visitor.endVisit();
  }

  private BresenhamCircleVisitorInterface visitor;

  private void setPixel(int x, int y) {
    addPoint(x,y);
  }

  /**
   * Draw outline of circle.
   * @param centerX
   * @param centerY
   * @param outerRadius
   */
  private final void outlineCircle(int centerX, int centerY, int outerRadius)
  {
    // Radii of 1 or less, including zero and negative values, are drawn as radius 1.
    final int r = radius = outerRadius <= 1 ? 1 : outerRadius;
    int d = -r;
    int x = r;
    int y = 0;
    while (x >= y)
    {
      plot8Points(centerX, centerY, x, y);
      // y++ + y adds 2y+1 using the old and new y. Once d is non-negative, x-- + x subtracts 2x-1
      // and moves x one step inward.
      d += y++ + y;
      if (d >= 0)
        d -= x-- + x;
    }
  }

  /**
   * Draw filled circle.
   * @param centerX
   * @param centerY
   * @param outerRadius
   */
  private final void filledCircle(int centerX, int centerY, int outerRadius)
  {
    final int r = radius = outerRadius <= 1 ? 1 : outerRadius;
    // Sized 2r+1 so that row offsets -r..r map to indices 0..2r.
    hasLine = new boolean[1 + r*2];
    int d = -r;
    int x = r;
    int y = 0;
    // For r = 3 the loop visits (3,0), (3,1) and (2,2). Rows at offsets 0 and ±1 get runs of 7
    // points, rows at ±2 runs of 5, and rows at ±3 runs of 3.
    while (x >= y)
    {
      plot8FilledPoints(centerX, centerY, x, y);
      d += y++ + y;
      if (d >= 0)
        d -= x-- + x;
    }
  }

  private final void plot8Points(int cx, int cy, int x, int y)
  {
    plot4Points(cx, cy, x, y);
    // When x equals y the swapped call would repeat the same diagonal points, so it is skipped.
    if (x != y) plot4Points(cx, cy, y, x);
  }

  private final void plot8FilledPoints(int cx, int cy, int x, int y)
  {
    plot4PointsFilled(cx, cy, x, y);
    if (x != y) plot4PointsFilled(cx, cy, y, x);
  }

  private final void plot4Points(int cx, int cy, int x, int y)
  {
    setPixel(cx + x, cy + y);
    // Points on an axis are plotted once, because with x == 0 or y == 0 the mirrored copies would
    // land on the same spot.
    if (x != 0) setPixel(cx - x, cy + y);
    if (x != 0 && y != 0)
    {
      setPixel(cx + x, cy - y);
      setPixel(cx - x, cy - y);
    }
    else if (y != 0)
    {
      setPixel(cx + x, cy - y);
    }
  }

  // plot filled points
  private final void plot4PointsFilled(int cx, int cy, int x, int y)
  {
    if (x != 0)
    {
      // cy cancels, so the index is y + radius, which lies in 0..2*radius.
      final int idx = cy + y + radius - cy;
      if (!hasLine[idx])
      {
        hasLine[idx] = true;
        // A length of 2x+1 covers cx-x through cx+x inclusive. A row that is already marked only
        // gets its two end points plotted.
        horizontalLine(cx - x, cy + y, 1 + (cx + x) - (cx - x));
      }
      else
      {
        setPixel(cx - x, cy + y);
        setPixel(cx + x, cy + y);
      }
    }
    else if (radius == 1)
    {
      setPixel(cx + x, cy + y);
    }

    if (x != 0 && y != 0)
    {
      final int idx = cy - y + radius - cy;
      if (!hasLine[idx])
      {
        hasLine[idx] = true;
        horizontalLine(cx - x, cy - y, 1 + (cx + x) - (cx - x));
      }
      else
      {
        setPixel(cx - x, cy - y);
        setPixel(cx + x, cy - y);
      }
    }
    else if (y != 0 && radius == 1)
    {
      setPixel(cx + x, cy - y);
    }
  }

  private static class CircleMapTileCollector implements BresenhamCircleVisitorInterface {

    private Array<MapTile> tiles = new Array<MapTile>();

    @Override
    public void beginVisit(int x0, int y0, int outerRadius) {}

    @Override
    public void endVisit() {}

    @Override
    public boolean visitPixel(int x, int y) {
      try {
        // Adds one new MapTile per visited point. An exception here is printed and the walk goes
        // on.
        tiles.add(new MapTile(x, y));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  private static class CircleDebugRenderer implements BresenhamCircleVisitorInterface {

    Color debugRenderColor = new Color(0.6f, 0.0f, 0.0f, 0.3f);

    @Override
    public void beginVisit(int x, int y, int outerRadius) {
      DebugRenderer.instance().beginFilledMapShapes();
    }

    @Override
    public void endVisit() {
      DebugRenderer.instance().endFilledMapShapes();
    }

    @Override
    public boolean visitPixel(int x, int y) {
      try {
        DebugRenderer.instance().renderCircleAtTile(x, y, 12.8f,
                debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }
}
