/*
 * Paints, erases and copies tiles on the editor's current tile layer, and pans the camera.
 * mouseMoved keeps tileX and tileY on the cell under the cursor, clamped so the whole brush fits
 * on the map. A left press paints the brush, or erases one cell when the brush is empty or D is
 * held, and dragging repeats that once per newly entered cell; a right press, drag and release
 * turns the selected rectangle's non-empty tiles into the new brush. Each paint step pushes an
 * undo action, and Space with a left drag pans.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.editor.tools.brush.Brush;
import com.alrovel.halfway.editor.tools.brush.BrushTile;
import com.alrovel.halfway.editor.undo.BrushPaintAction;
import com.alrovel.halfway.editor.undo.TilePaintAction;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RectangleUtility;

public class TileTool extends InputAdapter{
	
	public enum Mode {
		Paint, Drag, Pick, None
	}
	
	public static int REMOVE_TILE = -1;
	
	public int tileX, tileY;
	/**
	 * Corner where a right-button pick started; touchUp pairs it with the current tile.
	 */
	public int startX, startY;
	/**
	 * Last painted cell, so a drag paints only on entering a new cell.
	 */
	private int lastX, lastY;
	public int tileIndex;
	
	private Vector3 lastPosition = new Vector3();
	private Vector3 touchDown = new Vector3();
	private Vector3 tempVector = new Vector3();
	
	public Mode mode = Mode.None;
	
	public Brush brush = new Brush();
	
	public TileTool(OrthographicCamera camera) {
		
	}
	
	public void setBrush(Array<BrushTile> tiles) {
		brush.setBrush(tiles);
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		tempVector.set(x, y, 0);
		Editor.editor.currentLayerCamera.unproject(tempVector);
		//Make sure we can see the full brush tile if we try to paint
		int maxTileX = Game.world.getMap().width - 1;
		int maxTileY = Game.world.getMap().height - 1;
		if(brush.tiles.size != 0) {
			// Example: a 50-wide map and a brush 3 wide give maxTileX = 49 - 2 = 47, so the brush
			// covers columns 47 to 49.
			maxTileX -= (brush.effectiveWidth() - 1);
			maxTileY -= (brush.effectiveHeight() - 1);
		}
		
		tileX = (int) Math.floor(tempVector.x/32f);
		tileY = (int) Math.floor(tempVector.y/32f);
		
		tileX = MathUtils.clamp(tileX, 0, maxTileX);
		tileY = MathUtils.clamp(tileY, 0, maxTileY);
		
		// World position here, while panning replaces it with screen positions.
		lastPosition.set(tempVector);
		
		return super.mouseMoved(x, y);
	}
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {	
		if(button == Buttons.LEFT) {
			if(Gdx.input.isKeyPressed(Keys.SPACE)) {
				mode = Mode.Drag;
				touchDown.set(x, y, 0);
				lastPosition.set(touchDown);
			}else {
				// lastX and lastY are set to the pressed cell so the first drag event does not
				// paint it again.
				mode = Mode.Paint;
				lastX = tileX;
				lastY = tileY;
				Editor.editor.documentEdited();
				if(Editor.editor.currentLayer instanceof TileLayer) {
					TileLayer layer = (TileLayer) Editor.editor.currentLayer;
					if(brush.tiles.size != 0 && !Gdx.input.isKeyPressed(Keys.D)) {
						// The action is built from the cell, layer and brush before any tile
						// changes.
						BrushPaintAction action = new BrushPaintAction(tileX, tileY, layer, brush);
						
						for(int i = 0; i < brush.tiles.size; i++) {
							BrushTile tile = brush.tiles.get(i);
							//Make sure we are only painting "inside" the actual layer
							if(layer.contains(tileX + tile.offsetX, tileY + tile.offsetY)) {
								layer.paint(tileX + tile.offsetX, tileY + tile.offsetY, tile.index);
							}
						}
						Editor.undoStack.pushAction(action);
					}else {
						// Erasing records EMPTY as the new value and the cell's current tile as
						// the old one.
						TilePaintAction action = new TilePaintAction(tileX, tileY, TileLayer.EMPTY, layer.tiles[tileX][tileY], layer);
						layer.paint(tileX, tileY, TileLayer.EMPTY);
						Editor.undoStack.pushAction(action);
					}
				}
			}
		}else if(button == Buttons.RIGHT) {
			// Right press starts a pick; the rectangle's far corner follows the drag.
			mode = Mode.Pick;
			if(Editor.editor.currentLayer instanceof TileLayer) {
				startX = tileX;
				startY = tileY;
			}
		}
		return false;
	}
	
	public boolean touchUp (int x, int y, int pointer, int button) {
		if(mode == Mode.Pick) {
			if(Editor.editor.currentLayer instanceof TileLayer) {
				TileLayer layer = (TileLayer) Editor.editor.currentLayer;
				IntRectangle rect = new IntRectangle();
				RectangleUtility.getFixedRectangle(startX, startY, tileX, tileY, rect);
				
				brush.clearBrush();
				
				// Offsets count from the rectangle's corner, so with x 4 and width 2 columns 4 and
				// 5 get offsetX 0 and 1.
				for(int offsetX = 0, i = rect.x; i < rect.x + rect.width; i++, offsetX++) {
					for(int offsetY = 0, j = rect.y; j < rect.y + rect.height; j++, offsetY++) {
						// Empty cells are skipped, so painting the brush never erases.
						if(layer.tiles[i][j] != TileLayer.EMPTY) {
							BrushTile tile = new BrushTile(offsetX, offsetY, layer.tiles[i][j]);
							brush.addBrushTile(tile);
							Log.log("TileIndex: " + tile.index);
						}
					}
				}
				
				// The tile browser selection is reset because the brush now comes from the map.
				Editor.ui.leftPane.tileBrowser.resetSelection();
			}
		}
		
		// Any release ends the current mode.
		mode = Mode.None;
		return false;
	}
	
	public boolean touchDragged (int x, int y, int pointer) {
		touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		
		if(mode == Mode.Paint) {
			Editor.editor.documentEdited();
			
			tempVector.set(x, y, 0);
			Editor.editor.currentLayerCamera.unproject(tempVector);
			
			tileX = (int) Math.floor(tempVector.x/32f);
			tileY = (int) Math.floor(tempVector.y/32f);
			
			// Clamped to the map only, not to the brush size; brush tiles that fall outside are
			// skipped by the contains check.
			tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
			tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);
			
			if(lastX != tileX || lastY != tileY) {
				
				
				if(Editor.editor.currentLayer instanceof TileLayer) {
					TileLayer layer = (TileLayer) Editor.editor.currentLayer;
					if(brush.tiles.size != 0 && !Gdx.input.isKeyPressed(Keys.D)) {
						BrushPaintAction action = new BrushPaintAction(tileX, tileY, layer, brush);
						
						for(int i = 0; i < brush.tiles.size; i++) {
							BrushTile tile = brush.tiles.get(i);
							//Make sure we are only painting "inside" the actual layer
							if(layer.contains(tileX + tile.offsetX, tileY + tile.offsetY)) {
								layer.paint(tileX + tile.offsetX, tileY + tile.offsetY, tile.index);
							}
						}
						Editor.undoStack.pushAction(action);
					}else {
						TilePaintAction action = new TilePaintAction(tileX, tileY, TileLayer.EMPTY, layer.tiles[tileX][tileY], layer);
						layer.paint(tileX, tileY, TileLayer.EMPTY);
						Editor.undoStack.pushAction(action);
					}
					
					lastX = tileX;
					lastY = tileY;
				}
			}
		}else if(mode == Mode.Drag) {
			// Same screen-delta pan as in ObjectTool: old minus new position, y negated.
			lastPosition.sub(touchDown);
			
			Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);

			lastPosition.set(touchDown);
		}else if(mode == Mode.Pick) {
			if(Editor.editor.currentLayer instanceof TileLayer) {
				tempVector.set(x, y, 0);
				Editor.editor.currentLayerCamera.unproject(tempVector);
				
				// Moves the far corner of the pick rectangle, clamped to the map.
				tileX = (int) Math.floor(tempVector.x/32f);
				tileY = (int) Math.floor(tempVector.y/32f);
				
				tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width-1);
				tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height-1);
			}
		}
		return false;
	}
}
