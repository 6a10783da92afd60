/*
 * Stores a grid of tile ids indexed [x][y], where -1 (EMPTY) means no tile. A layer can be
 * painted, filled, cloned into a new size at a tile offset, or copied over other layers. Cells
 * that land outside the new size are dropped.
 */
package com.alrovel.halfway.map;

public class TileLayer extends Layer {

    public static int EMPTY = -1;
    public static int DEFAULT = 31;

    public int[][] tiles;

    public final int width, height;

    private static int tileLayerCount = 0;

    public TileLayer(int width, int height) {
        this.width = width;
        this.height = height;
        tiles = new int[width][height];
        fill(EMPTY);
        this.layerType = LayerType.Tile;
        setName("Tile Layer " + tileLayerCount++);
    }

    /**
     * There is no bounds check, so coordinates outside the grid throw
     * ArrayIndexOutOfBoundsException. Callers can test them with contains first.
     */
    public void paint(int x, int y, int tile) {
        tiles[x][y] = tile;
    }

    /**
     * Paints the inclusive rectangle from (x, y) to (x1, y1): line(2, 3, 4, 3) paints three cells,
     * and x greater than x1 paints none.
     */
    public void line(int x, int y, int x1, int y1, int tile) {
        for(int i = x; i <= x1; i++) {
            for(int j = y; j <= y1; j++) {
                paint(i, j, tile);
            }
        }
    }

    public void fill(int tile) {
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                tiles[i][j] = tile;
            }
        }
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public Layer clone(int x, int y, int newWidth, int newHeight) {
        TileLayer clone = new TileLayer(newWidth, newHeight);
        clone.fill(EMPTY);
        clone.setName(this.getName());
        clone.blendMode = this.blendMode;
        clone.visible = this.visible;
        clone.opacity = this.opacity;
        clone.parallaxX = this.parallaxX;
        clone.parallaxY = this.parallaxY;
        clone.parallaxOffsetX = this.parallaxOffsetX;
        clone.parallaxOffsetY = this.parallaxOffsetY;
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                // Source cell (i, j) lands at (x + i, y + j). With x = -1, column 0 is dropped and
                // column 1 becomes column 0.
                if(x + i <= newWidth - 1 && y + j <= newHeight - 1 && x + i >= 0 && y + j >= 0) {
                    clone.tiles[x + i][y + j] = tiles[i][j];
                }
            }
        }
        return clone;
    }

    @Override
    public void copyTo(int x, int y, int newWidth, int newHeight, Layer target) {
        TileLayer destination = (TileLayer)target;
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                if(x + i <= newWidth - 1 && y + j <= newHeight - 1 && x + i >= 0 && y + j >= 0) {
                    if(tiles[i][j] != EMPTY) {
                        destination.tiles[x + i][y + j] = tiles[i][j];
                    }
                }
            }
        }
    }

    /**
     * Each non-empty cell goes into a where a's cell is empty, and otherwise overwrites b's cell.
     * Both a and b must cover newWidth by newHeight.
     */
    public void smartBorderCopyTo(int x, int y, int newWidth, int newHeight, TileLayer a, TileLayer b) {
        for(int i = 0; i < width; i++) {
            for(int j = 0; j < height; j++) {
                if(x + i <= newWidth - 1 && y + j <= newHeight - 1 && x + i >= 0 && y + j >= 0) {
                    if(tiles[i][j] != EMPTY) {
                        if(a.tiles[x + i][y + j] != EMPTY) {
                            b.tiles[x + i][y + j] = tiles[i][j];
                        } else {
                            a.tiles[x + i][y + j] = tiles[i][j];
                        }
                    }
                }
            }
        }
    }

    public boolean contains(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }
}
