/*
 * Finds grid paths with A*. Every search shares one static node table, open set and closed set, so
 * searches must not run concurrently or re-entrantly. findPath and findPathLength both run
 * findPathInternal. They differ only in the strategy that turns the finished parent chain into a
 * result: either steps written into the caller's array, or just a count. Nodes are drawn from a
 * pool, and cleanUp returns them and clears the sets at the end of every search, whether or not a
 * path was found.
 */
package com.alrovel.halfway.pathfinder;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Pool;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public class AStarPathFinder {
    /**
     * This runs once the goal is reached. It runs before cleanUp, because it reads the node table
     * that cleanUp clears.
     */
    private interface FindPathStrategy<T> {
        T result ();
    }

    /**
     * One search record per cell. parent is the cell this one was best reached from, and fScore is
     * gScore plus hScore.
     */
    static class Node {
        Cell cell;
        Cell parent;
        float gScore;
        float fScore;
        float hScore;
    }

    /**
     * Two Steps are equal when their coordinates match. Any other object falls back to
     * IntVector2's equals.
     */
    public static class Step extends IntVector2 {
        public Step (int x, int y) {
            super(x, y);
        }

        @Override
        public boolean equals (Object obj) {
            if (obj instanceof Step) {
                Step p = (Step) obj;
                return (p.x == this.x && p.y == this.y);
            }
            return super.equals(obj);
        }
    }

    /**
     * The pool is created with initial capacity 256 and a maximum of 1024 free nodes. obtain is
     * overridden to zero the fields, because freed nodes come back still holding values from the
     * last search.
     */
    static final Pool<Node> nodePool = new Pool<Node>(256, 1024) {
        @Override
        protected Node newObject () {
            return new Node();
        }

        @Override
        public Node obtain () {
            Node node = super.obtain();
            node.cell = null;
            node.parent = null;
            node.fScore = node.hScore = node.gScore = 0;
            return node;
        }
    };

    /**
     * Every cell touched during a search gets one node, keyed by position hash. Cells with the
     * same hash therefore share a node.
     */
    static IntMap<Node> nodes = new IntMap<Node>();
    static final IntSet openSet = new IntSet();
    static final IntSet closedSet = new IntSet();

    /**
     * Returns the number of moves from start to end. The result is 0 when end is unreachable, and
     * also when start equals end.
     */
    public static int findPathLength (final Unit unit, final Cell.CellMode cellMode, final Cell start, final Cell end) {
        Integer res = findPathInternal(unit, cellMode, start, end, new FindPathStrategy<Integer>() {
            @Override
            public Integer result () {
                return reconstructPathLength(end);
            }
        });
        return (res != null ? res.intValue() : 0);
    }

    /**
     * steps must hold already-created Step objects, since only their x and y are written. They are
     * filled with the cells after start through end, in order. Returns how many entries were
     * written, capped at steps.length, or 0 when end is unreachable.
     */
    public static int findPath (final Unit unit, final Cell.CellMode cellMode, final Cell start, final Cell end, final Step[] steps) {
        Integer res = findPathInternal(unit, cellMode, start, end, new FindPathStrategy<Integer>() {
            @Override
            public Integer result () {
                return reconstructPath(end, steps);
            }
        });
        return (res != null ? res.intValue() : 0);
    }

    protected static <T> T findPathInternal (Unit unit, Cell.CellMode cellMode, Cell start, final Cell end, final FindPathStrategy<T> strat) {
        // The heuristic and move cost are both Euclidean. Example: a diagonal neighbour
        // costs about 1.41, and its estimate is the same.
        final DistanceEstimator h = DistanceEstimator.EUCLIDIAN;
        final DistanceEstimator d = DistanceEstimator.EUCLIDIAN;

        // The start node has zero scores and a null parent. That null parent is what marks the
        // root of the chain during reconstruction.
        openSet.add(start.getPositionHash());
        nodes.put(start.getPositionHash(), getNode(start));

        while (openSet.size > 0) {
            // A linear scan of the open set. On equal fScores, the node the set's iteration
            // reaches first wins.
            Node x = getLowestFScoreCell();
            // The goal is tested when a node is chosen, not when it is discovered. The strategy
            // must read the nodes before cleanUp frees them.
            if (x.cell.equals(end)) {
                T res = strat.result();
                cleanUp();
                return res;
            }

            openSet.remove(x.cell.getPositionHash());
            closedSet.add(x.cell.getPositionHash());

            x.cell.visitNeighbours(unit, cellMode, new Cell.Visitor() {
                public void visitNeighbour (Cell neb) {
                    Node y = getNode(neb);

                    // Closed cells are skipped, but getNode has already added them to the table,
                    // so cleanUp still frees them.
                    if (closedSet.contains(y.cell.getPositionHash())) return; // already closed.
                    float gTrial = (x.gScore + d.getDistance(x.cell, y.cell));

                    boolean gTrialIsLowerCost;
                    // On first sighting the trial cost is always accepted, since a freshly
                    // obtained node still has gScore 0 and a comparison would reject it. Example:
                    // if x has gScore 2 and y is a diagonal neighbour, gTrial is about 3.41. That
                    // replaces y's score only if y was new or its old gScore was higher, say 4.0.
                    if (!openSet.contains(y.cell.getPositionHash())) {
                        openSet.add(y.cell.getPositionHash());
                        gTrialIsLowerCost = true;
                    } else {
                        gTrialIsLowerCost = (gTrial < y.gScore);
                    }

                    // set score.
                    if (gTrialIsLowerCost) {
                        y.parent = x.cell;
                        y.gScore = gTrial;
                        y.hScore = h.getDistance(y.cell, end);
                        y.fScore = y.gScore + y.hScore;
                    }
                }
            });
        }

        // The open set ran out without reaching end. The public wrappers turn this null into 0.
        cleanUp();
        return null;
    }

    /**
     * Every node goes back to the pool before the map is cleared. Otherwise the next search would
     * allocate new nodes and the old ones would be lost.
     */
    private static void cleanUp () {
        IntMap.Values<Node> valuesInUse = nodes.values();
        for (Node n : valuesInUse) {
            nodePool.free(n);
        }
        nodes.clear();
        openSet.clear();
        closedSet.clear();
    }

    private static Node getNode (Cell cell) {
        Node node = nodes.get(cell.getPositionHash());
        if (node == null) {
            node = nodePool.obtain();
            node.cell = cell;
            nodes.put(cell.getPositionHash(), node);
        }
        return node;
    }

    private static Node getLowestFScoreCell () {
        float lowestRank = Float.POSITIVE_INFINITY;
        Node lowestCell = null;

        IntSet.IntSetIterator itr = openSet.iterator();
        while (itr.hasNext) {
            Node cell = nodes.get(itr.next());
            if (cell.fScore < lowestRank) {
                lowestRank = cell.fScore;
                lowestCell = cell;
            }
        }
        return lowestCell;
    }

    /**
     * The search starts at the end node. The recursion climbs to the start before writing
     * anything, so entries come out in start-to-end order.
     */
    private static Integer reconstructPath (Cell current, Step[] outSteps) {
        Node node = nodes.get(current.getPositionHash());
        int stepNumber = reconstructPath(node, outSteps, 0);

        return stepNumber;
    }

    /**
     * Recursion depth equals the path length. Example for path S, A, B: S has no parent and
     * returns 0, then A writes index 0 and returns 1, then B writes index 1 and returns 2. With a
     * one-slot array, B is skipped and 1 is returned, so the steps nearest start are kept.
     */
    private static int reconstructPath (Node currentNode, Step[] outSteps, int stepNumber) {
        if (currentNode.parent == null) {
            return stepNumber;
        }
        stepNumber = reconstructPath(nodes.get(currentNode.parent.getPositionHash()), outSteps, stepNumber);
        if (stepNumber < outSteps.length) {
            outSteps[stepNumber].x = currentNode.cell.getPosition().x;
            outSteps[stepNumber].y = currentNode.cell.getPosition().y;
            ++stepNumber;
        }
        return stepNumber;
    }

    /**
     * Counts parent links from end back to start, so the start cell itself is not counted. A
     * three-cell path gives 2.
     */
    private static Integer reconstructPathLength (Cell current) {
        Integer length = 0;
        Node node = nodes.get(current.getPositionHash());
        while (node.parent != null) {
            ++length;
            node = nodes.get(node.parent.getPositionHash());
        }
        return length;
    }
}
