/*
 * Draws UI overlays through a shared SpriteBatch: the animated mouse cursor, colored hover texts
 * and translucent highlights over walkable tiles. drawMouseCursor sets its own projection from the
 * HUD camera and begins and ends the batch itself. Hover texts and tile highlights draw into a
 * batch the caller must already have begun, using whatever projection the caller set. Mouse and
 * hover-text positions are doubled before drawing.
 */
package com.alrovel.halfway.renderer;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.assets.UILibrary;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.objects.HoverText;
import com.alrovel.halfway.utils.IntVector2;

public class UIRenderer {
    // UI colors
    public static Color uiBlue = new Color(59f / 255f, 209f / 255f, 1f, 1f);
    public static Color uiRed = new Color(1f, 100f / 255f, 100f / 255f, 1f);
    public static Color uiYellow = new Color(1f, 220f / 255f, 0f, 1f);

    // asset libraries
    private UILibrary uiAssets = Game.assets.uiLibrary;
    // font for the hover texts
    private BitmapFont font;
    public OrthographicCamera gameCamera;
    private OrthographicCamera uiCamera;
    private SpriteBatch batch;

    public UIRenderer(OrthographicCamera gameCamera, OrthographicCamera uiCamera, SpriteBatch batch, ShapeRenderer shapeRenderer) {
        this.gameCamera = gameCamera;
        this.uiCamera = uiCamera;
        this.batch = batch;

        font = Game.assets.getFont("fonts/alrovelBorder.fnt");
    }


    public void drawMouseCursor() {
        batch.setProjectionMatrix(Game.ui.hudUI.getCamera().combined);
        batch.begin();
        {
            // The cursor state's ordinal indexes mouseCursors, so that array must follow the
            // enum's order; cursorStateTime picks the animation frame.
            TextureRegion bitmap = uiAssets.mouseCursors[Game.data.getCursorState().ordinal()].getRegion(Game.data.cursorStateTime);
            // Set the tip of the arrow to the position of the mouse
            if (Game.data.getCursorState()== GameData.CursorState.Interact || Game.data.getCursorState() == GameData.CursorState.Unavailable)
                batch.draw(bitmap
                        , (int) (2*Game.data.mouseScreenX - bitmap.getRegionWidth()/2)
                        , (int) (2*Game.data.mouseScreenY - bitmap.getRegionHeight() + bitmap.getRegionHeight()/2 - 2));
            else
                batch.draw(bitmap, (int) Game.data.mouseScreenX * 2, (int) (2*Game.data.mouseScreenY - bitmap.getRegionHeight()));
        }
        batch.end();
    }

    public void renderHoverTexts(Array<HoverText> hoverTexts) {
        for (HoverText hoverText : hoverTexts) {
            // This writes into the HoverText's own Color object, so any alpha set on it earlier is
            // lost.
            hoverText.color.a = 1f;
            font.setColor(hoverText.color);
            font.draw(batch, hoverText.message, hoverText.positionX * 2f, hoverText.positionY * 2f);
        }
        // The font is shared, so its color is reset for later text.
        font.setColor(Color.WHITE);
    }

    public void renderGameInfo() {
        // Only sets the projection; nothing is drawn.
        batch.setProjectionMatrix(uiCamera.combined);
    }

    public void renderWalkableTiles(Array<IntVector2> walkableTiles, Color drawColor) {
        // Tiles are 32 pixels, so tile (3,2) draws at (96,64), tinted at 0.4 alpha.
        batch.setColor(drawColor.r, drawColor.g, drawColor.b, 0.4f);
        for (int i = 0; i < walkableTiles.size; i++) {
            IntVector2 tile = walkableTiles.get(i);
            batch.draw(uiAssets.dragTile, tile.x * 32, tile.y * 32);
        }
        // Clears the tint so later batch draws are not tinted.
        batch.setColor(Color.WHITE);
    }
}
