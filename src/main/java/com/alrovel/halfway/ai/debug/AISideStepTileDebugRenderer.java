/*
 * Draws debug markers for sidestep tiles around a chosen stamp source tile and then across the
 * whole map. debugDraw first marks the source's own neighbourhood, then runs a drawing visit and
 * an annotating visit of the map, each with a fresh instance. In the drawing visit, each walkable
 * tile that is not a sidestep edge gets circles on its sidestep tiles, inside one batch that
 * beginVisit opens and endVisit closes. When the static primary stamp source is set, both visits
 * are narrowed to tiles that validate as its sidestep tiles.
 */
package com.alrovel.halfway.ai.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.utils.IntVector2;

public class AISideStepTileDebugRenderer implements Map.AbstractMapVisitor {

	public static boolean isSideStepVisit = false;
	/**
	 * A value of -1 in either primary coordinate turns off the sidestep filter in visitTileIntern.
	 */
	public static int primaryStampSourceX = -1;
	public static int primaryStampSourceY = -1;
	public static int stampSourceX = -1;
	public static int stampSourceY = -1;
	
	/**
	 * True for the drawing pass (circles), false for the annotating pass (text).
	 */
	private boolean draw;
	/**
	 * Base colour for visit-time sidestep circles; drawSideStepTileVisit swaps its red and green,
	 * so the default yields (0, 0.9, 0, 0.3).
	 */
	public Color debugColor = new Color(0.9f, 0.0f, 0.0f, 0.3f);
	private Color debugRenderColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	public boolean isSideStepSpot = false;
	/**
	 * Scratch output array handed to validateSidestepTilesForTarget for each filtered tile.
	 */
	private Array<IntVector2> tempSideStepTiles = new Array<IntVector2>();
	
	
	private static void render() {
		AISideStepTileDebugRenderer renderer = new AISideStepTileDebugRenderer(true);
		renderer.isSideStepSpot = isSideStepVisit;
		Game.world.getMap().visit(renderer);
	}
	
	private static void annotate() {
		AISideStepTileDebugRenderer renderer = new AISideStepTileDebugRenderer(false);
		renderer.isSideStepSpot = isSideStepVisit;
		Game.world.getMap().visit(renderer);
	}
	
	/**
	 * A walkable non-edge source gets large circles on its sidestep tiles and small ones on its
	 * walkable cross tiles. A walkable edge source gets only its own small circle, and an
	 * unwalkable edge source gets its circle plus the tiles in its edge directions.
	 */
	public static void debugDraw(int stampSourceX, int stampSourceY) {

		boolean debugDraw = true;
		AISideStepTileDebugRenderer.stampSourceX = stampSourceX;
		AISideStepTileDebugRenderer.stampSourceY = stampSourceY;
		
		// Four slots handed to isSideStepEdge; the unwalkable branch passes the same array on to
		// getDirectionTiles.
		MapTile.Direction [] crossDirections = new MapTile.Direction[] { null, null, null, null };
		
		if (AIHelper.isWalkableTile(AISideStepTileDebugRenderer.stampSourceX, AISideStepTileDebugRenderer.stampSourceY)) {
			MapTile stampSourceTile = new MapTile(AISideStepTileDebugRenderer.stampSourceX, AISideStepTileDebugRenderer.stampSourceY);
			
			if (stampSourceTile.isSideStepEdge(crossDirections)) {
				// No sidestep tiles for us. Just draw our tile.
				drawTile(stampSourceTile);
			}
			else {
				// draw our sidestep tiles.
				Array<? extends IntVector2> sideStepTiles = stampSourceTile.querySideStepTiles();
				
				for (IntVector2 sideStepTile : sideStepTiles) {
					drawSideStepTile(sideStepTile);
				}
				
				sideStepTiles = stampSourceTile.queryWalkableCrossTiles();
				
				for (IntVector2 sideStepTile : sideStepTiles) {
					drawTile(sideStepTile);
				}
			}
		}
		else {
			// For an unwalkable spot draw the tiles in the side step edge directions.
			MapTile stampSourceTile = new MapTile(AISideStepTileDebugRenderer.stampSourceX, AISideStepTileDebugRenderer.stampSourceY);
			
			if (stampSourceTile.isSideStepEdge(crossDirections)) {
				drawTile(stampSourceTile);
				
				// Slots that getDirectionTiles leaves null are skipped in the loop below.
				MapTile [] mapTiles = new MapTile[] { null, null, null, null };
				stampSourceTile.getDirectionTiles(crossDirections, mapTiles);
				
				for (MapTile mapTile : mapTiles) {
					if (mapTile != null) {
						drawTile(mapTile);
					}
				}
			}
		}
		
		if (debugDraw) {
			AISideStepTileDebugRenderer.render();

			AISideStepTileDebugRenderer.annotate(); 			
		}
	}
	
