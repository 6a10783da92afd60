/*
 * Shows a weapon's hit chance from a stamp source tile to every walkable tile it can see.
 * debugDraw gathers the source's sidestep tiles and runs a drawing visit (circles) and an
 * annotating visit (text) from the source itself. It then repeats both visits with each sidestep
 * tile as source, keeping the original as primary and switching the base colour to green. Visit
 * instances read the static source, primary and sidestep list, so debugDraw must assign them
 * before Map.visit runs.
 */
package com.alrovel.halfway.ai.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.utils.IntVector2;

public class AIWeaponDebugRenderer implements Map.AbstractMapVisitor {
	
	public static boolean isSideStepVisit = false;
	/**
	 * A value of -1 marks the first stage; once set, visits skip tiles that do not validate as
	 * sidestep tiles of this primary source.
	 */
	private static int primaryStampSourceX = -1;
	private static int primaryStampSourceY = -1;
	private static int stampSourceX = -1;
	private static int stampSourceY = -1;
	/**
	 * Holds the original source's sidestep tiles, rebuilt on each call with a walkable source; its
	 * size picks the S-Spot or Spot label.
	 */
	private static Array<IntVector2> sideStepTiles;
	private boolean draw;
	private Weapon weapon;
	private Color debugColor = new Color(0.9f, 0.0f, 0.0f, 0.3f);
	private Color debugRenderColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	private boolean isSideStepSpot = false;
	private Array<IntVector2> tempSideStepTiles = new Array<IntVector2>();
	
	public static void debugDraw(Weapon weapon, int stampSourceX, int stampSourceY) {

		AIWeaponDebugRenderer.stampSourceX = stampSourceX;
		AIWeaponDebugRenderer.stampSourceY = stampSourceY;
		// An unwalkable source returns here, before any static state is reset or any visit runs.
		if (AIHelper.isWalkableTile(AIWeaponDebugRenderer.stampSourceX, AIWeaponDebugRenderer.stampSourceY) == false) {
			return;
		}
		
		sideStepTiles = new Array<IntVector2>();
		MapTile tile = new MapTile(AIWeaponDebugRenderer.stampSourceX, AIWeaponDebugRenderer.stampSourceY);
		Array<MapTile> mapTiles = tile.querySideStepTiles();
		if (mapTiles.size > 0) {
			for (MapTile mapTile : mapTiles) {
				sideStepTiles.add(new IntVector2(mapTile.x, mapTile.y)); 
			}
		}
		
		// Resets state left by an earlier call, whose loop leaves the primary source set and would
		// otherwise filter this first stage.
		isSideStepVisit = false;
		primaryStampSourceX = -1;
		primaryStampSourceY = -1;
		AIWeaponDebugRenderer.render(weapon);

		AIWeaponDebugRenderer.annotate(weapon);
		
		isSideStepVisit = true;
		if (sideStepTiles.size > 0) {
			// From here each visit draws from one sidestep tile while filtering against the
			// original source.
			primaryStampSourceX = AIWeaponDebugRenderer.stampSourceX;
			primaryStampSourceY = AIWeaponDebugRenderer.stampSourceY;
			
			for (IntVector2 ssTile : sideStepTiles) {
				AIWeaponDebugRenderer.stampSourceX = ssTile.x;
				AIWeaponDebugRenderer.stampSourceY = ssTile.y;
				
				AIWeaponDebugRenderer.render(weapon);

				AIWeaponDebugRenderer.annotate(weapon);
			}
			
		}
	}
	
	private static void render(Weapon weapon) {
		AIWeaponDebugRenderer renderer = new AIWeaponDebugRenderer(weapon, true);
		renderer.isSideStepSpot = isSideStepVisit;
		if (isSideStepVisit) {
			// Sidestep stages use green (0.1, 0.9, 0.0, 0.3) in place of the default red.
			renderer.debugColor = new Color(0.1f, 0.9f, 0.0f, 0.3f);
		}
		Game.world.getMap().visit(renderer);
	}
	
	private static void annotate(Weapon weapon) {
		AIWeaponDebugRenderer renderer = new AIWeaponDebugRenderer(weapon, false);
		renderer.isSideStepSpot = isSideStepVisit;
		if (isSideStepVisit) {
			renderer.debugColor = new Color(0.1f, 0.9f, 0.0f, 0.3f);
		}
		Game.world.getMap().visit(renderer);
	}
	
