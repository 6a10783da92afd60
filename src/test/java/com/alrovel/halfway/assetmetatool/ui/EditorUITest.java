package com.alrovel.halfway.assetmetatool.ui;

import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.OnGLThread;
import com.alrovel.halfway.assetmetatool.AssetMetaTool;
import com.alrovel.halfway.assetmetatool.AssetMetaToolScreen;
import com.alrovel.halfway.assets.meta.PointMetaData;
import com.alrovel.halfway.editor.uitools.SelectBoxFlexible;
import com.alrovel.halfway.editor.uitools.Switch;
import com.alrovel.halfway.editor.uitools.node.EnemyNode;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.utils.FileRedirector;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import org.junit.Test;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditorUITest {

    private static EditorUI ui() {
        return ((AssetMetaToolScreen) ((Halfway) Gdx.app.getApplicationListener()).getScreen()).editor;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child) && test.test((T) child)) return (T) child;
            T found = child instanceof Group ? find((Group) child, type, test) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A left click at the screen point, through the tool's input processors. */
    private static void click(int x, int y) {
        Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /** Scrolls the list's pane to the actor, as the player does with the wheel; the pane moves it when it draws next. */
    private static void reveal(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (a instanceof ScrollPane) {
                ScrollPane pane = (ScrollPane) a;
                Vector2 p = actor.localToAscendantCoordinates(pane.getWidget(), new Vector2());
                pane.scrollToCenter(p.x, p.y, actor.getWidth(), actor.getHeight());
                pane.updateVisualScroll();
            }
        }
    }

    private static void click(Actor actor) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        click((int) p.x, (int) p.y);
    }

    @Test(timeout = 120000)
    public void aKoPointPickedOnACharacterIsSavedAndTheGameReadsIt() throws Throwable {
        OnGLThread.assumeNatives();
        AssetMetaTool.main(new String[0]);
        assertTrue(OnGLThread.await(() -> ((Halfway) Gdx.app.getApplicationListener()).getScreen() instanceof AssetMetaToolScreen, 90));
        FileHandle file = OnGLThread.call(() -> FileRedirector.getModifyableFile("lists/assetMetaData.json"));
        String shipped = file.readString();
        try {
            // One step a frame, so that what a click opens is laid out before the next click.
            OnGLThread.run(() -> click(ui().topTabWindow.tabButtons.get(2)));
            OnGLThread.run(() -> reveal(find(ui().stage.getRoot(), Label.class, l -> l.getText().toString().equals("mortenLannisIdle"))));
            OnGLThread.run(() -> click(find(ui().stage.getRoot(), Label.class, l -> l.getText().toString().equals("mortenLannisIdle"))));
            OnGLThread.run(() -> reveal(find(ui().stage.getRoot(), EnemyNode.class, n -> n.objectName.equals("mortenLannis#Idle#DownRight"))));
            OnGLThread.run(() -> click(find(ui().stage.getRoot(), EnemyNode.class, n -> n.objectName.equals("mortenLannis#Idle#DownRight"))));
            OnGLThread.run(() -> click(find(ui().metaUI, TextButton.class, b -> b.getText().toString().equals("+"))));
            OnGLThread.run(() -> {
                // What choosing koPoint in the opened "Add New" list does.
                SelectBoxFlexible names = find(ui().metaUI, SelectBoxFlexible.class, s -> true);
                names.setSelection("koPoint");
                names.fire(new ChangeListener.ChangeEvent());
            });
            OnGLThread.run(() -> click(find(ui().metaUI, Switch.class, s -> true)));
            // The region's bottom left corner is drawn at (840, 350) of the 1280x700 window, two pixels a unit.
            OnGLThread.run(() -> click(840 + 2 * 10 + 1, 350 - 2 * 20 - 1));

            OnGLThread.run(() -> {
                // As the game starts: it loads the file, and its menu screen adds the default unit sets.
                new Game(Game.assets);
                Game.assets.processDefaultUnits();
                Unit unit = Game.unitList.loadAndAddUnit("mortenLannis.unit");
                unit.setStance("Idle");
                unit.setDirection(3);
                // As GameRenderer looks up where a knocked out unit's stars go.
                PointMetaData point = (PointMetaData) Game.assetMeta.getMetaData(unit.getAssetString(), "koPoint");
                assertEquals(10, point.x);
                assertEquals(20, point.y);
            });
        } finally {
            file.writeString(shipped, false);
        }
    }
}
