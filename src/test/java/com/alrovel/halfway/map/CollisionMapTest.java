/*
 * Builds a 5x5 collision map walled off down column 2 except for one free cell at (2, 4), then
 * checks how path queries across that wall behave. The path must pass the gap, closing the gap
 * must leave no path, and a computer unit in the gap must block only the modes that do not ignore
 * units. Each test builds its own room, so no map state is shared between tests.
 */
package com.alrovel.halfway.map;

import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.pathfinder.Cell;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CollisionMapTest {

    /** A 5x5 room split by a wall at x=2 with one gap at y=4. */
    private static CollisionMap room() {
        CollisionMap map = new CollisionMap(5, 5);
        // Every cell starts free; the next line then blocks x 2, y 0 to 3, so (2, 4) is the only
        // way between the left and right halves.
        map.setArea(0, 0, 5, 5, CollisionMap.FREE);
        map.setArea(2, 0, 1, 4, CollisionMap.BLOCKED);
        return map;
    }

    @Test
    public void pathGoesThroughTheGapInTheWall() {
        CollisionMap map = room();
        // findPath writes its steps into this 20-entry buffer and returns how many it filled.
        AStarPathFinder.Step[] steps = AIHelper.preparePathCache(20);
        int length = map.findPath(null, Cell.CellMode.Strict, 0, 0, 4, 0, steps);

        // The last filled step is the goal, (4, 0).
        assertEquals(4, steps[length - 1].x);
        assertEquals(0, steps[length - 1].y);
        boolean throughGap = false;
        for (int i = 0; i < length; i++) {
            if (steps[i].x == 2) {
                // Any step on the wall's column must be the gap cell.
                assertEquals(4, steps[i].y);
                throughGap = true;
            }
        }
        assertEquals(true, throughGap);
        // findPathLength must count the same path without a step buffer.
        assertEquals(length, map.findPathLength(null, Cell.CellMode.Strict, 0, 0, 4, 0));
    }

    @Test
    public void closingTheGapLeavesNoPath() {
        CollisionMap map = room();
        // A path is found once while the gap is still open, so the zero below shows that the later
        // query sees the changed cell.
        map.findPathLength(null, Cell.CellMode.Strict, 0, 0, 4, 0);
        map.setCollision(2, 4, CollisionMap.BLOCKED);

        assertEquals(0, map.findPathLength(null, Cell.CellMode.Strict, 0, 0, 4, 0));
    }

    @Test
    public void unitsBlockOnlyTheModesThatDoNotIgnoreThem() {
        CollisionMap map = room();
        map.setCollision(2, 4, CollisionMap.COMPUTER);

        // Strict mode counts the computer unit in the gap as blocking, so no path is found;
        // IgnoreUnits walks through it.
        assertEquals(0, map.findPathLength(null, Cell.CellMode.Strict, 0, 0, 4, 0));
        assertEquals(true, map.findPathLength(null, Cell.CellMode.IgnoreUnits, 0, 0, 4, 0) > 0);
    }
}