	private AIWeaponDebugRenderer(Weapon weapon, boolean draw) {
		this.weapon = weapon;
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
		try {
			// Exceptions are printed and the tile is reported false, matching every return of
			// visitTileIntern, so they do not escape the map visit.
			return visitTileIntern(map, x, y);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public boolean visitTileIntern(Map map, int x, int y) {
		
		if (AIHelper.isWalkableTile(x, y) == false) {
			return false; 
		}
		
		if (primaryStampSourceX != -1 && primaryStampSourceY != -1) {
			// We are visiting a sidestep tile. Render a side step tile only if this tile is a sidestep tile for the primary stamp source.
			boolean isSideStepTile = AIHelper.validateSidestepTilesForTarget(primaryStampSourceX, primaryStampSourceY, x, y, tempSideStepTiles);
			if (isSideStepTile == false) {
				return false;
			}
		}

		// Hit chance.
		if (stampSourceX == x &&  stampSourceY == y) {
			if (draw) {
				// A fixed 100 percent becomes factor 1.0, so the source tile gets the full base
				// colour; in sidestep stages red and green are swapped, giving (0.9, 0.1, 0.0,
				// 0.3).
				float percentage = 100.0f;
				
				if (percentage != 0.0f) {
					percentage = percentage / 100.0f;

					if (isSideStepSpot) {
						debugRenderColor.r = debugColor.g * percentage;
						debugRenderColor.g = debugColor.r * percentage;
						debugRenderColor.b = debugColor.b * percentage;					
					}
					else {
						debugRenderColor.r = debugColor.r * percentage;
						debugRenderColor.g = debugColor.g * percentage;
						debugRenderColor.b = debugColor.b * percentage;
					}
					debugRenderColor.a = debugColor.a;
					DebugRenderer.instance().renderCircleAtTile(x, y, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
				}
			}
			else {

				// Only the first stage labels the source; in sidestep stages the source tile gets
				// no text.
				if (primaryStampSourceX == -1 || primaryStampSourceY == -1) {

					if (sideStepTiles.size > 0) {
						DebugRenderer.instance().renderTextAtTileCentered("S-Spot", x, y);
					}
					else {
						DebugRenderer.instance().renderTextAtTileCentered("Spot", x, y);
					}
				}
				
			}
		}
		else {
			// Tiles with no line of sight from the current source get no marker.
			if (AIHelper.canTileSeeTile(stampSourceX, stampSourceY, x, y)) {
				renderHitChance(stampSourceX, stampSourceY, x, y);
			}
		}
		
		return false;
	}

	
	private void renderHitChance(int sourceX, int sourceY, int targetX, int targetY) {
		float hitChance;
		
		// Either tile may hold no unit; aiming and defense then count as 0, and the target counts
		// as not defending.
		Unit attacker = AIHelper.getUnitAtTile(sourceX, sourceY);
		Unit victim = AIHelper.getUnitAtTile(targetX, targetY);
		
		int aimModifier =  attacker == null ? 0 : attacker.aiming;
		boolean isDefending = (victim != null && victim.defending == true);
		int defenseModifier =  victim == null ? 0 : victim.defenseModifier;
		// True only when an attacker exists and belongs to the Human faction.
		boolean informDeckBuilder = attacker != null && attacker.faction == Unit.Faction.Human; 
		hitChance = weapon.getHitChance(aimModifier, sourceX, sourceY, targetX, targetY, isDefending, defenseModifier, informDeckBuilder, 1);
		
		// A hit chance of 0 or below draws nothing. For 45.7 the circle is the base colour scaled
		// by 0.457, turning red 0.9 into about 0.41, and the text pass prints 45 because the cast
		// truncates.
		if (hitChance > 0.0f) {

			float percentage = hitChance;
			
			if (percentage != 0.0f) {
				percentage = percentage / 100.0f;
				
				if (draw) {
					debugRenderColor.r = debugColor.r * percentage;
					debugRenderColor.g = debugColor.g * percentage;
					debugRenderColor.b = debugColor.b * percentage;
					debugRenderColor.a = debugColor.a;
					DebugRenderer.instance().renderCircleAtTile(targetX, targetY, 12.8f, debugRenderColor.r, debugRenderColor.g, debugRenderColor.b, debugRenderColor.a);
				}
				else {
					String str = String.format("%d", (int)hitChance);
					DebugRenderer.instance().renderTextAtTileCentered(str, targetX, targetY);
				}
			}
		}
	}
	
}
