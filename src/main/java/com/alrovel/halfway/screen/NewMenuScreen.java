/*
 * Runs the main menu. A menu map updates and renders behind two scene2d stages, one holding
 * MainMenu and one for its credits, and the screen fade is drawn over everything. The constructor
 * puts the shared Game state into menu and editor mode, loads the map named by the saved progress,
 * starts the menu music and, unless told to skip it, starts a fade in from black. Key and touch
 * handlers move MainMenu between phases, and update returns it from the credits once they finish.
 */
package com.alrovel.halfway.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.serialisation.map.MapHandler2;
import com.alrovel.halfway.serialisation.persistence.progress.GameProgressHandler;
import com.alrovel.halfway.ui.menu.MainMenu;
import com.alrovel.halfway.utils.FileRedirector;

public class NewMenuScreen extends Screen implements InputProcessor {

    Assets assets;

    private Map map;
    private Game game;

    private Stage uiStage;
    private Stage creditsStage;
    private MainMenu mainMenu;

    public NewMenuScreen (Halfway halfway, Assets assets, boolean skipFade) {
        super(halfway);

        Game.halfway = halfway;

        game = new Game(assets);
        // The flags are set on Game.data after the Game is constructed.
        Game.data.editorMode = true;
        Game.data.menuMode = true;
        this.assets = assets;

        assets.addObject("light000#0");
        this.assets.processDefaultUnits();

        // This must precede loading the map, whose file name comes from Game.progress.
        GameProgressHandler.checkForGameProgress();

        // The menu UI uses one unit per pixel; the credits use a 1280x720 minimum world that
        // extends to fill other aspect ratios.
        uiStage = new Stage(new ScreenViewport());
        creditsStage = new Stage(new ExtendViewport(640 * 2, 360 * 2));
        mainMenu = new MainMenu(creditsStage);
        uiStage.addActor(mainMenu);

        map = MapHandler2.loadMap(FileRedirector.getModifyableFile("levels/" + Game.progress.getCurrentMenuMap()), false);
        map.processTriggers();
        map.processAttributes();

        // With skipFade false, the screen starts fully black and fades to transparent over a
        // duration of 6.0.
        if (!skipFade) {
            Game.screenFader.setCurrentColor(Color.BLACK);
            Game.screenFader.fadeTo(6.0f, new Color(0, 0, 0, 0));
        }

        InputMultiplexer multiplexer = new InputMultiplexer();
        // This screen sees events first and returns false, so the menu stage still receives every
        // one.
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(uiStage);

        Game.assets.musicAssets.menuMusic.play();

        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void update(float delta) {
        map.update(delta);
        Game.screenFader.update(delta);
        uiStage.act();
        creditsStage.act();

        // Credits return to the menu on their own once finished; keyDown can also leave them
        // early.
        if (mainMenu.phase == MainMenu.MenuPhase.Credits && mainMenu.credits.finished) {
            mainMenu.setPhase(MainMenu.MenuPhase.Menu);
        }
    }

    @Override
    public void present(float delta) {
        final GL20 gl = Gdx.graphics.getGL20();

        // clear
        gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The map is drawn first, then both stages, and the fade last so that it covers the whole
        // frame.
        Game.renderer.renderMap(map);

        uiStage.draw();
        creditsStage.draw();

        Game.renderer.renderScreenFade();
    }

    @Override
    public void pause() {
        // The music stops while the game is paused and starts again in resume.
        Game.assets.musicAssets.menuMusic.stop();
    }

    @Override
    public void resume() {
        Game.assets.musicAssets.menuMusic.play();
    }

    @Override
    public void dispose() {
        uiStage.dispose();
        creditsStage.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean keyDown(int keycode) {
        // Only Escape leaves the intro, but any key leaves the title or the credits; Space during
        // the intro does nothing.
        if (keycode == Input.Keys.ESCAPE && mainMenu.phase == MainMenu.MenuPhase.MenuIntro) {
            mainMenu.setPhase(MainMenu.MenuPhase.Title);
        } else if (mainMenu.phase == MainMenu.MenuPhase.Title) {
            mainMenu.setPhase(MainMenu.MenuPhase.Menu);
        } else if (mainMenu.phase == MainMenu.MenuPhase.Credits) {
            mainMenu.setPhase(MainMenu.MenuPhase.Menu);
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (!FileRedirector.releaseMode) {
            // Outside release mode, releasing E jumps straight to ExtroScreen and stops the menu
            // music.
            if (keycode == Input.Keys.E) {
                Game.halfway.setScreen(new ExtroScreen(halfway, assets));
                Game.assets.musicAssets.menuMusic.stop();
            }
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (mainMenu.phase == MainMenu.MenuPhase.Title) {
            mainMenu.setPhase(MainMenu.MenuPhase.Menu);
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

}
