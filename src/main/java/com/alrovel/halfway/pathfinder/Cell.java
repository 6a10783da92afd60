/*
 * The grid-cell contract the path finder relies on. A cell reports its neighbours to a visitor,
 * filtered by unit and mode. The position hash is the key for all search state.
 */
package com.alrovel.halfway.pathfinder;

import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.IntVector2;

public interface Cell {
    public interface Visitor {
        void visitNeighbour (Cell neb);
    }

    public enum CellMode {Strict, IgnoreEnemies, IgnoreAllies, IgnoreUnits, IgnoreObjects, InfluenceMap};

    void visitNeighbours (Unit unit, CellMode mode, Visitor visitor);

    IntVector2 getPosition ();

    int getPositionHash ();
}
