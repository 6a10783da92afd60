package com.alrovel.halfway.editor.undo;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.tools.brush.Brush;
import com.alrovel.halfway.editor.tools.brush.BrushTile;
import com.alrovel.halfway.editor.ui.EditorUI;
import com.alrovel.halfway.map.TileLayer;

/**
 * Can be used to undo / redo a placement of an entire 'brush'
 *
 * In truth, these just hold all the placements as individual tile placements
 */
public class BrushPaintAction implements EditorAction {

    /**
     * One TilePaintAction for each brush tile that fell inside the layer, replayed in list order.
     */
    private Array<TilePaintAction> tiles;

    public BrushPaintAction(int x, int y, TileLayer layer, Brush brush)
    {
        tiles = new Array<>();
        for(int i = 0; i < brush.tiles.size; i++){
            BrushTile t = brush.tiles.get(i);
            // Offsets landing outside the layer are not recorded. The old value is read from the
            // layer now, so build this before painting, or old equals new.
            if(layer.contains(x + t.offsetX, y + t.offsetY)){
                // For each tile, we need it's previous value as well as its new one
                TilePaintAction a = new TilePaintAction(x + t.offsetX, y + t.offsetY, t.index,
                        layer.tiles[x + t.offsetX][y + t.offsetY], layer);
                tiles.add(a);
            }
        }
    }

    @Override
    public void undo(EditorUI ui) {
        for(int i = 0; i < tiles.size; i++)
            tiles.get(i).undo(ui);
    }

    @Override
    public void redo(EditorUI ui) {
        for(int i = 0; i < tiles.size; i++)
            tiles.get(i).redo(ui);
    }
}
