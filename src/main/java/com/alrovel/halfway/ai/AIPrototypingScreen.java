/*
 * A debug game screen for prototyping AI that reuses the normal game screen and adds AI overlays.
 * Each frame, present re-centres the camera on the map, hides most map layers and turns off light
 * and shadows. It also registers the screen as the renderer's AI debug callback, so render and
 * postRender draw overlays chosen by AI boolean and integer settings. Mouse moves turn a screen
 * point into a tile and record either the unit standing there or the empty tile, and postRender
 * uses that state. Mouse releases on a map tile can stamp the Prototype influence map.
 */
package com.alrovel.halfway.ai;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.cbr.AIUnitBrain;
import com.alrovel.halfway.ai.cbr.AIUnitDebugBrain;
import com.alrovel.halfway.ai.map.InfluenceMaps;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.TileMap;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.renderer.RenderInterface;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntVector2;

public class AIPrototypingScreen extends GameScreen implements RenderInterface
{
    /**
     * Holds the unit most recently found under the mouse; hovering a tile with no unit leaves it
     * unchanged, so only another unit replaces it.
     */
    private Unit mouseOverUnit = null;
    /**
     * Holds the hovered tile only when no unit stands on it; it is -1,-1 while a unit is hovered.
     */
    private IntVector2 mouseOverTile = new IntVector2();
    /**
     * Makes present apply the configured zoom once, so later wheel zooming is not overwritten each
     * frame.
     */
    private boolean firstFrame = true;

    public AIPrototypingScreen(Halfway game, GameRenderer gameRenderer, Assets assets, FileHandle mapHandle)
    {
        super(game, gameRenderer, assets, mapHandle);

        // Enables the mouse-wheel zoom handled in scrolled.
        Game.data.debugCamMode = true;
    }

    @Override
    protected void addHumanUnits(Map map)
    {
        super.addHumanUnits(map);

        boolean addMoreUnits = false;

        if (addMoreUnits)
        {
            if (Configuration.isAICoder()) AI.log("ADDING more units ...");

            // Add a minimum number of units
            if (Game.progress.getSquad().getMembers().size == 0)
            {
                Game.progress.setupDefault();
                // Calls setupDefault again until the squad has four or more members.
                while (Game.progress.getSquad().getMembers().size < 4)
                {
                    Game.progress.setupDefault();
                }
            }
        }
    }

    public float getZoomLevel()
    {
        return gameRenderer.getZoomLevel();
    }

    public void setZoomLevel(float zoomFactor)
    {
        gameRenderer.setZoomLevel(zoomFactor);
    }

    public void zoomIn()
    {
        float newZoomFactor;

        // Lowers the zoom level by 0.1, for example 1.75 becomes 1.65; the double sum is cast back
        // to float and no limit is applied.
        newZoomFactor = (float) (gameRenderer.getZoomLevel() - .1);

        gameRenderer.setZoomLevel(newZoomFactor);
    }

    public void zoomOut()
    {
        float newZoomFactor;

        // Raises the zoom level by 0.1, for example 1.75 becomes 1.85, with no limit.
        newZoomFactor = (float) (gameRenderer.getZoomLevel() + .1);

        gameRenderer.setZoomLevel(newZoomFactor);
    }

    @Override
    public void present(float deltaTime)
    {
        try
        {
            // A TileMap sized like the world map is built only to get its centre; because the
            // camera is re-centred every frame, any panning is undone on the next frame.
            TileMap tileMap = new TileMap(Game.world.getMap().width, Game.world.getMap().height);
            Vector2 center = tileMap.center();

            Game.panner.centerOnImmediate(center.x, center.y);

            if (firstFrame)
            {
                // Falls back to 1.75 when the AI settings have no AIPrototypeScreen.ZoomLevel
                // entry.
                float zoomLevel = AI.instance().getFloat("AIPrototypeScreen.ZoomLevel", 1.75f);
                gameRenderer.setZoomLevel(zoomLevel);
                firstFrame = false;
            }

            gameRenderer.drawLight = false;
            gameRenderer.drawShadows = false;
            gameRenderer.drawAIDebug = true;
            // Installing this screen as aiDebugRenderer makes the renderer's AI debug pass use
            // this screen's RenderInterface methods.
            gameRenderer.aiDebugRenderer = this;

            // Hides every pre-layer except those named Ground or DropShadows, ignoring case;
            // nothing here makes a layer visible again.
            for (Layer layer : Game.world.getMap().getPreLayers())
            {
                if (!(layer.getName().equalsIgnoreCase("Ground") ||
                        layer.getName().equalsIgnoreCase("DropShadows")))
                {
                    layer.visible = false;
                }
            }

            for (Layer layer : Game.world.getMap().getPostLayers())
            {
                // Keeps only post-layers whose name ends with Wall visible; this check is
                // case-sensitive, unlike the one above.
                if (!(layer.getName().endsWith("Wall")))
                {
                    layer.visible = false;
                }
            }

            super.present(deltaTime);
        }
        catch (Exception ex)
        {
            // Any failure is printed and then rethrown as a GdxRuntimeException, so it is not
            // swallowed.
            ex.printStackTrace();
            throw new GdxRuntimeException(ex);
        }
    }

