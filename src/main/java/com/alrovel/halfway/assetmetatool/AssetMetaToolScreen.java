/*
 * Start screen of the asset meta tool. Its constructor sets up modifications, loads assets, builds
 * Game and creates the EditorUI, and each frame update and present hand off to that editor.
 */
package com.alrovel.halfway.assetmetatool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assetmetatool.ui.EditorUI;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.mods.ModificationsManager;
import com.alrovel.halfway.screen.Screen;

public class AssetMetaToolScreen extends Screen {

    public EditorUI editor;

    public AssetMetaToolScreen(Halfway halfway) {
        super(halfway);
        // All modifications are created and activated with Game.modificationSettings before any
        // asset loading starts.
        Game.modificationsManager = new ModificationsManager(this.halfway.getModificationsListener(), this.halfway.remoteStorage());
        Game.modificationsManager.activateAll(Game.modificationSettings);

        Assets assets = new Assets();
        assets.load();
        // Both load and finishLoading run before Game is constructed, so Game receives an Assets
        // object that has finished its loading calls.
        assets.finishLoading();

        // The new Game is not stored, because EditorUI and AssetMetaDataUI read Game.assets and
        // Game.assetMeta through static fields instead.
        new Game(assets);

        editor = new EditorUI();
    }

    @Override
    public void update(float dt) {
        editor.update(dt);
    }

    @Override
    public void present(float dt) {
        GL20 gl = Gdx.graphics.getGL20();

        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Clears to mid grey, then editor.render draws the selected region and the stage on top.
        gl.glClearColor(0.4f, 0.4f, 0.4f, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        editor.render();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {

    }
}
