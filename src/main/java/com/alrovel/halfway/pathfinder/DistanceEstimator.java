/*
 * Distance measures between two cells' positions. The path finder uses EUCLIDIAN both as move cost
 * and as heuristic.
 */
package com.alrovel.halfway.pathfinder;

public interface DistanceEstimator {
    /**
     * The sum of the axis differences. From (0,0) to (3,4) this gives 7.
     */
    public static final DistanceEstimator MANHATTAN = new DistanceEstimator() {
        @Override
        public float getDistance (Cell a, Cell b) {
            return Math.abs(b.getPosition().x - a.getPosition().x) +
                    Math.abs(b.getPosition().y - a.getPosition().y);
        }
    };


    /**
     * The straight-line distance. From (0,0) to (3,4) this gives 5. The squares are computed in
     * int arithmetic before the square root.
     */
    public static final DistanceEstimator EUCLIDIAN = new DistanceEstimator() {
        public float getDistance (Cell a, Cell b) {
            int dx = b.getPosition().x - a.getPosition().x;
            int dy = b.getPosition().y - a.getPosition().y;
            return (float) Math.sqrt((dx * dx) + (dy * dy));
        }
    };

    float getDistance (Cell a, Cell b);
}
