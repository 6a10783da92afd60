package com.alrovel.halfway;

import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameProgress;
import com.alrovel.halfway.screen.GameScreen;
import com.alrovel.halfway.screen.IntroScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Plays the game as a player does, through the input processor of the current screen: key presses,
 * clicks on the map's tiles and on the UI's actors. Call these on the GL thread (OnGLThread).
 */
public class Play {

    /** Starts the game, then NEW GAME: the intro, skipped with Escape, leads to the first level. */
    public static void newGame(String... args) throws Throwable {
        GameStartTest.startToMenu(args);
        OnGLThread.run(() -> {
            Game.progress = new GameProgress();
            Game.halfway.setScreen(new IntroScreen(Game.halfway, Game.assets));
            key(Keys.ESCAPE);
        });
        await(() -> Game.halfway.getScreen() instanceof GameScreen);
    }

    /** From the test's own thread: waits up to 30 s for the condition, checked on the GL thread; fails the test if it never holds. */
    public static void await(Callable<Boolean> condition) throws Throwable {
        assertTrue(OnGLThread.await(condition, 30));
    }

    public static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /** Moves the mouse to the point on the screen, y from the top, and clicks it. */
    public static void clickAt(int x, int y, int button) {
        Gdx.input.getInputProcessor().mouseMoved(x, y);
        Gdx.input.getInputProcessor().touchDown(x, y, 0, button);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, button);
    }

    public static void clickTile(int tileX, int tileY) {
        clickTile(tileX, tileY, Input.Buttons.LEFT);
    }

    public static void clickTile(int tileX, int tileY, int button) {
        Vector3 p = Game.gameCamera.project(new Vector3(tileX * 32 + 16, tileY * 32 + 16, 0));
        clickAt((int) p.x, Gdx.graphics.getHeight() - (int) p.y, button);
    }

    public static void clickActor(Actor actor) {
        clickActor(actor, Input.Buttons.LEFT);
    }

    public static void clickActor(Actor actor, int button) {
        Vector2 p = center(actor);
        clickAt((int) p.x, (int) p.y, button);
    }

    /** Moves the mouse over the actor: its stage tells the actor at its next act. */
    public static void hover(Actor actor) {
        Vector2 p = center(actor);
        Gdx.input.getInputProcessor().mouseMoved((int) p.x, (int) p.y);
    }

    private static Vector2 center(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    /** The first actor below the group whose class or label text is the one given. */
    public static Actor find(Group group, Class<?> type, String text) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a) && (text == null || ((Label) a).getText().toString().equals(text))) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root of the menu screen's stage, the last of its input processors. */
    public static Group menu() {
        Array<InputProcessor> processors = ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors();
        return ((Stage) processors.peek()).getRoot();
    }

}
