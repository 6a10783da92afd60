/*
 * Undo record for one tile: stores the layer, the cell and the tile index before and after
 * painting; undo repaints the old index, redo the new one.
 */
package com.alrovel.halfway.editor.undo;

import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.map.TileLayer;

public class TilePaintAction implements EditorAction {

    private TileLayer currentLayer; // layer the action applies to

    /**
     * Not range-checked here; BrushPaintAction only builds these for cells the layer contains.
     */
    private int x, y;
    private int newType;
    private int oldType;

    public TilePaintAction(int x, int y, int newType, int oldType, TileLayer currentLayer){
        this.currentLayer = currentLayer;
        this.x = x;
        this.y = y;
        this.newType = newType;
        this.oldType = oldType;
    }

    @Override
    public void undo(EditorUI ui) {
        currentLayer.paint(x, y, oldType);
    }

    @Override
    public void redo(EditorUI ui) {
        currentLayer.paint(x, y, newType);
    }
}