    public void setMouseOverUnitFromTile(int x, int y)
    {
        // Calculate mouse over
        boolean found = false;

        // Computer units are searched first, so if a computer unit and a squad member share the
        // tile, the computer unit is taken.
        for (Unit alienUnit : Game.world.getComputerUnits())
        {
            if ((alienUnit.tileX == x) && (alienUnit.tileY == y))
            {
                mouseOverUnit = alienUnit;
                found = true;
                break;
            }
        }

        if (!found)
        {
            for (Unit unit : Game.progress.getSquad().getMembers())
            {
                if ((unit.tileX == x) && (unit.tileY == y))
                {
                    mouseOverUnit = unit;
                    found = true;
                    break;
                }
            }
        }

        if (!found)
        {
            mouseOverTile.x = x;
            mouseOverTile.y = y;
        }
        else
        {
            // A unit is hovered, so the tile is cleared; this stops postRender's attack-target
            // query, which only runs for an empty hovered tile.
            mouseOverTile.x = -1;
            mouseOverTile.y = -1;
        }
    }

    /**
     * Converts a screen position to a map tile, using tiles 32 world units wide. Positions outside
     * the map give -1,-1: no tile.
     */
    public IntVector2 getTileFromScreen(int screenX, int screenY)
    {
        IntVector2 result = new IntVector2(-1, -1);

        OrthographicCamera cam = Game.gameCamera;

        Vector3 touch = new Vector3();
        touch.set(screenX, screenY, 0);
        cam.unproject(touch);

        // Floor keeps negative positions off the map: world x of 70 gives tile 2, and -5 gives -1,
        // where a plain int cast would give 0.
        int tileX = (int)Math.floor(touch.x / 32.0f);
        int tileY = (int)Math.floor(touch.y / 32.0f);

        int clampedTileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        int clampedTileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        // The clamp serves only as a bounds check: with a map width of 20, tileX 25 clamps to 19,
        // the two differ, and the result stays -1,-1.
        if ((clampedTileX == tileX) && (clampedTileY == tileY))
        {
            result.x = tileX;
            result.y = tileY;
        }

        return result;
    }

