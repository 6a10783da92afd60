/*
 * Builds a thick polyline as a chain of textured quads from a list of integer points. For two
 * points it emits one rectangle offset by thickness on both sides of the line. For more points it
 * computes a pair of outline points at every vertex, mitered where the offset edges of
 * neighbouring segments meet, and joins consecutive pairs into quads. Quads come from a fixed pool
 * of PolyShapeImage actors reused on every rebuild, and each quad is colored by comparing its
 * index with the current human unit's agility.
 */
package com.alrovel.halfway.ui.newUI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.utils.IntVector2;

public class PathActor extends Group {

    private Array<float[]> pathSegments = new Array<float[]>();

    private static final int MAX_SEGMENTS = 32;

    /**
     * The pool is filled in the constructor and reused by buildPath, so rebuilding a path creates
     * no new quad actors.
     */
    private PolyShapeImage[] segments = new PolyShapeImage[MAX_SEGMENTS];



    /**
     * Scratch vectors for the two offset directions, overwritten on each step.
     */
    private Vector2[] normals = new Vector2[]{
            new Vector2(),
            new Vector2()
    };

    public PathActor(Drawable d, Array<IntVector2> segs, Color startColor, Color endColor, float thickness) {
        for (int i = 0; i < MAX_SEGMENTS; i++) segments[i] = new PolyShapeImage();
        buildPath(d, segs, startColor, endColor, thickness);
    }

