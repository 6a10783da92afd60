/*
 * Draws one frame of the game or map in a fixed order of passes that all share one SpriteBatch and
 * one ShapeRenderer. The light map and the UI stencil are first filled offscreen. The screen then
 * gets pre layers, shadows, the action layer, effects, post layers, the light overlay, highlights,
 * UI, hover texts, debug output and the screen fade. Camera sizes and frame buffer sizes come from
 * a pixel scale derived from the window size, and reset rebuilds them when the window size drifts.
 * Per-layer visible-tile and visible-pixel rectangles and one reusable vertex array are shared
 * state between the helper methods, and lastBlendMode caches the batch blend function so repeated
 * requests skip GL calls.
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AIHelper;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.assets.UnitAssetHelper;
import com.alrovel.halfway.assets.UnitSet;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.effects.ParticleEmitter;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.DefenseMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Layer;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.map.TileLayer;
import com.alrovel.halfway.objects.Bullet;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.GrenadeProjectile;
import com.alrovel.halfway.objects.Projectile;
import com.alrovel.halfway.objects.Rift;
import com.alrovel.halfway.objects.Shell;
import com.alrovel.halfway.objects.ShieldEffect;
import com.alrovel.halfway.objects.SkillEffect;
import com.alrovel.halfway.objects.SniperEffect;
import com.alrovel.halfway.objects.Strike;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.unitaction.state.EndbossDieAction;
import com.alrovel.halfway.utils.Configuration;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.Log;
import com.alrovel.halfway.utils.RandomGenerator;

public class GameRenderer {
    /**
     * When true, updateFps writes frame rate and frame time averages to the log about every two
     * seconds.
     */
    public static boolean outputFps = false;
    /**
     * When false, calculatePixelScale ignores the window size and returns the fixed scale 2.
     */
    public static boolean enableResolutionDependentPixelScaling = true;

    /** If false, the UI is not rendered. */
    public static boolean renderUI = true;

    /** Renders additional AI debug information when drawAIDebug is set. */
    public RenderInterface aiDebugRenderer;

    /**
     * World camera. Its viewport is the window size divided by pixelScale, each render method
     * truncates its position to whole pixels, and the zoom methods write its zoom.
     */
    public OrthographicCamera gameCamera;
    /**
     * Scratch camera with the same viewport as gameCamera, moved by renderLayers for each layer
     * whose parallax factors are not both 1.
     */
    public OrthographicCamera gameCameraParallax;
    /**
     * Viewport is half the window size, so one UI unit is two screen pixels; reset compares this
     * viewport with the window to detect a resolution change.
     */
    private OrthographicCamera uiCamera;
    private SpriteBatch batch;
    private Assets assets;
    private ShapeRenderer shapeRenderer;
    /**
     * Blend mode most recently applied through setBlendMode. It starts null, so the first request
     * always reaches the batch. It stays correct only while every blend change goes through
     * setBlendMode.
     */
    private Layer.BlendMode lastBlendMode;

    /**
     * Enables the aiDebugRenderer callbacks in renderGame and also suppresses fog of war while
     * set.
     */
    public boolean drawAIDebug = false;
    /**
     * Draws the line-of-sight segment and the collision map overlay in renderDebugInfo.
     */
    public boolean drawDebug = false;
    public boolean drawHeatMap = false;

    /**
     * drawLight gates both filling the light map and drawing it over the scene; drawShadows gates
     * the multiply-blended shadow pass.
     */
    public boolean drawLight = true;
    public boolean drawShadows = true;

    /**
     * In editor mode, hidden non-human units are still drawn and renderUnit tints units with their
     * own tint color.
     */
    public boolean editorMode = false;
    public boolean drawCursor = true;

    public boolean dummyMode = false;

    /**
     * Shared buffer for one quad: four vertices of five floats each (x, y, packed color, u, v).
     * getDrawVertices and getDrawVerticesPoints overwrite it on every call, so each result must be
     * drawn before the next fill.
     */
    private float[] vertices = new float[20];
    /**
     * Tile-index rectangle of the view for the layer last passed to updateVisibleTiles.
     * renderTileLayer reads it, and renderFogOfWar reuses whatever value the last tile layer left.
     */
    private IntRectangle visibleTiles = new IntRectangle();
    /**
     * World-pixel rectangle used by drawIfVisible for culling. Only renderObjectLayer recomputes
     * it, so the shadow and light passes cull against the rectangle from the most recent object
     * layer.
     */
    private IntRectangle visiblePixels = new IntRectangle();

    /**
     * Frames counted and seconds summed since the last FPS log line; both go back to zero after
     * each log.
     */
    private int fpsUpdateCount;
    private float fpsUpdate;

    /**
     * Kept between 0.5 and 4 by every zoom setter and mirrored into gameCamera.zoom.
     */
    private float zoomLevel = 1;
    /**
     * Screen pixels per game pixel. calculatePixelScale keeps it between 2 and 5, which
     * getUIFontForPixelScale depends on when it indexes with pixelScale - 2.
     */
    private int pixelScale = 2;

    /**
     * Offscreen targets rebuilt by recreateBuffers. Each region wraps its buffer's color texture
     * so the buffer can be drawn or sampled later in the frame.
     */
    private FrameBuffer lightMap;
    private FrameBuffer uiStencilBuffer;
    private FrameBuffer glitchBuffer;
    private TextureRegion lightMapRegion;
    private TextureRegion uiStencilBufferRegion;
    private TextureRegion glitchBufferRegion;

    /** The level of detail, this is how many pixels belong together in the light map, higher = better performance but lower
     * level of detail. */
    public static int lightMapDetail = 4;
    /**
     * Detail factors for the UI stencil and glitch buffers, used like lightMapDetail. Each
     * buffer's divisor is detail * pixelScale / 2 in integer math.
     */
    public static int uiStencilDetail = 2;
    public static int glitchDetail = 1;

    /**
     * Rebuilt on every reset so it always holds the current cameras.
     */
    private UIRenderer uiRenderer;

    public String debugRenderString = "";

    /**
     * Creates the batch and shape renderer before the cameras and buffers, because recreateBuffers
     * and reset both need pixelScale and uiCamera in place.
     */
    public GameRenderer(Assets assets) {
        // Cameras and contexts.
        this.assets = assets;
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        // recreateCameras must run before reset, which reads uiCamera. The fresh viewport exactly
        // matches the window, so reset finds no drift and does not rebuild a second time.
        recreateCameras();
        recreateBuffers();
        reset();

        // Set default shader
        batch.setShader(Game.assets.defaultShader);
    }

    /**
     * Reconciles cameras and buffers with the current window, republishes the cameras to Game,
     * builds a new UIRenderer and restores the default drawing flags.
     */
    public void reset() {
        // If the screen size changed too much, we recreate the cameras and buffers.
        float x = Math.abs(uiCamera.viewportWidth / (float) Gdx.graphics.getWidth() * 2f - 1f);
        float y = Math.abs(uiCamera.viewportHeight / (float) Gdx.graphics.getHeight() * 2f - 1f);
        // A rebuild replaces gameCamera, so any zoom or position set on the old camera is lost.
        if (x > 0.02f || y > 0.02f) {
            recreateCameras();
            recreateBuffers();
        }

        // Make the cameras available to the static Game class.
        Game.setGameCamera(gameCamera);
        Game.setUICamera(uiCamera);

        // UI renderer draws hover texts and the mouse cursor.
        uiRenderer = new UIRenderer(gameCamera, uiCamera, batch, shapeRenderer);

        // Default settings.
        editorMode = false;
        drawCursor = true;
        // An AI prototyping screen turns these off or on again on each of its frames.
        drawLight = true;
        drawShadows = true;
        drawAIDebug = false;
        aiDebugRenderer = null;
    }

    /**
     * Window size in UI units adjusted by pixel scale, using integer math. Example: 1920 wide at
     * scale 3 gives 1920 * 2 / 3 = 1280.
     */
    public int getScaledPixelWidth() {
        return Gdx.graphics.getWidth() * 2 / pixelScale;
    }

    public int getScaledPixelHeight() {
        return Gdx.graphics.getHeight() * 2 / pixelScale;
    }

    /**
     * Indexed by pixelScale - 2, so the four entries serve scales 2, 3, 4 and 5 in that order.
     */
    private final static float[] fontScalesFoundByTrialAndError = { 1.0f, 0.67f, 0.50f, 0.4f };

    public float getUIFontForPixelScale() {
        return fontScalesFoundByTrialAndError[pixelScale - 2];
    }

    /** Finds an integer pixel scale for the given resolution. */
    public static int calculatePixelScaleForResolution (int width, int height) {
        float pixelScaleX = width / 640f;
        float pixelScaleY = height / 400f;
        int pixelScale;

        // Use the axis whose scaling is closer to an integer value.
        if (Math.abs(pixelScaleX - MathUtils.round(pixelScaleX)) < Math.abs(pixelScaleY - MathUtils.round(pixelScaleY))) {
            // Adding 0.5 before flooring rounds to the nearest integer, with halves going up.
            pixelScale = MathUtils.floor(pixelScaleX + 0.5f);
        } else {
            pixelScale = MathUtils.floor(pixelScaleY + 0.5f);
        }

        // Make sure the scale is within allowed boundaries.
        return MathUtils.clamp(pixelScale, 2, 5);
    }

    private int calculatePixelScale() {
        if (enableResolutionDependentPixelScaling) {
            // Calculate the best pixel scale for this resolution.
            return calculatePixelScaleForResolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        } else {
            // Use normal pixel scale.
            return 2;
        }
    }

    /**
     * Recomputes pixelScale first, because every camera size below divides by it.
     */
    private void recreateCameras() {
        // Calculate pixel scale depending on resolution.
        pixelScale = calculatePixelScale();

        // (Re)create the cameras.
        int ps2 = pixelScale * 2;

        // Integer division by the scale. Example: 1920x1080 at scale 3 gives a 640x360 viewport.
        gameCamera = new OrthographicCamera(Gdx.graphics.getWidth() / pixelScale, Gdx.graphics.getHeight()/ pixelScale);
        // Position is set to the center of the viewport.
        gameCamera.position.set(Gdx.graphics.getWidth() / ps2, Gdx.graphics.getHeight() / ps2, 0);

        // The position is left unset here, because renderLayers places this camera for each
        // parallax layer before use.
        gameCameraParallax = new OrthographicCamera(Gdx.graphics.getWidth() / pixelScale, Gdx.graphics.getHeight()/ pixelScale);

        uiCamera = new OrthographicCamera(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        // Position is set to the center of the viewport.
        uiCamera.position.set(Gdx.graphics.getWidth() / 4f, Gdx.graphics.getHeight() / 4f, 0);
    }

    /**
     * Frees the old GPU buffers before allocating new ones so a rebuild does not leak them.
     */
    private void recreateBuffers() {
        if (lightMap != null) lightMap.dispose();
        if (uiStencilBuffer != null) uiStencilBuffer.dispose();
        if (glitchBuffer != null) glitchBuffer.dispose();

        // Example: detail 4 at scale 3 gives 4 * 3 / 2 = 6 in integer math, so a 1920x1080 window
        // gets a 320x180 light map.
        int lmd = lightMapDetail * pixelScale / 2;
        lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() / lmd, Gdx.graphics.getHeight() / lmd, false);
        lightMapRegion = new TextureRegion(lightMap.getColorBufferTexture(), 0, 0, lightMap.getWidth(), lightMap.getHeight());
        // Frame buffer textures are stored bottom-up, so the light map region is flipped
        // vertically so that it appears upright when drawn with the batch.
        lightMapRegion.flip(false, true);

        int usd = uiStencilDetail * pixelScale / 2;
        uiStencilBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() / usd, Gdx.graphics.getHeight() / usd, false);
        uiStencilBufferRegion = new TextureRegion(uiStencilBuffer.getColorBufferTexture(), 0, 0, uiStencilBuffer.getWidth(), uiStencilBuffer.getHeight());
        uiStencilBufferRegion.flip(false, false);

        // With glitchDetail 1, scale 2 or 3 gives a divisor of 1 and a full-window buffer, while
        // scale 4 or 5 gives 2 and a half-size buffer.
        int gd = glitchDetail * pixelScale / 2;
        glitchBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth() / gd, Gdx.graphics.getHeight() / gd, false);
        glitchBufferRegion = new TextureRegion(glitchBuffer.getColorBufferTexture(), 0, 0, glitchBuffer.getWidth(), glitchBuffer.getHeight());
        glitchBufferRegion.flip(false, false);
    }

    /**
     * Clamps to the range 0.5 to 4. Example: 10 becomes 4 and 0.1 becomes 0.5.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = Math.min(4, Math.max(0.5f, zoomLevel));

        gameCamera.zoom = this.zoomLevel;
    }

    /**
     * Halves the zoom down to the 0.5 floor, so 1 becomes 0.5 and a further call leaves it at 0.5.
     */
    public void zoomIn() {
        zoomLevel = Math.max(0.5f, zoomLevel / 2f);

        gameCamera.zoom = zoomLevel;
    }

    /**
     * Doubles the zoom up to the 4 ceiling. Example: 0.5 goes to 1, 2 and then 4, where it stays.
     */
    public void zoomOut() {
        zoomLevel = Math.min(4.0f, zoomLevel * 2f);

        gameCamera.zoom = zoomLevel;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Replaces only this renderer's camera; the camera held by Game and zoomLevel are left as they
     * were, and the next recreateCameras replaces the camera again.
     */
    public void setCamera(OrthographicCamera camera) {
        this.gameCamera = camera;
    }

    private void setBlendMode(Layer.BlendMode blendMode) {
        // Skips redundant blend changes. Setting a new blend function makes the batch flush what
        // it has queued.
        if (lastBlendMode == blendMode) return;
        lastBlendMode = blendMode;

        if (blendMode == Layer.BlendMode.Normal) {
            // Source factor ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, which is
            // the mode the other passes return to.
            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (blendMode == Layer.BlendMode.Additive) {
            // ONE with ONE_MINUS_SRC_COLOR brightens the destination without oversaturating as
            // fast as plain addition would.
            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);
        } else if (blendMode == Layer.BlendMode.Multiply) {
            // Destination color times source color darkens what is already drawn; renderShadows
            // uses this mode for shadows.
            batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (blendMode == Layer.BlendMode.Traditional) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (blendMode == Layer.BlendMode.PreMulitply) {
            // The batch is given -1 for both factors and the blend function is then set directly
            // on GL with separate factors: straight alpha for color and additive alpha.
            batch.setBlendFunction(-1, -1);
            Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
        }
    }

    /**
     * Map-only frame without combat effects, fog, stenciled UI or hover texts; the pass order
     * otherwise follows renderGame.
     */
    public void renderMap(Map map) {
        // Update time elapsed since last render.
        float deltaTime = Gdx.graphics.getDeltaTime();
        updateFps(deltaTime);

        // Round the camera position to whole pixels.
        gameCamera.position.x = (int) gameCamera.position.x;
        gameCamera.position.y = (int) gameCamera.position.y;

        // Update the cameras.
        uiCamera.update();
        gameCamera.update();

        // Both offscreen passes bind their own frame buffer and end their own batch, so they must
        // finish before anything is drawn to the screen.
        renderLightMap(map);
        renderUIStencilFBO(map);
        renderPreLayers(map.getPreLayers());
        setBlendMode(Layer.BlendMode.Normal);
        renderShadows(map);
        setBlendMode(Layer.BlendMode.Normal);

        // Corpses are drawn before live objects in the same batch so that living units and objects
        // cover them.
        if (map.getActionLayer().visible) {
            batch.begin();
            renderDeadUnits(map.getActionLayer());
            renderObjectLayer(map.getActionLayer());
            batch.end();
        }

        batch.begin();

        // Draw post layers.
        setBlendMode(Layer.BlendMode.Normal);
        renderLayers(map.getPostLayers());

        // Render units transparently above the post layers.
        setBlendMode(Layer.BlendMode.Normal);
        // Units are drawn again at reduced alpha over the post layers, so units hidden by
        // foreground geometry still show faintly.
        renderUnitsTransparent(map.getActionLayer());
        batch.end();

        // Render the light map if enabled. It is drawn from an intermediate frame buffer, so the batch is ended first.
        if (drawLight && map.getLightLayer().visible) {
            renderLightLayerShadowMap(map);
            batch.setShader(Game.assets.defaultShader);
        }
        batch.setShader(Game.assets.defaultShader);
        batch.setColor(Color.WHITE);

        // Debug information.
        renderDebugInfo(deltaTime);
    }

    /**
     * Full in-game frame. It draws the world, effects, fog, rift, light overlay, highlights, the
     * stenciled and normal UI, hover texts, debug output, the cursor and aberration, and then the
     * screen fade.
     */
    public void renderGame() {
        // Update time elapsed since last render.
        float deltaTime = Gdx.graphics.getDeltaTime();
        updateFps(deltaTime);

        // Round the camera position to whole pixels.
        gameCamera.position.x = (int) gameCamera.position.x;
        gameCamera.position.y = (int) gameCamera.position.y;

        // Update the cameras.
        uiCamera.update();
        gameCamera.update();

        renderLightMap(Game.world.getMap());
        renderUIStencilFBO(Game.world.getMap());

        // While fullscreen aberration is on, everything from here until the matching
        // glitchBuffer.end after the cursor goes into the glitch buffer, cleared to transparent
        // here, and is then drawn to the screen through the aberration shader.
        if (Game.aberrationEffect.renderFullscreenAberration) {
            glitchBuffer.begin();
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        renderPreLayers(Game.world.getMap().getPreLayers());
        setBlendMode(Layer.BlendMode.Normal);
        renderShadows(Game.world.getMap());
        // Render backside of shield effects on additive.
        if (Game.world.getShieldEffects().size > 0) {
            setBlendMode(Layer.BlendMode.Additive);
            renderBackShieldEffects(Game.world.getShieldEffects());
        }
        // Render backside of skill effects on additive.
        if (Game.world.getSkillEffects().size > 0) {
            setBlendMode(Layer.BlendMode.Additive);
            renderBackSkillEffects(Game.world.getSkillEffects());
        }
        setBlendMode(Layer.BlendMode.Normal);

        // The AI debug hook runs between the ground and the action layer, outside any batch.
        if (drawAIDebug && aiDebugRenderer != null) {
            aiDebugRenderer.render();
        }

        if (Game.world.getMap().getActionLayer().visible) {
            batch.begin();
            renderDeadUnits(Game.world.getMap().getActionLayer());
            // Resting shells lie under the objects, while flying shells are drawn after the action
            // layer so they appear above it.
            renderShells(Game.world.getShells(), Shell.ShellState.Resting);
            renderObjectLayer(Game.world.getMap().getActionLayer());
            batch.end();
        }

        batch.begin();

        renderShells(Game.world.getShells(), Shell.ShellState.Flying);

        // Render bullets with additive.
        setBlendMode(Layer.BlendMode.Additive);
        renderBullets(Game.world.getBullets());
        renderMuzzles(Game.world.getUnits());
        renderStrikes(Game.world.getStrikes());
        renderUnitGlow(Game.world.getMap().getActionLayer());
        renderUnitDieEffect(Game.world.getMap().getActionLayer());
        renderUnitDefendShield(Game.world.getMap().getActionLayer());

        // Render frontside of shield effects on additive.
        if (Game.world.getShieldEffects().size > 0) {
            renderFrontShieldEffects(Game.world.getShieldEffects());
        }
        // Render frontside of skill effects on additive.
        if (Game.world.getSkillEffects().size > 0) {
            renderFrontSkillEffects(Game.world.getSkillEffects());
        }

        // Normal rendering to handle grenade projectiles.
        setBlendMode(Layer.BlendMode.Normal);
        renderProjectiles(Game.world.getProjectiles());

        // Draw post layers.
        renderLayers(Game.world.getMap().getPostLayers());

        // Render units transparently above the post layers.
        setBlendMode(Layer.BlendMode.Normal);

        renderUnitsTransparent(Game.world.getMap().getActionLayer());

        // Fog is skipped in the editor, in the home base, when the map has no fog areas and while
        // AI debug drawing is on.
        if (!Game.data.editorMode && !Game.data.isInHomebase) {
            if (!drawAIDebug && Game.world.getMap().getFogAreas().size > 0) {
                renderFogOfWar(Game.world.getMap().getFogOfWar());
            }
        }

        if (Game.world.rift != null) renderRift(Game.world.rift);

        // The scene batch ends here so the light overlay can switch shaders in a batch of its own.
        batch.end();

        // Render the light map if enabled. It is drawn from an intermediate frame buffer, so the batch is ended first.
        if (drawLight && Game.world.getMap().getLightLayer().visible) {
            renderLightLayerShadowMap(Game.world.getMap());
            batch.setShader(Game.assets.defaultShader);
        }
        // Highlight masks are added on top of the lit scene, so the light overlay does not darken
        // them.
        setBlendMode(Layer.BlendMode.Additive);
        renderHighlightedObjects();
        setBlendMode(Layer.BlendMode.Normal);

        // Render the UI below the action layer, masked by the stencil buffer.
        if (renderUI) {
            // Uses the stencil buffer filled at the start of the frame, so this UI shows only
            // where the action layer left it uncovered or partly covered, depending on the stencil
            // shader.
            renderStenciledUI();
        }

        // Render final ui.
        batch.setShader(Game.assets.defaultShader);
        batch.setColor(Color.WHITE);

        // Draw the UI only if enabled.
        if (renderUI) {
            // Draw the main UI.
            Game.ui.ingameUI.draw();

            // Render UI effects.
            if (Game.aberrationEffect.renderUIAberration) {
                glitchBuffer.begin();
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            }

            Game.ui.effectUI.draw();

            if (Game.aberrationEffect.renderUIAberration) glitchBuffer.end();
        }

        if (!Game.data.editorMode && renderUI) {
            Game.ui.hudUI.draw();
        }

        batch.begin();
        // Hover texts use the in-game UI stage's camera so they line up with that stage.
        batch.setProjectionMatrix(Game.ui.ingameUI.getCamera().combined);
        uiRenderer.renderHoverTexts(Game.world.getHoverTexts());
        batch.end();

        // Debug information.
        renderDebugInfo(deltaTime);

        // Render cursor.
        if (drawCursor) uiRenderer.drawMouseCursor();

        if (Game.aberrationEffect.renderFullscreenAberration) glitchBuffer.end();
        // Either aberration mode draws the glitch buffer to the screen through the aberration
        // shader after the buffer has been ended.
        if (Game.aberrationEffect.renderFullscreenAberration || Game.aberrationEffect.renderUIAberration) {
            renderAbberrationShader(deltaTime);
        }

        // Render additional AI debug information.
        if (drawAIDebug && aiDebugRenderer != null) {
            aiDebugRenderer.postRender();
        }

        // Screen fade.
        renderScreenFade();
    }

    /**
     * Draws the glitch buffer over the whole window through the aberration shader, with distortion
     * strength taken from the aberration effect amount.
     */
    private void renderAbberrationShader(float deltaTime) {
        batch.begin();
        batch.setProjectionMatrix(uiCamera.combined);
        // The shader is switched after begin, which binds it, so the uniform calls below reach the
        // active program.
        batch.setShader(Game.assets.aberrationShader);
        batch.setColor(1, 1, 1, 1);
        setBlendMode(Layer.BlendMode.Normal);
        float currentAmount = Game.aberrationEffect.getAmount();
        Game.assets.aberrationShader.setUniformf("u_resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Game.assets.aberrationShader.setUniformf("u_amount", currentAmount);
        batch.draw(glitchBufferRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();
    }

    /**
     * Debug output is drawn with the shape renderer in world space, and the optional UI debug hook
     * receives the frame time.
     */
    private void renderDebugInfo(float deltaTime) {
        // Optional: LOS debug.
        if (drawDebug) {
            shapeRenderer.setProjectionMatrix(gameCamera.combined);
            shapeRenderer.setColor(Color.RED);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.line(Game.data.losX, Game.data.losY, Game.data.losX2, Game.data.losY2);
            shapeRenderer.end();

            // Optional: Debug collisions.
            renderCollisionMap(Game.world.getMap().getCollisionMap());
        }

        // Optional debug rendering of UI information.
        if (DebugRenderer.instance().aiDebugUIRenderInterface != null) {
            DebugRenderer.instance().aiDebugUIRenderInterface.renderDebugUI(deltaTime);
        }
    }

    /**
     * Because && binds tighter than ||, the fade draws when alpha is non-zero and either the
     * editor is off or menu mode is on. Example: editor and menu both on with alpha 0.5 still
     * draws.
     */
    public void renderScreenFade() {
        if (Game.screenFader.currentColor.a != 0 && !Game.data.editorMode || Game.screenFader.currentColor.a != 0 && Game.data.menuMode) {
            // ShapeRenderer does not enable blending itself, so alpha fades need GL_BLEND enabled
            // for the duration of the fill.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.setProjectionMatrix(uiCamera.combined);
            shapeRenderer.setColor(Game.screenFader.currentColor);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }

    /**
     * Draws the below-action UI stage through the stencil shader, which receives the stencil
     * texture as a second sampler.
     */
    private void renderStenciledUI() {
        batch.setShader(Game.assets.uiStencilShader);
        Game.ui.belowActionUI.getCamera().update();
        batch.setProjectionMatrix(Game.ui.belowActionUI.getCamera().combined);
        batch.begin();
        batch.setColor(Color.WHITE);

        // The stencil texture goes on texture unit 1 to match the u_texture2 sampler. The active
        // unit is then set back to 0, so the batch binds sprite textures to unit 0 and does not
        // overwrite the stencil.
        uiStencilBufferRegion.getTexture().bind(1);
        Game.assets.uiStencilShader.setUniformi("u_texture2", 1);
        Game.assets.uiStencilShader.setUniformf("u_resolution", new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Game.ui.belowActionUI.getRoot().draw(batch, 1f);
        batch.end();
    }

    private void renderHighlightedObjects() {
        batch.begin();
        batch.setShader(Game.assets.defaultShader);
        renderHighlightedObjects(Game.world.getMap().getActionLayer());
        batch.end();
    }

    /**
     * Shadows for pre, action and post layers are multiplied over the ground. The batch alpha
     * carries the map's shadow opacity, and the caller resets the blend mode afterwards.
     */
    private void renderShadows(Map map) {
        // Render shadows.
        if (drawShadows) {
            batch.begin();
            setBlendMode(Layer.BlendMode.Multiply);
            batch.setColor(1, 1, 1, map.shadowOpacity);
            renderShadowLayers(map.getPreLayers());
            renderShadowLayer(map.getActionLayer());
            renderShadowLayers(map.getPostLayers());
            batch.end();
        }
    }

    /**
     * Pre layers open the world drawing, so this pass also restores the default shader and the
     * world projection.
     */
    private void renderPreLayers(Array<Layer> preLayers) {
        batch.begin();
        batch.setShader(Game.assets.defaultShader);
        batch.setProjectionMatrix(gameCamera.combined);
        renderLayers(preLayers);
        batch.end();
    }

    /**
     * Draws the action layer into the stencil buffer after clearing it to transparent, so the
     * buffer's alpha marks where objects cover the screen. The world projection fits the whole
     * view into the smaller buffer.
     */
    private void renderUIStencilFBO(Map map) {
        uiStencilBuffer.begin();
        setBlendMode(Layer.BlendMode.Normal);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        batch.setProjectionMatrix(gameCamera.combined);
        renderObjectLayer(map.getActionLayer());
        batch.end();
        uiStencilBuffer.end();
    }

    /**
     * Fog tiles are 32 pixels, the same size as map tiles, so the culling reuses visibleTiles from
     * the last tile layer drawn. Example: visibleTiles x 3, width 22 on a 20-wide fog map gives
     * columns 3 to 19.
     */
    private void renderFogOfWar(FogOfWar fogOfWar) {
        setBlendMode(Layer.BlendMode.Normal);
        batch.setColor(Color.WHITE);

        int startX = Math.max(0, visibleTiles.x);
        int endX = Math.min(fogOfWar.width, visibleTiles.x + visibleTiles.width);
        int startY = Math.max(0, visibleTiles.y);
        int endY = Math.min(fogOfWar.height, visibleTiles.y + visibleTiles.height);

        // End bounds are exclusive here. The fog values are stored row by row at y * width + x,
        // and each value selects a fog tile region.
        for (int y = endY - 1; y >= startY; y--) {
            for (int x = startX; x < endX; x++) {
                batch.draw(Game.assets.fxAssets.fogOfWar[fogOfWar.fogTiles[y * fogOfWar.width + x]], x * 32, y * 32);
            }
        }
    }

    /**
     * Only visible object layers cast shadows; tile layers are skipped.
     */
    private void renderShadowLayers(Array<Layer> layers) {
        for (int i = 0; i < layers.size; i++) {
            Layer layer = layers.get(i);

            if (!(layer instanceof ObjectLayer) || !layer.visible) continue;
            renderShadowLayer((ObjectLayer) layer);
        }
    }

    /**
     * Units that are dead, have shadows turned off or are hidden non-human units cast no shadow.
     * Other objects use the character shadow when their object set is a unit set, and otherwise
     * their own shadow drawable.
     */
    private void renderShadowLayer(ObjectLayer layer) {
        for (GameObject object : layer.objects) {
            if (!object.renderShadow) continue;

            if (object instanceof Unit) {
                Unit unit = (Unit) object;

                if (!unit.renderShadow) continue;
                if (!unit.alive) continue;
                if (unit.visibility == Unit.Visibility.Hidden && unit.faction != Unit.Faction.Human) continue;

                // The character shadow sits 11 pixels below the unit and 3 pixels to the left;
                // this unit set uses a shift of 7 pixels to the right instead.
                if (unit.unitSetName.equals("endBossPhase3")) {
                    drawIfVisible(Game.assets.fxAssets.characterShadow, unit.position.x + unit.offset.x + 7,
                            unit.position.y - 11 + unit.offset.y);
                } else {
                    drawIfVisible(Game.assets.fxAssets.characterShadow, unit.position.x + unit.offset.x - 3,
                            unit.position.y - 11 + unit.offset.y);
                }
            } else {
                ObjectSet objectSet = assets.getObjectSet(object.objectSet);

                if (objectSet.isUnit) {
                    drawIfVisible(Game.assets.fxAssets.characterShadow, object.position.x + object.offset.x - 3,
                            object.position.y - 11 + object.offset.y);
                } else if (object.hasShadow) {
                    // For a bottom-left origin the position is the lower edge. For a top-left
                    // origin the height is subtracted so the sprite still extends upward. Objects
                    // with any other origin get no shadow.
                    if (object.getOrigin() == GameObject.Origin.BottomLeft) {
                        drawIfVisible(objectSet.getShadowDrawable(object.getStatus()).getRegion(object.stateTime),
                                object.position.x + object.offset.x, object.position.y + object.offset.y,
                                object.boundary.width, object.boundary.height);
                    } else if (object.getOrigin() == GameObject.Origin.TopLeft) {
                        drawIfVisible(objectSet.getShadowDrawable(object.getStatus()).getRegion(object.stateTime),
                                object.position.x + object.offset.x,
                                object.position.y + object.offset.y - object.boundary.height,
                                object.boundary.width, object.boundary.height);
                    }
                }
            }
        }
    }

    /**
     * Fills the light map with the light layer's objects and then one glow per light source.
     * Sources are living non-computer squad members, shield effects, skill effects, exploding
     * grenades and flying bullets. The buffer is cleared to transparent, so unlit areas come out
     * as zero.
     */
    private void renderLightMap(Map map) {
        if (!drawLight) return;
        if (!map.getLightLayer().visible) return;

        lightMap.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setShader(Game.assets.defaultShader);
        batch.setProjectionMatrix(gameCamera.combined);
        batch.begin();

        renderObjectLayer(map.getLightLayer());

        // One region, looked up by name, is reused as the glow for every light source in this
        // method.
        TextureRegion playerRegion = Game.assets.getRegion("light009#0");
        for (Unit unit : Game.progress.getSquad().getMembers()) {
            if (!unit.alive) continue;
            if (unit.faction == Unit.Faction.Computer) continue;
            // Adding 16 moves from the unit's corner to the centre of its 32-pixel cell before the
            // glow is centred. The halving is integer, so odd widths round down.
            drawIfVisible(playerRegion, unit.position.x + 16f - playerRegion.getRegionWidth() / 2,
                    unit.position.y + 16f - playerRegion.getRegionHeight() / 2);
        }

        for (ShieldEffect shield : Game.world.getShieldEffects()) {
            int x = shield.position.x;
            int y = shield.position.y;

            // Shield drones shift the glow 3 pixels right; other shields shift it 13 right and 14
            // up. The 16-pixel centring below is then applied.
            if (shield.shieldType.equals("shieldDrone")) {
                x += 3;
            } else {
                x += 13;
                y += 14;
            }

            drawIfVisible(playerRegion, x + 16f - playerRegion.getRegionWidth() / 2,
                    y + 16f - playerRegion.getRegionHeight() / 2);
        }

        for (SkillEffect skill : Game.world.getSkillEffects()) {
            Unit unit = skill.getUnit();

            // A skill tied to a unit glows at that unit's centre. Otherwise the glow is centred on
            // the skill's own position, without the 16-pixel cell offset.
            if (unit != null) {
                drawIfVisible(playerRegion, unit.position.x + 16f - playerRegion.getRegionWidth() / 2,
                        unit.position.y + 16f - playerRegion.getRegionHeight() / 2);
            } else {
                drawIfVisible(playerRegion, skill.position.x - playerRegion.getRegionWidth() / 2,
                        skill.position.y - playerRegion.getRegionHeight() / 2);
            }
        }

        for (int i=0; i<Game.world.getProjectiles().size; i++) {
            GrenadeProjectile projectile = Game.world.getProjectiles().get(i);

            // Only exploding grenades emit light; grenades still in flight add none.
            if (projectile.phase == GrenadeProjectile.GrenadeProjectilePhase.Explode) {
                drawIfVisible(playerRegion, projectile.position.x - playerRegion.getRegionWidth() / 2,
                        projectile.position.y - playerRegion.getRegionHeight() / 2);
            }
        }

        // Render bullet lights.
        for (int i=0; i<Game.world.getBullets().size; i++) {
            Projectile projectile = Game.world.getBullets().get(i);

            TextureRegion bulletLight = Game.assets.fxAssets.bulletLight;

            if (projectile instanceof Bullet) {
                Bullet bullet = (Bullet) projectile;

                // Bullet lights bypass the visibility culling. They are rotated about their centre
                // to the bullet's velocity angle in degrees.
                batch.draw(bulletLight, bullet.position.x - bulletLight.getRegionWidth() / 2,
                        bullet.position.y - bulletLight.getRegionHeight() / 2,
                        bulletLight.getRegionWidth() / 2, bulletLight.getRegionHeight() / 2, bulletLight.getRegionWidth(),
                        bulletLight.getRegionHeight(), 1f, 1f, bullet.velocity.angle(), true);
            }
        }

        batch.end();
        lightMap.end();
    }

    /**
     * Stretches the low-resolution light map over the camera's view, tinted by the light layer's
     * ambient color, through the shadow shader. Example: a 640x360 viewport at zoom 2 covers
     * 1280x720 world pixels around the camera.
     */
    private void renderLightLayerShadowMap(Map map) {
        batch.setShader(Game.assets.shadowShader);
        batch.begin();

        float w = gameCamera.viewportWidth * gameCamera.zoom;
        float h = gameCamera.viewportHeight * gameCamera.zoom;

        batch.setColor(map.getLightLayer().ambientColor);
        batch.draw(lightMapRegion, gameCamera.position.x - w / 2, gameCamera.position.y - h / 2, w, h);

        batch.end();
        batch.setColor(Color.WHITE);
    }

    /**
     * Draws the highlight masks of highlighted objects after sorting the layer. Units get a
     * vertical gradient from highlightColorTop to highlightColorBottom. Other objects get three
     * single-channel copies offset from each other, which under additive blending adds up to a
     * colored split.
     */
    public void renderHighlightedObjects(ObjectLayer layer) {
        // Render other game objects.
        layer.sort();

        for (GameObject object : layer.objects) {
            if (!object.highlighted) continue;

            if (object instanceof Unit) {
                Unit unit = (Unit) object;

                if (!unit.alive) continue;

                UnitSet unitSet = assets.getUnitSet(unit.unitSetIndex);

                if (unit.getStance() != "None") {
                    if (unitSet.getDrawable(unit.getStance(), unit.getDirection()) == null) {
                        int y = 0;
                    }

                    // The mask drawable's region, drawn at the region's own size at the unit's
                    // position.
                    TextureRegion topRegion = unitSet.getMasksDrawable(unit.getStance(), unit.getDirection()).getRegion(object.stateTime);

                    getDrawVertices(topRegion, unit.position.x + unit.offset.x,
                            unit.position.y + unit.offset.y, topRegion.getRegionWidth(), topRegion.getRegionHeight(),
                            unit.highlightColorTop, unit.highlightColorBottom, ColorChannelMode.All);

                    batch.draw(topRegion.getTexture(), vertices, 0, 20);

                    getDrawVertices(topRegion, unit.position.x + unit.offset.x,
                            unit.position.y + unit.offset.y, topRegion.getRegionWidth(), topRegion.getRegionHeight(),
                            unit.highlightColorTop, unit.highlightColorBottom, ColorChannelMode.All);

                    batch.draw(topRegion.getTexture(), vertices, 0, 20);
                }
            } else {
                ObjectSet objectSet = assets.getObjectSet(object.objectSet);

                if (object.getOrigin() == GameObject.Origin.BottomLeft) {
                    if (object.highlighted) {
                        TextureRegion region = objectSet.getMasksDrawable(object.getStatus()).getRegion(object.stateTime);

                        // R
                        getDrawVertices(region, object.position.x + object.offset.x + Game.aberrationEffect.generalJitter * 50f * object.highlightColorTop.a,
                                object.position.y + object.offset.y, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.R);

                        batch.draw(region.getTexture(), vertices, 0, 20);

                        // G
                        getDrawVertices(region, object.position.x + object.offset.x,
                                object.position.y + object.offset.y - Game.aberrationEffect.generalJitter * 50f  * object.highlightColorTop.a, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.G);

                        batch.draw(region.getTexture(), vertices, 0, 20);

                        // B
                        getDrawVertices(region, object.position.x + object.offset.x - Game.aberrationEffect.generalJitter * 50f  * object.highlightColorTop.a,
                                object.position.y + object.offset.y, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.B);

                        batch.draw(region.getTexture(), vertices, 0, 20);
                    }
                } else if (object.getOrigin() == GameObject.Origin.TopLeft) {
                    if (object.highlighted) {
                        TextureRegion region = objectSet.getMasksDrawable(object.getStatus()).getRegion(object.stateTime);

                        // R
                        getDrawVertices(region, object.position.x + object.offset.x + Game.aberrationEffect.generalJitter * 50f * object.highlightColorTop.a,
                                object.position.y + object.offset.y - object.boundary.height, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.R);

                        batch.draw(region.getTexture(), vertices, 0, 20);

                        // G
                        getDrawVertices(region, object.position.x + object.offset.x,
                                object.position.y + object.offset.y - object.boundary.height - Game.aberrationEffect.generalJitter * 50f  * object.highlightColorTop.a, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.G);

                        batch.draw(region.getTexture(), vertices, 0, 20);

                        // B
                        getDrawVertices(region, object.position.x + object.offset.x - Game.aberrationEffect.generalJitter * 50f  * object.highlightColorTop.a,
                                object.position.y + object.offset.y - object.boundary.height, object.boundary.width, object.boundary.height,
                                object.highlightColorTop, object.highlightColorBottom, ColorChannelMode.B);

                        batch.draw(region.getTexture(), vertices, 0, 20);
                    }
                }
            }
        }
    }

    /**
     * Draws the rift filling the map from row 0 up to currentY in 32-pixel cells. Free cells are
     * filled, blocked cells directly above a free cell get an edge, the front row gets the idle
     * edge, and while growing the front row also plays the expand animation.
     */
    private void renderRift(Rift rift) {
        batch.setColor(Color.WHITE);

        for (int y=0; y<rift.currentY; y++) {
            for (int x=0; x<Game.world.getMap().width; x++) {
                if (Game.world.getMap().getCollisionMap().getCollision(x, y) == CollisionMap.BLOCKED) {
                    // The y > 0 check keeps the lookup of the row below inside the map.
                    if (y > 0 && Game.world.getMap().getCollisionMap().getCollision(x, y-1) == CollisionMap.FREE) {
                        // The animation time is offset by x / 10, so column 5 runs half a second
                        // ahead of column 0 and the edge ripples sideways.
                        batch.draw(Game.assets.fxAssets.riftIdle.getRegion(Halfway.stateTime + (float) x / 10), x * 32, y * 32);
                    }
                } else {
                    // For filled cells the offset is x * y / 10, so the animation phase varies
                    // from cell to cell.
                    batch.draw(Game.assets.fxAssets.riftFilled.getRegion(Halfway.stateTime + (x * y) / 10f), x * 32, y * 32);
                }
            }
        }

        for (int x=0; x<Game.world.getMap().width; x++) {
            // Columns blocked just below the front row get no idle edge on the front row.
            if (rift.currentY > 0 && Game.world.getMap().getCollisionMap().getCollision(x, rift.currentY - 1) == CollisionMap.BLOCKED) continue;

            batch.draw(Game.assets.fxAssets.riftIdle.getRegion(Halfway.stateTime + (float) x / 10), x * 32, rift.currentY * 32);
        }

        if (Game.world.rift.state == Rift.RiftState.Growing) {
            for (int x=0; x<Game.world.getMap().width; x++) {
                if (Game.world.getMap().getCollisionMap().getCollision(x, rift.currentY) == CollisionMap.BLOCKED) continue;

                batch.draw(Game.assets.fxAssets.riftExpand.getRegion(Game.world.rift.stateTime), x * 32, rift.currentY * 32);
            }
        }
    }

    /**
     * For each visible layer this picks the projection, applies the layer's blend mode and draws
     * it as a tile or object layer. Other layer kinds get only the projection and blend changes.
     */
    private void renderLayers(Array<Layer> layers) {
        for (int i = 0; i < layers.size; i++) {
            Layer layer = layers.get(i);
            if (!layer.visible) continue;

            if (layer.parallaxX == 1 && layer.parallaxY == 1) {
                batch.setProjectionMatrix(gameCamera.combined);
            } else {
                // Example: parallaxX 0.5 with camera x 400 and offset 0 puts the parallax camera
                // at 200, so the layer scrolls at half speed.
                gameCameraParallax.position.x = gameCamera.position.x * layer.parallaxX + layer.parallaxOffsetX;
                gameCameraParallax.position.y = gameCamera.position.y * layer.parallaxY + layer.parallaxOffsetY;
                gameCameraParallax.update();
                batch.setProjectionMatrix(gameCameraParallax.combined);
            }

            if (layer.blendMode != lastBlendMode) setBlendMode(layer.blendMode);

            if (layer instanceof TileLayer) {
                renderTileLayer((TileLayer) layer);
            } else if (layer instanceof ObjectLayer) {
                renderObjectLayer((ObjectLayer) layer);
            }
        }
    }

    /**
     * The batch alpha carries the layer opacity. Only tiles inside the culled range are drawn,
     * from the top row down.
     */
    private void renderTileLayer(TileLayer layer) {
        batch.setColor(1, 1, 1, layer.opacity);
        updateVisibleTiles(layer);

        // Render only visible tiles.
        int startX = Math.max(0, visibleTiles.x);
        // End bounds here are inclusive and clamped to the last valid index. Example: camera x 320
        // with half width 320 gives start 0 and width 22, so endX is min(width - 1, 21).
        int endX = Math.min(layer.width - 1, visibleTiles.x + visibleTiles.width - 1);
        int startY = Math.max(0, visibleTiles.y);
        int endY = Math.min(layer.height- 1, visibleTiles.y + visibleTiles.height - 1);

        for (int y = endY; y >= startY; y--) {
            for (int x = startX; x <= endX; x++) {
                // Cells holding TileLayer.EMPTY are skipped; every other value is looked up as a
                // tile region and drawn at 32 pixels per cell.
                if (layer.tiles[x][y] == TileLayer.EMPTY) continue;
                batch.draw(Game.assets.getTileRegion(layer.tiles[x][y]), 32 * x, 32 * y);
            }
        }
    }

    /**
     * Sorts the layer and recomputes the pixel culling rectangle for it before drawing. Units go
     * through renderUnit; other objects are drawn with their tint, either tiled or as a single
     * culled sprite.
     */
    private void renderObjectLayer(ObjectLayer layer) {
        // Render only visible objects.
        layer.sort();
        updateVisiblePixels(layer);

        for (GameObject object : layer.objects) {
            if (object instanceof Unit) {
                Unit unit = (Unit) object;

                // Dead computer units are not drawn, except monolith units.
                if (unit.faction == Unit.Faction.Computer && !unit.alive  && !unit.unitSetName.equals("monolith")) continue;

                // In this configuration drawing also writes each unit's visibility to Visible,
                // which changes the unit's state as well as what is drawn.
                if (Configuration.isAICoder()) {
                    unit.visibility = Unit.Visibility.Visible;
                }

                // Hidden non-human units are drawn only in editor mode; monolith units are always
                // drawn.
                if (unit.faction != Unit.Faction.Human && unit.visibility == Unit.Visibility.Hidden && !editorMode
                        && !unit.unitSetName.equals("monolith"))
                    continue;

                renderUnit(unit, false);
            } else {
                ObjectSet objectSet = assets.getObjectSet(object.objectSet);

                // A tempTint other than -1 overrides the object's normal tint for this draw.
                if (object.tempTint != -1) batch.setColor(object.tempTint);
                else batch.setColor(object.tint);

                if (object.tileable) {
                    TextureRegion region = objectSet.getDrawable(object.getStatus()).getRegion(object.stateTime);

                    // Repeats the region in a grid large enough for the whole map at this layer's
                    // parallax, or for the viewport plus two tiles if that is larger. Example: 40
                    // tiles (1280 px) at parallax 0.5 with a 256-wide region needs 3 columns, but
                    // 640 / 256 + 2 = 4.5 wins, so 4 columns.
                    int worldWidth = (int) ((float) Game.world.getMap().width * 32 * layer.parallaxX / (float) region.getRegionWidth()) + 1;
                    int worldHeight = (int) ((float) Game.world.getMap().height * 32 * layer.parallaxY / (float) region.getRegionHeight()) + 1;
                    int x = (int) Math.max(worldWidth, (gameCamera.viewportWidth / region.getRegionWidth() + 2));
                    int y = (int) Math.max(worldHeight, (gameCamera.viewportHeight / region.getRegionHeight() + 2));

                    for (int i=0; i<x; i++) {
                        for (int ny=0; ny<y; ny++) {
                            // Tiled copies are stepped by region size but drawn at boundary size,
                            // and they skip visibility culling.
                            batch.draw(region, object.position.x + i * region.getRegionWidth(),
                                    object.position.y + ny * region.getRegionHeight(), object.boundary.width, object.boundary.height);
                        }
                    }
                } else {
                    if (object.getOrigin() == GameObject.Origin.BottomLeft) {
                        drawIfVisible(objectSet.getDrawable(object.getStatus()).getRegion(object.stateTime),
                                object.position.x + object.offset.x, object.position.y + object.offset.y,
                                object.boundary.width, object.boundary.height);
                    } else if (object.getOrigin() == GameObject.Origin.TopLeft) {
                        drawIfVisible(objectSet.getDrawable(object.getStatus()).getRegion(object.stateTime),
                                object.position.x + object.offset.x,
                                object.position.y + object.offset.y - object.boundary.height,
                                object.boundary.width, object.boundary.height);
                    }
                }
            }
        }
    }

    /**
     * Tile range seen through the camera after this layer's parallax shift. Half extents scale
     * with zoom, and the +2 covers partial tiles at both edges. Example: camera x 320 with half
     * width 320 gives x 0 and width 22.
     */
    private void updateVisibleTiles(Layer layer) {
        float cameraX = gameCamera.position.x * layer.parallaxX + layer.parallaxOffsetX;
        float cameraY = gameCamera.position.y * layer.parallaxY + layer.parallaxOffsetY;
        float halfWidth = gameCamera.viewportWidth * .5f * gameCamera.zoom;
        float halfHeight = gameCamera.viewportHeight * .5f * gameCamera.zoom;

        // The int cast truncates toward zero, so -10 / 32 gives tile 0 rather than -1.
        visibleTiles.x = (int) ((cameraX - halfWidth) / 32f);
        visibleTiles.width = 2 + (int) (2 * halfWidth / 32f);
        visibleTiles.y = (int) ((cameraY - halfHeight) / 32f);
        visibleTiles.height = 2 + (int) (2 * halfHeight / 32f);
    }

    /**
     * Same parallax and zoom view as updateVisibleTiles, kept in world pixels for sprite culling.
     */
    private void updateVisiblePixels(Layer layer) {
        float cameraX = gameCamera.position.x * layer.parallaxX + layer.parallaxOffsetX;
        float cameraY = gameCamera.position.y * layer.parallaxY + layer.parallaxOffsetY;
        float halfWidth = gameCamera.viewportWidth * .5f * gameCamera.zoom;
        float halfHeight = gameCamera.viewportHeight * .5f * gameCamera.zoom;

        visiblePixels.x = (int) (cameraX - halfWidth);
        visiblePixels.width = (int) (2 * halfWidth);
        visiblePixels.y = (int) (cameraY - halfHeight);
        visiblePixels.height = (int) (2 * halfHeight);
    }

    private void drawIfVisible(TextureRegion region, float x, float y) {
        drawIfVisible(region, x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * A sprite is skipped only when it lies entirely outside the visible rectangle on either axis.
     * Edges that touch still count as visible. Example: view x 0..640 and a sprite at x 640 is
     * still drawn.
     */
    private void drawIfVisible(TextureRegion region, float x, float y, float width, float height) {
        if (visiblePixels.x > x + width || x > visiblePixels.x + visiblePixels.width) return;
        if (visiblePixels.y > y + height || y > visiblePixels.y + visiblePixels.height) return;

        batch.draw(region, x, y, width, height);
    }

    /**
     * Fills the shared vertex array with one quad. The bottom vertices get bottomColor and the top
     * vertices get topColor, so the batch interpolates a vertical gradient. The channel mode keeps
     * only red, green or blue plus alpha, or All keeps every channel.
     */
    private float[] getDrawVertices(TextureRegion region, float x, float y, float width, float height,
                                    Color topColor, Color bottomColor, ColorChannelMode colorChannelMode) {
        final float x1 = x;
        final float y1 = y;
        final float x2 = x1 + width;
        final float y2 = y1 + height;

        final float u = region.getU();
        final float v = region.getV();
        final float u2 = region.getU2();
        final float v2 = region.getV2();

        float cTop = 0;
        float cBottom = 0;

        if (colorChannelMode == ColorChannelMode.R) {
            Color topColorR = new Color(topColor.r, 0, 0, topColor.a);
            Color bottomColorR = new Color(bottomColor.r, 0, 0, bottomColor.a);

            cTop = topColorR.toFloatBits();
            cBottom = bottomColorR.toFloatBits();
        } else if (colorChannelMode == ColorChannelMode.G) {
            Color topColorG = new Color(0, topColor.g, 0, topColor.a);
            Color bottomColorG = new Color(0, bottomColor.g, 0, bottomColor.a);

            cTop = topColorG.toFloatBits();
            cBottom = bottomColorG.toFloatBits();
        } else if (colorChannelMode == ColorChannelMode.B) {
            Color topColorB = new Color(0, 0, topColor.b, topColor.a);
            Color bottomColorB = new Color(0, 0, bottomColor.b, bottomColor.a);

            cTop = topColorB.toFloatBits();
            cBottom = bottomColorB.toFloatBits();
        } else {
            cTop = topColor.toFloatBits();
            cBottom = bottomColor.toFloatBits();
        }

        // Corner order is bottom-left, top-left, top-right, bottom-right. v2 goes on the bottom
        // vertices because texture V runs downward.
        int idx = 0;
        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = cBottom;
        vertices[idx++] = u;
        vertices[idx++] = v2;

        vertices[idx++] = x1;
        vertices[idx++] = y2;
        vertices[idx++] = cTop;
        vertices[idx++] = u;
        vertices[idx++] = v;

        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = cTop;
        vertices[idx++] = u2;
        vertices[idx++] = v;

        vertices[idx++] = x2;
        vertices[idx++] = y1;
        vertices[idx++] = cBottom;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        return vertices;
    }

    /**
     * Fills the shared vertex array with a quad from four arbitrary corners in one color. wide
     * maps the full region; otherwise the V range is cut so the texture is not stretched along a
     * shorter quad.
     */
    private float[] getDrawVerticesPoints(TextureRegion region, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                                          Color color, boolean wide) {
        float uInternal = 0;
        float v2Internal = 0;
        float u2Internal = 0;
        float vInternal = 0;

        if (wide) {
            uInternal = region.getU();
            v2Internal = region.getV2();
            u2Internal = region.getU2();
            vInternal = region.getV();
        } else {
            // Crop the texture to the length of the last, shorter segment.
            Vector2 p1 = new Vector2(x1, y1);
            float normY = new Vector2(x2, y2).dst(p1);
            float percentageY = normY / region.getRegionHeight();

            uInternal = region.getU();
            v2Internal = region.getV() + (region.getV2() - region.getV()) * percentageY;
            u2Internal = region.getU2();
            vInternal = region.getV();
        }

        float colorInternal = color.toFloatBits();

        int idx = 0;
        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = colorInternal;
        vertices[idx++] = uInternal;
        vertices[idx++] = v2Internal;

        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = colorInternal;
        vertices[idx++] = uInternal;
        vertices[idx++] = vInternal;

        vertices[idx++] = x3;
        vertices[idx++] = y3;
        vertices[idx++] = colorInternal;
        vertices[idx++] = u2Internal;
        vertices[idx++] = vInternal;

        vertices[idx++] = x4;
        vertices[idx++] = y4;
        vertices[idx++] = colorInternal;
        vertices[idx++] = u2Internal;
        vertices[idx++] = v2Internal;

        return vertices;
    }

    /**
     * Draws a trail from (x1, y1) to (x2, y2) as quads one trail-frame tall laid end to end,
     * followed by one shorter quad whose texture is cropped to the remaining length. Example: a
     * length of 50 with a 16-pixel frame gives 3 full segments and a 2-pixel remainder.
     */
    public void renderSniperEffect(SniperEffect effect, float x1, float y1, float x2, float y2) {
        Vector2 lookDir = new Vector2(x2, y2);
        lookDir.sub(x1, y1);
        Vector2 lookLeftDir = new Vector2(lookDir);
        lookLeftDir.rotate90(1);
        lookLeftDir.rotate90(1);

        TextureRegion trailFrame = Game.assets.fxAssets.getTrail(effect.type).getRegion(effect.stateTime);
        Color color = new Color(1, 1, 1, effect.alpha);

        // segVectorY is one frame length along the trail. segVectorX is perpendicular to it, with
        // half the frame width scaled by 2 - alpha, so at alpha 1 the trail is its natural width
        // and at alpha 0 it is twice as wide.
        Vector2 segVectorY = new Vector2(lookDir);
        segVectorY.nor();
        segVectorY.scl(trailFrame.getRegionHeight());
        Vector2 segVectorX = new Vector2(segVectorY);
        segVectorX.nor();
        segVectorX.rotate90(-1);
        segVectorX.scl(trailFrame.getRegionWidth() / 2 * (2 - effect.alpha));
        Vector2 segVectorXFlip = new Vector2(segVectorX);
        segVectorXFlip.rotate90(1);
        segVectorXFlip.rotate90(1);

        Vector2 vp1 = new Vector2();
        Vector2 vp2 = new Vector2();
        Vector2 vp3 = new Vector2();
        Vector2 vp4 = new Vector2();
        int segCount = (int) Math.floor(lookDir.len() / trailFrame.getRegionHeight());

        // The corners are start + X, then one segment further, then across by -2X, then back by
        // one segment, which gives a quad straddling the trail line.
        vp1.set(x1, y1);
        vp1.add(segVectorX);
        vp2.set(vp1);
        vp2.add(segVectorY);
        vp3.set(vp2);
        vp3.add(segVectorXFlip);
        vp3.add(segVectorXFlip);
        vp4.set(vp3);
        vp4.sub(segVectorY);

        for (int i=0; i<segCount; i++) {
            // Every segment after the first advances all four corners by one segment length before
            // drawing.
            if (i > 0) {
                vp1.add(segVectorY);
                vp2.add(segVectorY);
                vp3.add(segVectorY);
                vp4.add(segVectorY);

                float[] array = getDrawVerticesPoints(trailFrame, vp1.x, vp1.y, vp2.x, vp2.y, vp3.x, vp3.y, vp4.x, vp4.y, color, true);
                batch.draw(trailFrame.getTexture(), array, 0, array.length);
            } else {
                float[] array = getDrawVerticesPoints(trailFrame, vp1.x, vp1.y, vp2.x, vp2.y, vp3.x, vp3.y, vp4.x, vp4.y, color, true);
                batch.draw(trailFrame.getTexture(), array, 0, array.length);
            }
        }

        float lengthPreview = lookDir.len();
        float lengthRemain = lengthPreview - segCount * trailFrame.getRegionHeight();

        // The base corners move to the end of the last full segment, and the far corners move
        // forward only by the leftover length.
        vp1.add(segVectorY);
        vp4.add(segVectorY);

        segVectorY.nor();
        segVectorY.scl(lengthRemain);

        vp2.add(segVectorY);
        vp3.add(segVectorY);

        float[] array = getDrawVerticesPoints(trailFrame, vp1.x, vp1.y, vp2.x, vp2.y, vp3.x, vp3.y, vp4.x, vp4.y, color, false);
        batch.draw(trailFrame.getTexture(), array, 0, array.length);
    }

    /**
     * Draws every unit except glowing ones at 40% alpha, reusing renderUnit in transparent mode so
     * the caller's tint is kept.
     */
    private void renderUnitsTransparent(ObjectLayer layer) {
        batch.setColor(1, 1, 1, 0.4f);

        for (int i=0; i<layer.objects.size; i++) {
            GameObject object = layer.objects.get(i);

            if (!(object instanceof Unit)) continue;

            Unit unit = (Unit) object;
            // The tint is set again for each unit so that nothing the previous unit's draw left on
            // the batch carries over.
            batch.setColor(1, 1, 1, 0.4f);

            // Dead computer units are skipped, and so are glowing units, which renderUnitGlow
            // draws instead.
            if (unit.faction == Unit.Faction.Computer && !unit.alive || unit.hasGlow) continue;
            if (unit.faction != Unit.Faction.Human && unit.visibility == Unit.Visibility.Hidden && !editorMode) continue;

            renderUnit(unit, true);
        }
    }

    /**
     * Adds glow sprites for living visible units that have glow enabled, in the additive block of
     * renderGame.
     */
    private void renderUnitGlow(ObjectLayer layer) {
        batch.setColor(1, 1, 1, 1);

        for (int i=0; i<layer.objects.size; i++) {
            GameObject object = layer.objects.get(i);

            if (!(object instanceof Unit)) continue;

            Unit unit = (Unit) object;

            if (!unit.alive || !unit.hasGlow) continue;
            if (unit.visibility == Unit.Visibility.Hidden) continue;

            UnitSet unitSet = assets.getUnitSet(unit.unitSetIndex);

            if (unit.getStance() != "None") {
                if (unit.unitSetName.equals("monolith")) {
                    // Monolith units use their IdleGlow drawable, centred 40 pixels up and right
                    // of the unit position.
                    TextureRegion region = unitSet.getDrawable("IdleGlow", unit.getDirection()).getRegion(unit.stateTime);
                    batch.draw(region, unit.position.x + unit.offset.x - region.getRegionWidth() / 2 + 40f, unit.position.y + unit.offset.y - region.getRegionHeight() / 2 + 40f);
                    continue;
                }

                // Other units look up their stance name plus "Glow"; nothing is drawn when no such
                // drawable exists.
                Drawable drawable = unitSet.getDrawable(unit.getStance() + "Glow", unit.getDirection());
                if (drawable != null) {
                    batch.draw(drawable.getRegion(unit.stateTime), unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
                }
            }
        }
    }

    /**
     * Draws death overlays for units flagged with renderDieEffect. Such units must carry an
     * EndbossDieAction, otherwise the cast throws ClassCastException.
     */
    private void renderUnitDieEffect(ObjectLayer layer) {
        batch.setColor(1, 1, 1, 1);

        for (int i=0; i<layer.objects.size; i++) {
            GameObject object = layer.objects.get(i);

            if (!(object instanceof Unit)) continue;

            Unit unit = (Unit) object;

            if (!unit.renderDieEffect) continue;

            UnitSet unitSet = assets.getUnitSet(unit.unitSetIndex);

            EndbossDieAction dieAction = (EndbossDieAction) unit.getDieAction();

            Drawable drawable = null;
            // Phase Part01 uses the first overlay and every other phase uses the second. The
            // overlay's own state time drives the animation, placed 40 pixels left and 32 pixels
            // below the unit.
            if (dieAction.dieEffectPhase == EndbossDieAction.DieEffectPhase.Part01) {
                drawable = unitSet.getDrawable("Death02Overlay01", unit.getDirection());
            } else {
                drawable = unitSet.getDrawable("Death02Overlay02", unit.getDirection());
            }

            if (drawable != null) {
                batch.draw(drawable.getRegion(dieAction.dieEffectStateTime), unit.position.x + unit.offset.x - 40,
                        unit.position.y + unit.offset.y - 32);
            }
        }
    }

    /**
     * Adds the stance plus "Shield" drawable for living visible units that have a defend shield.
     * Stances without that drawable are skipped.
     */
    private void renderUnitDefendShield(ObjectLayer layer) {
        batch.setColor(1, 1, 1, 1);

        for (int i=0; i<layer.objects.size; i++) {
            GameObject object = layer.objects.get(i);

            if (!(object instanceof Unit)) continue;

            Unit unit = (Unit) object;

            if (!unit.alive || !unit.hasDefendShield) continue;
            if (unit.visibility == Unit.Visibility.Hidden) continue;

            UnitSet unitSet = assets.getUnitSet(unit.unitSetIndex);

            if (unit.getStance() != "None") {
                Drawable drawable = unitSet.getDrawable(unit.getStance() + "Shield", unit.getDirection());
                if (drawable != null) {
                    batch.draw(drawable.getRegion(unit.stateTime), unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
                }
            }
        }
    }

    /**
     * Draws one corpse sprite per unit that has died, except monolith units and hidden non-human
     * units outside the editor. The sort makes the object order match the following
     * renderObjectLayer pass.
     */
    private void renderDeadUnits(ObjectLayer layer) {
        layer.sort();
        batch.setColor(Color.WHITE);

        for (int i=0; i<layer.objects.size; i++) {
            GameObject object = layer.objects.get(i);
            if (!(object instanceof Unit)) continue;

            Unit unit = (Unit) object;
            if (!unit.hasDied || unit.unitSetName.equals("monolith")) continue;

            if (unit.faction != Unit.Faction.Human && unit.visibility == Unit.Visibility.Hidden && !editorMode) continue;

            batch.draw(Game.assets.fxAssets.corpse[0], unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
        }
    }

    /**
     * Draws a unit's stance frame, its death particles and, for downed human units, the knock-out
     * stars. In transparent mode the tint set by the caller is kept.
     */
    private void renderUnit(Unit unit, boolean transparent) {
        if (!transparent) {
            batch.setColor(Color.WHITE);
        }

        if (!transparent) {
            // Computer units seen only through other units are drawn at half brightness. In the
            // editor a unit shows its own tint; otherwise it is drawn white.
            if (unit.faction == Unit.Faction.Computer && unit.visibility == Unit.Visibility.VisibleByOther) {
                batch.setColor(0.5f, 0.5f, 0.5f, 1.0f);
            } else {
                if (editorMode) batch.setColor(unit.tint);
                else batch.setColor(Color.WHITE);
            }
        }

        UnitSet unitSet = assets.getUnitSet(unit.unitSetIndex);

        if (unit.getStance() != "None") {
            batch.draw(unitSet.getDrawable(unit.getStance(), unit.getDirection()).getRegion(unit.stateTime), unit.position.x + unit.offset.x, unit.position.y + unit.offset.y);
        }

        // A die fizzle index of -1 means there are no death particles. Otherwise the first emitter
        // pass uses the current blend, the second uses additive, and Normal blending is restored
        // afterwards.
        if (unit.dieFizzleIndex != -1) {
            ParticleEmitter emitter = Game.world.getDieFizzle(unit.dieFizzleIndex);

            emitter.render(unit.position.x + unit.offset.x, unit.position.y + unit.offset.y, batch);
            setBlendMode(Layer.BlendMode.Additive);

            if (unit.unitSetName.equals("endBossPhase3")) {
                Color pinkColor = new Color();
                pinkColor.r = (float) 211 / 255f;
                pinkColor.g = (float) 51 / 255f;
                pinkColor.b = (float) 232 / 255f;
                pinkColor.a = 1;

                pinkColor = null;
                emitter.renderSecond(unit.position.x + unit.offset.x, unit.position.y + unit.offset.y, batch, pinkColor);
            } else {
                Color blueColor = new Color();
                blueColor.r = (float) 6 / 255f;
                blueColor.g = (float) 122 / 255f;
                blueColor.b = (float) 255 / 255f;
                blueColor.a = 1;

                blueColor = null;
                emitter.renderSecond(unit.position.x + unit.offset.x, unit.position.y + unit.offset.y, batch, blueColor);
            }

            setBlendMode(Layer.BlendMode.Normal);

            if (!transparent) {
                batch.setColor(Color.WHITE);
            }
        }

        // Knock-out stars are centred on the "koPoint" metadata point of the unit's asset, or on
        // (0, 0) when there is none.
        if (unit.faction == Unit.Faction.Human && !unit.alive) {
            PointMetaData metaData = (PointMetaData) Game.assetMeta.getMetaData(unit.getAssetString(), "koPoint");

            TextureRegion starAnimation = Game.assets.fxAssets.koStars.getRegion(unit.stateTime);
            if (metaData == null) metaData = new PointMetaData(0, 0);

            // For mirrored frames the point is flipped. The expression reduces to position -
            // point.x + star width. Example: point x 10 with 20-wide stars gives position + 10,
            // where the unmirrored case gives position + 0.
            if (unitSet.getDrawable(unit.getStance(), unit.getDirection()).isMirrored()) {
                int x = metaData.x;
                x -= starAnimation.getRegionWidth();
                batch.draw(starAnimation, unit.position.x + unit.offset.x + starAnimation.getRegionWidth() / 2 - x - starAnimation.getRegionWidth() / 2,
                        unit.position.y + unit.offset.y + metaData.y - starAnimation.getRegionHeight() / 2);
            } else {
                batch.draw(starAnimation, unit.position.x + unit.offset.x + metaData.x - starAnimation.getRegionWidth() / 2,
                        unit.position.y + unit.offset.y + metaData.y - starAnimation.getRegionHeight() / 2);
            }
        }
    }

    /**
     * Only strikes in the Hit phase are drawn, centred on the strike position.
     */
    private void renderStrikes(Array<Strike> strikes) {
        TextureRegion region;
        Strike strike;

        for (int i=0; i<strikes.size; i++) {
            strike = strikes.get(i);

            if (strike.phase != Strike.StrikePhase.Hit) continue;

            region = Game.assets.fxAssets.strikeAnimation.getRegion(strike.stateTime);
            batch.draw(region,
                strike.position.x - (region.getRegionWidth() / 2f), strike.position.y - (region.getRegionHeight() / 2f));
        }
    }

    /**
     * Each shield effect type draws its base frame in the effect color and then a scaled, fading
     * copy centred on the same spot, all under the additive mode already set by renderGame.
     */
    private void renderFrontShieldEffects(Array<ShieldEffect> effects) {
        ShieldEffect effect;

        for (int i=0; i<effects.size; i++) {
            effect = effects.get(i);

            if (effect.effectType == ShieldEffect.ShieldEffectType.Hit) {
                Drawable drawable = Game.assets.fxAssets.getShieldHitFront(effect.shieldType);
                TextureRegion textureRegion = drawable.getRegion(effect.stateTime);

                batch.setColor(effect.color);
                batch.draw(drawable.getRegion(effect.stateTime), effect.position.x, effect.position.y);

                float alpha = effect.alpha;
                float size = 0.7f;
                // Hit copies widen to 1 + 0.7 * alpha and fade as 0.5 * (1 - alpha). Example:
                // alpha 0.5 gives 1.35 times the width at 25% opacity.
                float width = textureRegion.getRegionWidth() * (1 + alpha * size);
                float height = textureRegion.getRegionHeight();
                float x = effect.position.x - (width - textureRegion.getRegionWidth()) / 2;
                float y = effect.position.y;

                batch.setColor(new Color(1, 1, 1, 0.5f * (1 - alpha)));
                batch.draw(drawable.getRegion(effect.stateTime), x, y, width, height);
            } else if (effect.effectType == ShieldEffect.ShieldEffectType.Recharge) {
                Drawable drawable = Game.assets.fxAssets.getShieldChargeFront(effect.shieldType);
                TextureRegion textureRegion = drawable.getRegion(effect.stateTime);

                batch.setColor(effect.color);
                batch.draw(drawable.getRegion(effect.stateTime), effect.position.x, effect.position.y);

                float alpha = effect.alpha;
                // Recharge copies start at 1.5 times the width and 1.2 times the height and
                // shrink, clamped at the region size once alpha reaches 0.0625 for width and 0.025
                // for height. The frame is fixed at time 0.5.
                float width = Math.max(textureRegion.getRegionWidth() * (1.5f - alpha * 8), textureRegion.getRegionWidth());
                float height = Math.max(textureRegion.getRegionHeight() * (1.2f - alpha * 8), textureRegion.getRegionHeight());
                float x = effect.position.x - (width - textureRegion.getRegionWidth()) / 2;
                float y = effect.position.y - (height - textureRegion.getRegionHeight()) / 2;

                batch.setColor(new Color(1, 1, 1, 1.f - alpha));
                batch.draw(drawable.getRegion(0.5f), x, y, width, height);
            } else if (effect.effectType == ShieldEffect.ShieldEffectType.Explode) {
                Drawable drawable = Game.assets.fxAssets.getShieldHitFront(effect.shieldType);
                TextureRegion textureRegion = drawable.getRegion(effect.stateTime);

                batch.setColor(effect.color);
                // Explode frames are picked at a random time below 0.55 on every draw, so they
                // flicker.
                batch.draw(drawable.getRegion(RandomGenerator.random(0.55f)), effect.position.x, effect.position.y);

                float alpha = effect.alpha;
                float widthSize = 2f;
                float heightSize = 0.4f;
                float width = textureRegion.getRegionWidth() * (1 + alpha * widthSize);
                float height = textureRegion.getRegionHeight() * (1 + alpha * heightSize);
                float x = effect.position.x - (width - textureRegion.getRegionWidth()) / 2;
                float y = effect.position.y - (height - textureRegion.getRegionHeight()) / 2;

                // The opacity 1 - 2.5 * alpha reaches 0 at alpha 0.4. The Color constructor clamps
                // below that, so larger alphas draw fully transparent.
                batch.setColor(new Color(1, 1, 1, 1.f - alpha * 2.5f));
                batch.draw(drawable.getRegion(RandomGenerator.random(0.55f)), x, y, width, height);
            }
        }
    }

    /**
     * Draws the back half of Hit and Recharge shields in a batch of its own; Explode effects have
     * no back half. Recharge uses the fixed frame time 0.5.
     */
    private void renderBackShieldEffects(Array<ShieldEffect> effects) {
        ShieldEffect effect;

        batch.begin();

        for (int i=0; i<effects.size; i++) {
            effect = effects.get(i);

            if (effect.effectType == ShieldEffect.ShieldEffectType.Hit) {
                Drawable drawable = Game.assets.fxAssets.getShieldHitBack(effect.shieldType);

                batch.setColor(effect.color);
                batch.draw(drawable.getRegion(effect.stateTime), effect.position.x, effect.position.y);
            } else if (effect.effectType == ShieldEffect.ShieldEffectType.Recharge) {
                Drawable drawable = Game.assets.fxAssets.getShieldChargeBack(effect.shieldType);

                batch.setColor(effect.color);
                batch.draw(drawable.getRegion(0.5f), effect.position.x, effect.position.y);
            }
        }

        batch.end();
    }

    /**
     * The effect phase's ordinal selects the front frame set, and a glow in the secondary color
     * follows with the effect's alpha, offset 38 pixels left and 32 down.
     */
    private void renderFrontSkillEffects(Array<SkillEffect> effects) {
        SkillEffect effect;

        for (int i=0; i<effects.size; i++) {
            effect = effects.get(i);

            Drawable drawable = Game.assets.fxAssets.skillEffectFront[effect.phase.ordinal()];

            batch.setColor(effect.color);
            batch.draw(drawable.getRegion(effect.stateTime), effect.position.x, effect.position.y);

            Color color = new Color(effect.secondaryColor);
            color.a = effect.alpha;
            batch.setColor(color);

            batch.draw(Game.assets.fxAssets.skillEffectGlow, effect.position.x - 38, effect.position.y - 32);
        }
    }

    /**
     * Back halves are selected by phase ordinal like the front ones but drawn in a batch of their
     * own, before the action layer.
     */
    private void renderBackSkillEffects(Array<SkillEffect> effects) {
        SkillEffect effect;

        batch.begin();

        for (int i=0; i<effects.size; i++) {
            effect = effects.get(i);

            Drawable drawable = Game.assets.fxAssets.skillEffectBack[effect.phase.ordinal()];

            batch.setColor(effect.color);
            batch.draw(drawable.getRegion(effect.stateTime), effect.position.x, effect.position.y);
        }

        batch.end();
    }

    /**
     * Draws only the shells in the requested state, rotated about their centre by the shell angle,
     * using the region chosen by shell type.
     */
    private void renderShells(Array<Shell> shells, Shell.ShellState requiredState) {
        Shell shell;
        TextureRegion region;

        for (int i=0; i<shells.size; i++) {
            shell = shells.get(i);

            if (shell.state != requiredState) continue;

            region = Game.assets.fxAssets.bulletShells.get(shell.shellType);
            batch.draw(region, shell.position.x, shell.position.y, region.getRegionWidth() / 2f,
                    region.getRegionHeight() / 2f, region.getRegionWidth(), region.getRegionHeight(), 1.0f, 1.0f, shell.angle, true);
        }
    }

    /**
     * Flying bullets animate on their state time. Sparks animate on removeDelay and choose the hit
     * or miss drawable. Both are rotated to the velocity angle. Sniper effects draw a trail from
     * their start to the parent bullet's current position.
     */
    private void renderBullets(Array<Projectile> projectiles) {
        Bullet bullet;

        for (int i=0; i<projectiles.size; i++) {
            Projectile projectile = projectiles.get(i);

            if (projectile instanceof Bullet) {
                bullet = (Bullet) projectile;

                TextureRegion region;

                if (bullet.phase == Projectile.ProjectilePhase.Flying) {
                    region = Game.assets.fxAssets.getBullet(bullet.type).getRegion(bullet.stateTime);

                    batch.draw(region, bullet.position.x - region.getRegionWidth() / 2, bullet.position.y - region.getRegionHeight() / 2,
                            region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(),
                            1f, 1f, bullet.velocity.angle(), true);
                } else if (bullet.phase == Projectile.ProjectilePhase.Spark) {
                    Drawable drawable;

                    if (bullet.hitShot) drawable = Game.assets.fxAssets.getSparkHit(bullet.type);
                    else drawable = Game.assets.fxAssets.getSparkMiss(bullet.type);

                    region = drawable.getRegion(bullet.removeDelay);

                    batch.draw(region, bullet.position.x - region.getRegionWidth() / 2, bullet.position.y - region.getRegionHeight() / 2,
                            region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(),
                            1f, 1f, bullet.velocity.angle(), true);
                }
            } else if (projectile instanceof SniperEffect) {
                SniperEffect sniperEffect = (SniperEffect) projectile;

                renderSniperEffect(sniperEffect, sniperEffect.start.x, sniperEffect.start.y, sniperEffect.parentBullet.position.x, sniperEffect.parentBullet.position.y);
            }
        }
    }

    private void renderProjectiles(Array<GrenadeProjectile> projectiles) {
        for (int i=0; i<projectiles.size; i++) {
            GrenadeProjectile projectile = projectiles.get(i);

            TextureRegion region;

            if (projectile.phase == GrenadeProjectile.GrenadeProjectilePhase.Flying) {
                region = Game.assets.fxAssets.getProjectile(projectile.type).getRegion(projectile.stateTime);

                // Adding position.z to y lifts the grenade sprite, so height in the air shows as
                // vertical offset.
                batch.draw(region, projectile.position.x - region.getRegionWidth() / 2, projectile.position.y - region.getRegionHeight() / 2 + projectile.position.z);
            } else if (projectile.phase == GrenadeProjectile.GrenadeProjectilePhase.Explode) {
                region = Game.assets.fxAssets.getProjectileExplosion(projectile.type).getRegion(projectile.stateTime);

                batch.draw(region, projectile.position.x - region.getRegionWidth() / 2, projectile.position.y - region.getRegionHeight() / 2 + projectile.position.z);
            }
        }
    }

    /**
     * Muzzle flashes are drawn for units flagged to show one, rotated about the flash's bottom
     * centre to the angle of the unit's facing. Units without a region or bullet offset are
     * skipped.
     */
    private void renderMuzzles(Array<Unit> units) {
        for (int i=0; i<units.size; i++) {
            Unit unit = units.get(i);

            if (!unit.renderMuzzle) continue;

            TextureRegion muzzleRegion = Game.assets.fxAssets.getMuzzle(unit.getWeapon().bulletType).getRegion(unit.stateTime);

            Vector2 bulletOffset = UnitAssetHelper.getBulletOffset(unit);

            if (muzzleRegion == null || bulletOffset == null) continue;

            // Render muzzle effect twice.
            for (int d=0; d<2; d++) {
                batch.draw(muzzleRegion, unit.position.x + bulletOffset.x + unit.offset.x - muzzleRegion.getRegionWidth() / 2,
                        unit.position.y + bulletOffset.y + unit.offset.y, muzzleRegion.getRegionWidth() / 2, 0, muzzleRegion.getRegionWidth(),
                        muzzleRegion.getRegionHeight(), 1f, 1f, AIHelper.getAngleForDirectionWeapon(unit.getDirection()));
            }
        }
    }

    /**
     * Shades each 32-pixel cell of the collision map with a translucent color for its state. The
     * outer array is x and the inner array is y, so the lookup is [x][y].
     */
    public void renderCollisionMap(CollisionMap collisionMap) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setProjectionMatrix(Game.gameCamera.combined);
        for (int y=0; y<collisionMap.getCollisions()[0].length; y++) {
            for (int x=0; x<collisionMap.getCollisions().length; x++) {

                if (collisionMap.getCollision(x, y) == CollisionMap.BLOCKED) {
                    shapeRenderer.setColor(0.3f, 0, 0, 0.3f);
                } else if (collisionMap.getCollision(x, y) == CollisionMap.OCCUPIED) {
                    shapeRenderer.setColor(0.3f, 0.3f, 0.0f, 0.3f);
                } else if (collisionMap.getCollision(x, y) == CollisionMap.OBJECT) {
                    shapeRenderer.setColor(0.3f, 0.0f, 1.0f, 0.3f);
                } else if (collisionMap.getCollision(x, y) == CollisionMap.HUMAN) {
                    shapeRenderer.setColor(0.3f, 0.3f, 1.0f, 0.3f);
                } else if (collisionMap.getCollision(x, y) == CollisionMap.COMPUTER) {
                    shapeRenderer.setColor(0, 0.0f, 0.0f, 0.3f);
                } else {
                    shapeRenderer.setColor(0, 0.3f, 0, 0.3f);
                }

                shapeRenderer.rect(x * 32, y * 32, 32, 32);
            }
        }
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Draws half-defense and full-defense icons 12 pixels into their cells in a batch of its own;
     * cells without either value get nothing.
     */
    public void renderDefenseMap(DefenseMap defenseMap) {
        batch.begin();
        batch.setProjectionMatrix(gameCamera.combined);
        batch.setColor(Color.WHITE);

        for (int x=0; x<defenseMap.width; x++) {
            for (int y=0; y<defenseMap.height; y++) {
                if (defenseMap.defense[x][y] == DefenseMap.HALF_DEFENSE) {
                    batch.draw(Game.assets.uiLibrary.halfDefense, x * 32 + 12, y * 32 + 12);
                } else if (defenseMap.defense[x][y] == DefenseMap.FULL_DEFENSE) {
                    batch.draw(Game.assets.uiLibrary.fullDefense, x * 32 + 12, y * 32 + 12);
                }
            }
        }

        batch.end();
    }

    /**
     * Example: 120 frames over 2.0 seconds give an average delta of 0.0167 s, which is logged as
     * 59 fps average (the int cast truncates 59.9) and 16 ms.
     */
    private void updateFps(float deltaTime) {
        if (outputFps) {
            fpsUpdate += deltaTime;
            fpsUpdateCount++;
            if (fpsUpdate >= 2) {
                int fps = Gdx.graphics.getFramesPerSecond();
                float dt = fpsUpdate / fpsUpdateCount;
                Log.log("Performance: ", "FPS: " + fps + " (avg: " + (int) (1 / dt)
                    + "), DT: " + (int) (deltaTime * 1000) + "ms (avg: " + (int) (dt * 1000) + "ms)");
                fpsUpdate = 0;
                fpsUpdateCount = 0;
            }
        }
    }

    /**
     * Selects which color channel getDrawVertices keeps; All passes every channel through.
     */
    public enum ColorChannelMode {
        R,
        G,
        B,
        All
    }
}