	/**
	 * Opens and closes its own filled-shape batch because debugDraw calls it outside a map visit;
	 * the colour works out to (1.0, 0.9, 0.0, 0.3) at radius 12.8, larger than drawTile's 6.4.
	 */
	private static void drawSideStepTile(IntVector2 sideStepTile) {

		DebugRenderer.instance().beginFilledMapShapes(); 

		Color sideStepColor = new Color(0.9f, 0.0f, 0.0f, 0.3f);
		Color debugRenderColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		float percentage = 1.0f;
		
		debugRenderColor.r = 1.0f * percentage;
		debugRenderColor.g = sideStepColor.r * percentage;
		debugRenderColor.b = sideStepColor.b * percentage;
		debugRenderColor.a = sideStepColor.a;
		DebugRenderer.instance().renderCircleAtTile(sideStepTile.x, sideStepTile.y, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);

			
		DebugRenderer.instance().endFilledMapShapes();
	}
	
	/**
	 * Uses the same per-call batching as drawSideStepTile; red takes sideStepColor.g and green
	 * takes its red, giving (0.0, 0.9, 0.0, 0.3) at radius 6.4.
	 */
	private static void drawTile(IntVector2 tile) {

		DebugRenderer.instance().beginFilledMapShapes(); 

		Color sideStepColor = new Color(0.9f, 0.0f, 0.0f, 0.3f);
		Color debugRenderColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
		float percentage = 1.0f;
		
		debugRenderColor.r = sideStepColor.g * percentage;
		debugRenderColor.g = sideStepColor.r * percentage;
		debugRenderColor.b = sideStepColor.b * percentage;
		debugRenderColor.a = sideStepColor.a;
		DebugRenderer.instance().renderCircleAtTile(tile.x, tile.y, 6.4f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);

			
		DebugRenderer.instance().endFilledMapShapes();
	}

	public AISideStepTileDebugRenderer(boolean draw) {
		this.draw = draw;
	}
	
	@Override
	public void beginVisit(Map map) {
		if (draw) {
			DebugRenderer.instance().beginFilledMapShapes();
		}
	}

	@Override
	public void endVisit(Map map) { 
		if (draw) {
			DebugRenderer.instance().endFilledMapShapes();
		}
	}

	@Override
	public boolean visitTile(Map map, int x, int y) {
		// Any exception is printed and the tile is reported false, the same value every path of
		// visitTileIntern returns, so the exception does not propagate out of the map visit.
		try {
			return visitTileIntern(map, x, y);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * In the drawing pass a dim circle (0.25, 0.25, 0, debugColor.a) marks the tile; in the
	 * annotating pass the first character of the four-way direction name from the primary source
	 * to the tile is printed instead.
	 */
	private void renderSkippedTile(int stampSourceX, int stampSourceY, int x, int y) {
		if (draw) {
			float percentage = 1.0f;
			debugRenderColor.r = 0.25f * percentage;
			debugRenderColor.g = 0.25f * percentage;
			debugRenderColor.b = 0.0f * percentage;
			debugRenderColor.a = debugColor.a;
			DebugRenderer.instance().renderCircleAtTile(x, y, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
		}
		else {
			MapTile.Direction dir = AIHelper.getDirection4D(stampSourceX, stampSourceY, x, y);
			String str = String.format("%c", dir.toString().charAt(0));
			DebugRenderer.instance().renderTextAtTileCentered(str, x, y);
		}
	}
	
	public boolean visitTileIntern(Map map, int x, int y) {
		
		if (AIHelper.isWalkableTile(x, y) == false) {
			return false;
		}
		
		if (primaryStampSourceX != -1 && primaryStampSourceY != -1) {
			// We are visiting a sidestep tile. Render a side step tile only if this tile is a sidestep tile for the primary stamp source.
			boolean isSideStepTile = AIHelper.validateSidestepTilesForTarget(primaryStampSourceX, primaryStampSourceY, x, y, tempSideStepTiles);
			if (isSideStepTile == false) {
				renderSkippedTile(primaryStampSourceX, primaryStampSourceY, x, y);
				return false;
			}
		}
		
		// Only the drawing pass adds circles here, so in the annotating pass a tile that passes
		// the filter produces no output.
		if (draw) {
			// Get the side tiles for this tile.
			MapTile.Direction [] crossDirections = new MapTile.Direction[] { null, null, null, null };

			MapTile tile = new MapTile(x, y);
			
			// Edge tiles have no sidestep tiles, so only non-edge tiles are expanded.
			if (tile.isSideStepEdge(crossDirections) == false) {
				// Tile is not an edge tile. Sidestep tiles exist.
				Array<? extends IntVector2> sideStepTiles = tile.querySideStepTiles();
				
				for (IntVector2 sideStepTile : sideStepTiles) {
					drawSideStepTileVisit(sideStepTile);
				}
			}
		}
		
		return false;
	}


	private void drawSideStepTileVisit(IntVector2 sideStepTile) {
		float percentage = 1.0f;
		debugRenderColor.r = debugColor.g * percentage;
		debugRenderColor.g = debugColor.r * percentage;
		debugRenderColor.b = debugColor.b * percentage;
		debugRenderColor.a = debugColor.a;
		DebugRenderer.instance().renderCircleAtTile(sideStepTile.x, sideStepTile.y, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
	}
	
}