    public void buildPath(Drawable d, Array<IntVector2> points, Color startColor, Color endColor, float thickness) {
        // The previous quads are detached before reuse; a list of fewer than two points leaves the
        // actor empty.
        clearChildren();
        pathSegments.clear();

        if (points.size == 2) {
            IntVector2 p0 = points.first();
            IntVector2 p1 = points.get(1);

            float dx = p1.x - p0.x;
            float dy = p1.y - p0.y;

            // Both perpendiculars of the direction, scaled to thickness, give the rectangle's
            // sides. For example, from (0,0) to (10,0) with thickness 2, the corners are (0,2),
            // (0,-2), (10,-2), (10,2).
            normals[0].set(-dy, dx);
            normals[1].set(dy, -dx);

            normals[0].nor().scl(thickness);
            normals[1].nor().scl(thickness);

            segments[0].set(d
                    , p0.x + normals[0].x, p0.y + normals[0].y
                    , p0.x + normals[1].x, p0.y + normals[1].y
                    , p1.x + normals[1].x, p1.y + normals[1].y
                    , p1.x + normals[0].x, p1.y + normals[0].y);
            addActor(segments[0]);
        } else if (points.size > 2) {
            //build points
            Array<Vector2> realPoints = new Array<Vector2>();

            // Each window of three points p0, p1, p2 adds the outline pair at p1. The first window
            // also adds the pair at p0 and the last adds the pair at p2, so n points yield 2n
            // outline points.
            for (int i = 0; i < points.size - 2; i++) {
                IntVector2 p0 = points.get(i);
                IntVector2 p1 = points.get(i + 1);
                IntVector2 p2 = points.get(i + 2);
                normals[0].set((p1.x - p0.x), (p1.y - p0.y));
                normals[1].set((p2.x - p1.x), (p2.y - p1.y));

                perpen(normals[0]);//N
                perpen(normals[1]);//M
                normals[0].nor();
                normals[1].nor();

                normals[0].scl(thickness);
                normals[1].scl(thickness);

                Vector2 intersection = new Vector2();
                // This intersects the two offset edges on the same side so the corner at p1
                // becomes the miter point. When the edges are parallel, cut is false and the plain
                // offset at p1 is used.
                boolean cut = Intersector.intersectLines(new Vector2(p0.x + normals[0].x, p0.y + normals[0].y)
                        , new Vector2(p1.x + normals[0].x, p1.y + normals[0].y)
                        , new Vector2(p2.x + normals[1].x, p2.y + normals[1].y)
                        , new Vector2(p1.x + normals[1].x, p1.y + normals[1].y)
                        , intersection);
                // The miter offset from p1 is mirrored to get the opposite side's corner.
                Vector2 intersectionRegion = new Vector2(intersection.x - p1.x, intersection.y - p1.y);
                if (i == 0) {
                    //start
                    realPoints.add(new Vector2(p0.x + normals[0].x, p0.y + normals[0].y));
                    realPoints.add(new Vector2(p0.x - normals[0].x, p0.y - normals[0].y));
                }
                if (cut) {
                    realPoints.add(new Vector2(p1.x + intersectionRegion.x, p1.y + intersectionRegion.y));
                    realPoints.add(new Vector2(p1.x - intersectionRegion.x, p1.y - intersectionRegion.y));
                } else {
                    //flat
                    realPoints.add(new Vector2(p1.x + normals[0].x, p1.y + normals[0].y));
                    realPoints.add(new Vector2(p1.x - normals[0].x, p1.y - normals[0].y));
                }
                if (i == points.size - 3) {
                    //end
                    realPoints.add(new Vector2(p2.x + normals[1].x, p2.y + normals[1].y));
                    realPoints.add(new Vector2(p2.x - normals[1].x, p2.y - normals[1].y));
                }
            }
            // tSeg counts quads built. Each loop step joins outline pairs (i, i+1) and (i+2, i+3)
            // into the quad segments[i]; i advances by 2 and stays below MAX_SEGMENTS, so at most
            // 16 quads come out.
            int tSeg = 0;
            //Build segments
            for (int i = 0; i < Math.min(realPoints.size - 2, MAX_SEGMENTS); i += 2) {
                Vector2 p0 = realPoints.get(i);
                Vector2 p1 = realPoints.get(i + 1);
                Vector2 p2 = realPoints.get(i + 2);
                Vector2 p3 = realPoints.get(i + 3);

                // The signs of these cross products choose which of four corner orders is handed
                // to the quad, depending on which side each outline point lies on.
                boolean winding = signedArea(p0, p1, p2) < 0;
                boolean winding2 = signedArea(p1, p0, p2) < 0;
                boolean winding3 = signedArea(p1, p0, p3) < 0;
                if (winding) {
                    segments[i].set(d
                            , p0.x, p0.y
                            , p1.x, p1.y
                            , p2.x, p2.y
                            , p3.x, p3.y);
                } else if (winding2) {
                    segments[i].set(d
                            , p1.x, p1.y
                            , p0.x, p0.y
                            , p2.x, p2.y
                            , p3.x, p3.y);
                } else if (winding3) {
                    segments[i].set(d
                            , p1.x, p1.y
                            , p0.x, p0.y
                            , p3.x, p3.y
                            , p2.x, p2.y);
                } else {
                    segments[i].set(d
                            , p0.x, p0.y
                            , p1.x, p1.y
                            , p3.x, p3.y
                            , p2.x, p2.y);
                }

                Color segmentStart;
                Color segmentEnd;

                // Quads before index agility take startColor, those after take endColor, and the
                // quad at exactly that index blends from start to end. For example, agility 3
                // gives quads 0–2 in start color, quad 3 as a gradient, and quad 4 onward in end
                // color.
                if(tSeg < Game.data.currentHumanUnit.agility)
                {
                    segmentStart = startColor;
                    segmentEnd = startColor;
                }
                else if(tSeg > Game.data.currentHumanUnit.agility)
                {
                    segmentStart = endColor;
                    segmentEnd = endColor;
                }
                else
                {
                    segmentStart = startColor;
                    segmentEnd = endColor;
                }
                // The first quad starts at alpha 0, and the quad using the final outline pair ends
                // at alpha 0, so the path fades at its tips.
                segments[i].setStartColor(segmentStart, i > 0 ? segmentStart.a : 0);
                segments[i].setEndColor(segmentEnd, i < realPoints.size - 4 ? segmentEnd.a : 0);

                addActor(segments[i]);
                tSeg++;
            }
        }
    }


    /**
     * Returns twice the signed area of triangle p1 p2 p3 (the 2D cross product): positive for a
     * counterclockwise turn, zero when collinear.
     */
    public double signedArea(IntVector2 p1, IntVector2 p2, IntVector2 p3) {
        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
    }

    public double signedArea(Vector2 p1, Vector2 p2, Vector2 p3) {
        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * Rotates the vector 90 degrees counterclockwise in place, so (1,0) becomes (0,1).
     */
    public void perpen(Vector2 d) {
        d.set(-d.y, d.x);
    }
}
