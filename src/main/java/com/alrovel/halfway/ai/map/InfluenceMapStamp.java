/*
 * Stamps a distance-falloff value over a filled circle of tiles on an InfluenceMap. Each public
 * method builds a fresh InfluenceCircleStamp, sets its map and peak value, and passes it to
 * Circle.visitFilledCircle. stampWalkableCircle also sets checkWalkable, which drops unwalkable
 * tiles before any other test.
 */
package com.alrovel.halfway.ai.map;

import com.badlogic.gdx.math.Vector2;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.math.Circle;

public class InfluenceMapStamp
{
    private static class InfluenceCircleStamp<T> implements Circle.BresenhamCircleVisitorInterface
    {
        private InfluenceMap<T> map;

        int cx;
        int cy;
        int radius;
        float value = 1;
        boolean checkWalkable = false;

        @Override
        public void beginVisit(int cx, int cy, int radius)
        {
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
        }

        @Override
        public void endVisit()
        {
        }

        @Override
        public boolean visitPixel(int x, int y)
        {
            if (checkWalkable && !AIHelper.isWalkableTile(x, y))
                return false;

            if (getMap().shouldStampValue(x, y))
            {
                boolean stamp = false;
                // Under StampWalkable the tile also needs a path from the center no longer than
                // 2*radius.
                if (getMap().getStampMode() == InfluenceMap.StampMode.StampAllways)
                    stamp = true;
                else if (getMap().hasPath(cx, cy, x, y, radius * 2))
                    stamp = true;

                if (stamp)
                {
                    // Distance between tile centres, divided by radius.
                    float distanceScalar = (new Vector2(cx + 0.5f, cy + 0.5f)).dst(x + 0.5f, y + 0.5f) / radius;
                    // The weight falls linearly from value at the center to 1 at distance radius.
                    // With value 5, radius 4 and a tile 2 away, distanceScalar is 0.5 and the
                    // stamp is 1 + 4 * 0.5 = 3.
                    float stampValue = 1 + (value - 1) * (1 - distanceScalar);
                    // stampTile repeats the bounds and walkability gate, then applies the map's
                    // StampValueMode.
                    getMap().stampTile(x, y, stampValue);
                }
            }

            return false;
        }

        public InfluenceMap<T> getMap()
        {
            return map;
        }

        public void setMap(InfluenceMap<T> map)
        {
            this.map = map;
        }
    }

    public static <T> void stampCircle(InfluenceMap<T> aMap, int cx, int cy, int radius, float value)
    {
        InfluenceCircleStamp<T> stamper = new InfluenceCircleStamp<>();
        stamper.setMap(aMap);
        stamper.value = value;
        Circle.visitFilledCircle(stamper, cx, cy, radius);
    }

    public static <T> void stampWalkableCircle(InfluenceMap<T> aMap, int cx, int cy, int radius, float value)
    {
        InfluenceCircleStamp<T> stamper = new InfluenceCircleStamp<>();
        stamper.setMap(aMap);
        stamper.value = value;
        stamper.checkWalkable = true;
        Circle.visitFilledCircle(stamper, cx, cy, radius);
    }
}