    public Unit getMouseOverUnit()
    {
        return mouseOverUnit;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        // The base screen handles the move first; the hover state is then updated and the base
        // result is returned unchanged.
        boolean result = super.mouseMoved(screenX, screenY);

        IntVector2 tile = getTileFromScreen(screenX, screenY);

        setMouseOverUnitFromTile(tile.x, tile.y);

        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        boolean result = super.touchUp(screenX, screenY, pointer, button);

        OrthographicCamera cam = Game.gameCamera;

        Vector3 touch = new Vector3();
        touch.set(screenX, screenY, 0);
        cam.unproject(touch);

        // Repeats the conversion in getTileFromScreen, so releases outside the map never reach
        // touchUpAtTile.
        int tileX = (int)Math.floor(touch.x / 32.0f);
        int tileY = (int)Math.floor(touch.y / 32.0f);

        int clampedTileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width - 1);
        int clampedTileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height - 1);

        if ((clampedTileX == tileX) && (clampedTileY == tileY))
        {
            touchUpAtTile(tileX, tileY);
        }

        return result;
    }

    public void touchUpAtTile(int touchedTileX, int touchedTileY)
    {
        // When RenderPrototypeMap is set, a circle of radius 2 and value 5.0 is stamped at the
        // released tile, whether or not the tile already holds an influence value.
        if (AI.instance().getBoolean("RenderPrototypeMap", false))
        {
            if (AIGame.getInfluenceValueAt(InfluenceMaps.Influence.Prototype, touchedTileX, touchedTileY) != 0)
            {
                AIGame.stampCircle(InfluenceMaps.Influence.Prototype, touchedTileX, touchedTileY, 2, 5.0f);
            }
            else
            {
                AIGame.stampCircle(InfluenceMaps.Influence.Prototype, touchedTileX, touchedTileY, 2, 5.0f);
            }
        }
    }

    @Override
    public boolean scrolled(int amount)
    {
        boolean result = false;

        // The wheel zooms only in debug camera mode; a negative amount zooms in, any other amount
        // zooms out, and the event is reported as handled.
        if (Game.data.debugCamMode)
        {
            if (amount < 0)
            {
                gameRenderer.zoomIn();
            }
            else
            {
                gameRenderer.zoomOut();
            }

            result = true;
        }

        return result;
    }

    void findPathFromUnitToOpponents(Unit unit)
    {

    }

    @Override
    public void render()
    {
        if (AI.instance().getBoolean("RenderMapCircles", false))
        {
            DebugRenderer.instance().renderMapCircles();
        }

        if (Configuration.isAICoder() && AI.instance().getBoolean("AIReasoning", false))
        {
            AIUnitBrain.AttackTarget bestTarget = null;
            // The unit list is copied into an array before the loop.
            Unit[] units = Game.world.getUnits().toArray(Unit.class);

            for (Unit unit : units)
            {
                AIUnitBrain brain = unit.getBrain();

                if (brain != null)
                {
                    // Only the brain of the unit whose move it currently is draws its debug view.
                    if (AIGame.getCurrentPlayer().getCurrentUnitToMove() == unit)
                    {
                        brain.renderDebug();
                    }
                }

                Array<IntVector2> attackOptions = new Array<IntVector2>();

                if (attackOptions.size > 0)
                {
                    float radius = 9.6f;
                    float alpha = 0.3f;

                    DebugRenderer.instance().beginFilledMapShapes();
                    for (IntVector2 attackOption : attackOptions)
                    {
                        DebugRenderer.instance().renderCircleAtTile(attackOption.x, attackOption.y, radius, 1, 0.00f, 0f, alpha);
                    }

                    AIUnitBrain.AttackTarget bestPreviousTarget = brain.getAttackTargetLastTurn();
                    if (bestPreviousTarget != null)
                    {
                        DebugRenderer.instance().renderCircleAtTile(bestPreviousTarget.getTargetUnit().tileX, bestPreviousTarget.getTargetUnit().tileY, .9f * radius, 1.00f, 0.15f, 0f, alpha);
                    }

                    bestTarget = brain.getAttackTargetThisTurn();
                    if (bestTarget != null)
                    {
                        DebugRenderer.instance().renderCircleAtTile(bestTarget.getTargetUnit().tileX, bestTarget.getTargetUnit().tileY, .9f* radius, 1.00f, 0.15f, 1f, alpha);
                    }

                    DebugRenderer.instance().endFilledMapShapes();
                }
            }
        }

        // Unit circles are drawn only while no unit is hovered; when one is, postRender annotates
        // that unit instead.
        if (AI.instance().getBoolean("AnnotateUnits", false) && mouseOverUnit == null)
        {
            DebugRenderer.instance().renderUnitCircles();
        }
    }

    public void checkUnitConnections()
    {
        try
        {
            // Each unit is passed to findPathFromUnitToOpponents; unlike present, failures here
            // are printed and swallowed.
            Unit[] units = Game.world.getUnits().toArray(Unit.class);

            for (Unit unit : units)
            {
                findPathFromUnitToOpponents(unit);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void postRender() 
    {
        if (AI.instance().getBoolean("AnnotateMap", false))
        {
            DebugRenderer.instance().renderMapText();
        }

        if (AI.instance().getBoolean("RenderMapDefense", false))
        {
            DefenseMap defenseMap =  Game.world.getMap().getDefenseMap();
            // Draws the map's defence map when the RenderMapDefense setting is on.
            gameRenderer.renderDefenseMap(defenseMap);
        }

        if (AI.instance().getBoolean("AnnotateUnits", false) && mouseOverUnit != null)
        {
            if (mouseOverTile.x != -1 && mouseOverTile.y != -1)
            {
            }
            // The shared debug brain is bound to the hovered unit, prepared and drawn before the
            // per-tile query below.
            AIUnitDebugBrain.instance().setUnit(mouseOverUnit);
            AIUnitDebugBrain.instance().prepareRenderDebug();
            AIUnitDebugBrain.instance().renderDebug();

            {
                if (mouseOverTile.x != -1 && mouseOverTile.y != -1)
                {
                    // The debugBrain flag is saved, cleared for the query and restored afterwards,
                    // so the setting is unchanged once the candidates are found.
                    boolean oldAIDebugFlag = AIUnitDebugBrain.instance().debugBrain;
                    AIUnitDebugBrain.instance().debugBrain = false;

                    Array<AIUnitBrain.AttackTarget> candidates = new Array<AIUnitBrain.AttackTarget>();
                    AIUnitDebugBrain.instance().queryPossibleAttackTargetsFromTile(mouseOverTile.x, mouseOverTile.y, candidates);
                    // Draws the attack targets reachable from the hovered empty tile in the colour
                    // 0.5, 1, 0.
                    AIUnitBrain.AttackTarget.renderDebug(candidates, 0.5f, 1, 0);

                    AIUnitDebugBrain.instance().debugBrain = oldAIDebugFlag;
                }

            }

            DebugRenderer.instance().annotateUnit(mouseOverUnit);
        }

        // InfluenceMapFaction 0, which is also the default, draws the alien maps, 1 draws the
        // human maps and any other value draws none.
        if (AI.instance().getInteger("InfluenceMapFaction", 0) == 0)
        {
            AIGame.renderInfluenceMaps(AIPlayer.Faction.Alien);
        }
        else if (AI.instance().getInteger("InfluenceMapFaction", 0) == 1)
        {
            AIGame.renderInfluenceMaps(AIPlayer.Faction.Human);
        }
    }

    public IntVector2 getMouseOverTile()
    {
        return mouseOverTile;
    }
}
