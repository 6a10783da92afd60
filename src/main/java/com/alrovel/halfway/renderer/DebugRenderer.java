/*
 * Draws debugging overlays for the tile map: translucent circles, text labels and unit
 * annotations, placed in world space through the game camera or, for renderTextAt, in screen
 * space. Tiles are 32 pixels square, so tile (x,y) starts at pixel (x*32, y*32) and its centre
 * sits 16 pixels further along each axis. Circle methods only queue shapes, so callers must
 * bracket them with beginFilledMapShapes and endFilledMapShapes, as the map-wide and path helpers
 * here do themselves. Each text call opens and closes its own sprite batch, so text is drawn only
 * after a shape batch has been ended, as renderIntVector3 does. One shared instance is reached
 * through instance().
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIDebugUIRendererInterface;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.map.MapLineOfSight;
import com.alrovel.halfway.ai.math.Line;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.MapTile;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.pathfinder.AStarPathFinder;
import com.alrovel.halfway.unitaction.state.State;
import com.alrovel.halfway.utils.FileRedirector;
import com.alrovel.halfway.utils.IntVector2;
import com.alrovel.halfway.utils.IntVector3;

public class DebugRenderer {
	/**
	 * Shared by screen and world text, and scaled to 0.85 in the constructor.
	 */
	private BitmapFont font = new BitmapFont(FileRedirector.getFile("fonts/arial11.fnt"), false);
	/**
	 * Keeps its default projection, so renderTextAt coordinates are screen pixels.
	 */
	private SpriteBatch spriteBatch = new SpriteBatch();
    /**
     * Its projection is switched to the game camera for each world-space text call and then
     * restored.
     */
    private SpriteBatch worldSpriteBatch = new SpriteBatch();
	private ShapeRenderer shapeRenderer = new ShapeRenderer();
    public AIDebugUIRendererInterface aiDebugUIRenderInterface = null;

    /**
     * Created eagerly when the class loads, which also loads the font and builds the batches, so a
     * GL context must already exist by then.
     */
    private static DebugRenderer singleton = new DebugRenderer();
    public static DebugRenderer instance()
    {
        return singleton;
    }
	
	private DebugRenderer() {
		font.setScale(0.85f);
	}
	
	public void renderTextAtTile(String text, int tileX, int tileY) {
		renderTextAtTile(text, tileX, tileY, 0, 0);
	}
    
    public void renderTextAtTileCentered(String text, int tileX, int tileY) {
        float offsetX = 16;
        float offsetY = -16;
        // Shifts the text box so it is centred on the tile centre: a 20 by 10 text at tile (1,1)
        // gets offsets (6,-11), giving pixel (38,53), so it spans x 38 to 58 and y 53 down to 43
        // around the centre (48,48).
        BitmapFont.TextBounds bounds = font.getBounds(text);
        offsetX -= bounds.width * 0.5f;
        offsetY += bounds.height * 0.5f;
        renderTextAtTile(text, tileX, tileY, offsetX, offsetY);
    }
	
	public void renderTextAtTile(String text, int tileX, int tileY, float offsetX, float offsetY) {
		Vector2 pixelPos = new Vector2(tileX * 32 + offsetX, tileY * 32 + offsetY);
        // BitmapFont draws downward from the given y, so the anchor is moved to the tile's top
        // edge; tile (2,3) with no offset yields (64,128).
        pixelPos.y += 32.0f;
        renderTextAtMap(text, pixelPos.x, pixelPos.y);
	}
	
    public void renderTextAtMap(String text, float x, float y) {
        // The old projection is saved before the camera matrix replaces it and restored after end,
        // so later users of this batch see the matrix they expect.
        Matrix4 projection = worldSpriteBatch.getProjectionMatrix();
        worldSpriteBatch.begin();
        worldSpriteBatch.setProjectionMatrix(Game.gameCamera.combined);
        font.drawMultiLine(worldSpriteBatch, text, x, y);
        worldSpriteBatch.end();
        worldSpriteBatch.setProjectionMatrix(projection);
	}
    
	/**
	 * Screen-space text: x and y are not transformed by the game camera.
	 */
	public void renderTextAt(String text, float x, float y) {
		spriteBatch.begin();
		font.drawMultiLine(spriteBatch, text, x, y);
		spriteBatch.end();
	}
	
	public void renderTextAt(String text, Vector2 pos) {
		renderTextAt(text, pos.x, pos.y);
	}
	
	public void renderVisibilityForGameObject(GameObject obj) {
		// Objects that are not units fall back to a range of 50.
		int visRange = 50;
		if (obj instanceof Unit) {
			visRange = ((Unit)obj).visibilityRange;
		}
		renderVisibilityFromTile(visRange, obj.tileX, obj.tileY);
	}
	
	public void renderLine(Unit unit, int toTileX, int toTileY) {
		renderLineOfSight(unit.tileX, unit.tileY, toTileX, toTileY);
	}
	
	public void renderBresenhamLine(int startX, int startY, int endX, int endY, int flags) {
		MapLineOfSight.debugDraw(startX, startY, endX, endY, flags);
	}
	
	public void renderLineOfSight(int p1x, int p1y, int p2x, int p2y) {
        // The AI setting defaults to false, which selects the Line-based trace; when it is true
        // the older AIHelper trace is used, and that trace takes the pixel coordinates of tile
        // centres (tile*32+16).
        boolean useNewLineOfSight = !AI.instance().getBoolean("DrawRayFromSelectedUnitDeprecated", false);
        Array<IntVector2> lineOfSight = new Array<IntVector2>();
        
        if (useNewLineOfSight) {
            lineOfSight = new Array<IntVector2>();
            Line.getLineOfSightForTiles(p1x, p1y, p2x, p2y, lineOfSight);
        } else {
            for (AStarPathFinder.Step s : AIHelper.getLineOfSight(p1x*32+16.0f, p1y*32+16.0f, p2x*32+16.0f, p2y*32+16.0f)) {
               lineOfSight.add(s);
            }
        }
        
        CollisionMap collisionMap = Game.world.getMap().getCollisionMap();
		// Each traced tile gets a radius-8 circle: teal when the start tile sees it, red when it
		// is blocked or holds an object, and orange otherwise. Visibility is tested with the same
		// method family that traced the line.
		beginFilledMapShapes();
        for (IntVector2 v : lineOfSight)
        {
            boolean canSee;
            if (useNewLineOfSight)
            {
                canSee = Line.canTileSeeTileOnLineOfSight(p1x, p1y, v.x, v.y);
            }
            else
            {
			    canSee = AIHelper.canTileSeeTileOld(p1x, p1y, v.x, v.y);
            }

			if (canSee)
            {
				renderCircleAtTile(v.x, v.y, 8, 0.25f, 0.75f, 0.75f, 0.3f);
			}
            else if (collisionMap.getCollision(v.x, v.y) == CollisionMap.BLOCKED || collisionMap.getCollision(v.x, v.y) == CollisionMap.OBJECT)
            {
                renderCircleAtTile(v.x, v.y, 8, 1.0f, 0.3f, 0.3f, 0.3f);
            }
            else
            {
				renderCircleAtTile(v.x, v.y, 8, 1.0f, 0.75f, 0.3f, 0.3f);
			}
		}
		endFilledMapShapes();
	}
    
    /**
     * Draws one translucent circle of the given colour and radius at each listed tile.
     */
    public void renderIntVector2(Array<IntVector2> shapesToDraw, Color c, float radius)
    {
        beginFilledMapShapes();
        for (IntVector2 v : shapesToDraw)
        {
            renderCircleAtTile(v.x, v.y, radius, c.r, c.g, c.b, c.a);
        }
        endFilledMapShapes();
    }
    
    public void renderIntVector3(Array<IntVector3> shapesToDraw, Color c, float radius)
    {
        beginFilledMapShapes();
        for (IntVector3 v : shapesToDraw)
        {
            renderCircleAtTile(v.x, v.y, radius, c.r, c.g, c.b, c.a);
        }
        endFilledMapShapes();
        
        // Labels come after endFilledMapShapes because each label opens its own sprite batch; each
        // z value is printed centred on its tile.
        for (IntVector3 v : shapesToDraw)
        {
            renderTextAtTileCentered("" + v.z, v.x, v.y);
        }
    }
    
	public void renderMapTileLine(int p1x, int p1y, int p2x, int p2y) {
	}
	
	/**
	 * Marks every tile that is within visRange of the source, does not itself block sight, and is
	 * reported visible by AIHelper.canTileSeeTile. The whole map is scanned, so the cost grows
	 * with width times height.
	 */
	public void renderVisibilityFromTile(int visRange, int tileX, int tileY) {
        beginFilledMapShapes();
        
        Map map = Game.world.getMap();
        for (int y = 0; y < map.height; y++)
        {
            for (int x = 0; x < map.width; x++)
            {
                if (!AIHelper.Visibility.lengthInRange(visRange, tileX, tileY, x, y))
                {
                    continue;
                }
                
                if (MapTile.blocksLineOfSight(x, y))
                {
                    continue;
                }
                
                if (AIHelper.canTileSeeTile(tileX, tileY, x, y))
                {
                    // This call uses the five-argument overload, so the values are r=1, g=0.3 and
                    // b=0.3 with the default 16-pixel radius and 0.3 alpha, not a radius of 1.
                    renderCircleAtTile(x, y, 1, 0.3f, 0.3f);
                }
            }
        }
        endFilledMapShapes();
	}
	
	/**
	 * Colours each tile by its collision value. Free and blocked tiles are left undrawn, and any
	 * unlisted value is drawn red.
	 */
	public void renderMapCircles() {
        beginFilledMapShapes();
        
        CollisionMap collisionMap = Game.world.getMap().getCollisionMap();
        Map map = Game.world.getMap();
        
        for (int y = 0; y < map.height; y++)
        {
            for (int x = 0; x < map.width; x++)
            {
                int collisionValue = collisionMap.getCollision(x, y);
                
                if (collisionValue == CollisionMap.FREE ||
                    collisionValue == CollisionMap.BLOCKED)
                {
                }
                else if (collisionValue == CollisionMap.OCCUPIED)
                {
                    renderCircleAtTile(x, y, 0.3f, 0.3f, 0);
                }
                else if (collisionValue == CollisionMap.HUMAN)
                {
                    renderCircleAtTile(x, y, 0.3f, 0.3f, 1.0f);
                }
                else if (collisionValue == CollisionMap.COMPUTER)
                {
                    renderCircleAtTile(x, y, 0, 0, 0);
                }
                else if (collisionValue == CollisionMap.OBJECT)
                {
                    renderCircleAtTile(x, y, 0.3f, 0.0f, 1.0f);
                }
                else
                {
                    renderCircleAtTile(x, y, 1.0f, 0.3f, 0.3f);
                }
            }
        }
		endFilledMapShapes();
	}
	
	/**
	 * Fills the whole tile: radius 16 is half of the 32-pixel tile, and alpha is fixed at 0.3.
	 */
	public void renderCircleAtTile(int tileX, int tileY, float r, float g, float b) {
		renderCircleAtTile(tileX, tileY, 16.0f, r, g, b, 0.3f);
	}
    
    /**
     * Draws on a grid tileCount times finer than the map; with tileCount 2 and cell (3,1) the
     * radius is 8 and the centre is (3*16+16, 1*16+16) = (64,32).
     */
    public void renderCircleAtSubTile(int tileX, int tileY, float tileCount, float r, float g, float b, float a) {
        final float radius = 16.0f / tileCount;
        final float tileMult = 1.0f / tileCount;
        shapeRenderer.setColor(r, g, b, a);
        Vector2 pixelPos = new Vector2(tileX * 32.0f * tileMult, tileY * 32.0f * tileMult);
        pixelPos.x += 16.0f;
        pixelPos.y += 16.0f;
        shapeRenderer.circle(pixelPos.x, pixelPos.y, radius);
    }
	
	/**
	 * Only sets the colour and queues a circle, so it must run between beginFilledMapShapes and
	 * endFilledMapShapes; tile (2,3) is centred at (80,112).
	 */
	public void renderCircleAtTile(int tileX, int tileY, float radius, float r, float g, float b, float a) {
		shapeRenderer.setColor(r, g, b, a);
		Vector2 pixelPos = new Vector2(tileX * 32.0f, tileY * 32.0f);
		pixelPos.x += 16.0f;
		pixelPos.y += 16.0f;
		shapeRenderer.circle(pixelPos.x, pixelPos.y, radius);
	}
	
	public void beginFilledMapShapes() {
		// Blending is enabled so the low alpha values used by the circle helpers let the map show
		// through; the camera matrix puts the shapes in world space.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
	}
	
	public void endFilledMapShapes() {
		// The shape batch is ended, which flushes the queued circles, before blending is turned
		// off again.
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * Maps a collision value to a three-letter label; values not listed come back in braces, so 7
	 * gives "{7}".
	 */
	static String getCollisionText(int collisionValue) {
		String collisionText;
		if (collisionValue == CollisionMap.FREE) {
			collisionText = "FRE";
		} else if (collisionValue == CollisionMap.BLOCKED) {
			collisionText = "BLK";
		} else if (collisionValue == CollisionMap.OCCUPIED) {
			collisionText = "OCC";
		} else if (collisionValue == CollisionMap.OBJECT) {
			collisionText = "OBJ";
		} else if (collisionValue == CollisionMap.HUMAN) {
			collisionText = "HUM";
		} else if (collisionValue == CollisionMap.COMPUTER) {
			collisionText = "COM";
		} else {
			collisionText = "{" + collisionValue + "}";
		}
		return collisionText;
	}
	
	public void renderPath(Array<AStarPathFinder.Step> path, boolean highlightFirst) {
		// The colour depends only on highlightFirst: every step is red when it is true and green
		// when it is false.
		float radius = 6.4f;
		beginFilledMapShapes();
        for (AStarPathFinder.Step step : path) {
            if (highlightFirst) {
                renderCircleAtTile(step.x, step.y, radius, 1, 0, 0, 0.3f);
            } else {
				renderCircleAtTile(step.x, step.y, radius, 0, 1, 0, 0.3f);
			}
        }
		endFilledMapShapes();
	}
	
	/**
	 * Writes each tile's collision label, with HD or FD on a line above it when the defense map
	 * marks half or full defense. Each label is a separate batch begin and end.
	 */
	public void renderMapText() {
		CollisionMap collisionMap = Game.world.getMap().getCollisionMap();
		DefenseMap defenseMap = Game.world.getMap().getDefenseMap();
		for (int y = 0; y < Game.world.getMap().height; y++) {
			for (int x = 0; x < Game.world.getMap().width; x++) {
				int collisionValue = collisionMap.getCollision(x, y);
				// The defense array is indexed column first, as [x][y].
				int defensePercent = defenseMap.defense[x][y];
				
				if (defensePercent == DefenseMap.HALF_DEFENSE) {
					renderTextAtTile(String.format("HD\n%s", getCollisionText(collisionValue)), x, y);
				} else if (defensePercent == DefenseMap.FULL_DEFENSE) {
					renderTextAtTile(String.format("FD\n%s", getCollisionText(collisionValue)), x, y);
				} else {
					renderTextAtTile(String.format("%s", getCollisionText(collisionValue)), x, y);
				}
			}
		}
	}
	
	public void renderUnitCircles() {
		beginFilledMapShapes();
		// Draws a yellow circle of radius 9.6 on every unit's tile.
		float radius = 9.6f;
        for (Unit unit : Game.world.getUnits()) {
			renderCircleAtTile(unit.tileX, unit.tileY, radius, 1.0f, 1.0f, 0.0f, 0.3f);
        }
		endFilledMapShapes();
	}
	
	public void annotateUnits() {
        Unit[] units = Game.world.getUnits().toArray(Unit.class);
        for (Unit unit : units)
        {
            annotateUnit(unit);
        }
	}
    
    /**
     * Active units get the full annotation and inactive units get the brief one.
     */
    public static String getUnitAnnotation(Unit unit)
    {
        String annotation = "";
        
        if (unit.isActivated())
        {
            annotation = getUnitAnnotation(unit, false);
        }
        else
        {
            annotation = getUnitAnnotation(unit, true);
        }
        
        return annotation;
    }
    
    public static String getUnitAnnotation(Unit unit, boolean brief)
    {
        String annotation = "";
        
        // The CPU-time maxima stay at 0 when the unit has no brain, so the full format still has
        // numbers to print.
        long maxActivateTime = 0;
        long maxBehaviourTime = 0;
        long maxexecuteDecisionTime = 0;
        if (unit.getBrain() != null)
        {
            maxActivateTime = unit.getBrain().maxActivateCPUTime;
            maxBehaviourTime = unit.getBrain().maxBehaviourCPUTime;
            maxexecuteDecisionTime = unit.getBrain().maxExecuteDecisionCPUTime;
        }
        
        if (brief)
        {
            annotation = String.format("%s-%s - %s\nTile(%d,%d)\nNoise: %.02f\n",
                                       unit.faction.toString(),
                                       unit.getArchetype().toString(),
                                       unit.isActivated() ? "Active" : "Inactive",
                                       unit.tileX,
                                       unit.tileY,
                                       unit.hearingNoiseValue
                                       );
        }
        else
        {
            String brainDescription = "";
            AIUnitBrain aiUnitBrain = unit.getBrain();
            if (aiUnitBrain != null)
            {
                brainDescription += " " + aiUnitBrain.getBrainCondition() + " ";
            }
            
            // A null state prints "no state", and a null weapon or item likewise prints
            // placeholder text.
            State currentState = unit.getStateMachine().getCurrentState();
            
            // AP and health show current over maximum, and the brain condition, when there is one,
            // is wrapped in spaces after the health.
            annotation = String.format("ID(%d) %s-%s - %s\nTile(%d,%d)\nMax CPU Time Activation: %d Behaviour: %d\nMax execute Decision CPU Time: %d\nNoise: %.02f  Agility: %d\nAP: %s/%s health: %s/%s %s\n State: %s\n Weapon: %s\n Item1: %s\n Item2: %s",
                                       unit.getObjectId(),
                                       unit.faction.toString(),
                                       unit.getArchetype().toString(),
                                       unit.isActivated() ? "Active" : "Inactive",
                                       unit.tileX,
                                       unit.tileY,
                                       maxActivateTime,
                                       maxBehaviourTime,
                                       maxexecuteDecisionTime,
                                       unit.hearingNoiseValue,
                                       unit.agility,
                                       unit.getCurrentActionPoints(),
                                       unit.actionPoints,
                                       unit.getCurrentHealth(),
                                       unit.health,
                                       brainDescription,
                                       currentState != null ? currentState.getClass().getSimpleName() : "no state",
                                       unit.getWeapon() != null ? unit.getWeapon().name : "no weapon",
                                       unit.getItemOne() != null ? unit.getItemOne().name : "no item",
                                       unit.getItemTwo() != null ? unit.getItemTwo().name : "no item"
                                       );
        }
        
        return annotation;
    }
	
	/**
	 * Anchors the multi-line annotation at the top-left of the unit's tile.
	 */
	public void annotateUnit(Unit unit) {
        String description = getUnitAnnotation(unit);
        renderTextAtTile(description, unit.tileX, unit.tileY);
	}
}
