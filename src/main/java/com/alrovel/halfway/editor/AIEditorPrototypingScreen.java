/*
 * Runs the AI prototyping screen with an AIDebugPane on top, letting clicks on map tiles spawn
 * units of the archetype chosen in the pane. Each frame, present points the DebugRenderer's hook
 * at this screen only while the parent draws, so renderDebugUI can draw the pane. It then swaps
 * the AIDebugGameState in or out to match the CreateUnitOnMapClick flag. The pane is created in
 * the constructor and sized in resize, and pause saves the AI configuration.
 */
package com.alrovel.halfway.editor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.ai.AI;
import com.alrovel.halfway.ai.AIDebugUIRendererInterface;
import com.alrovel.halfway.ai.AIPrototypingScreen;
import com.alrovel.halfway.ai.AIUnitArchetypes;
import com.alrovel.halfway.assets.Assets;
import com.alrovel.halfway.editor.ui.AIDebugPane;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.units.UnitFactory;
import com.alrovel.halfway.gamestate.states.editor.AIDebugGameState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.renderer.DebugRenderer;
import com.alrovel.halfway.renderer.GameRenderer;
import com.alrovel.halfway.screen.LevelSelectScreen;

public class AIEditorPrototypingScreen extends AIPrototypingScreen implements AIDebugUIRendererInterface {
    AIDebugPane aiUI;
    AIDebugGameState aiDebugGameState = new AIDebugGameState();

    public AIEditorPrototypingScreen(Halfway halfway, GameRenderer r, Assets a, FileHandle map) {
        super(halfway, r, a, map);
        // The pane gets this screen as its owner; clipping keeps its drawing inside its own
        // bounds.
        aiUI = new AIDebugPane(this);
        aiUI.setClip(true);
        aiUI.setZIndex(0);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Escape stops all pooled audio before leaving. Inside the editor it returns to the screen
        // that opened this one; otherwise it goes to level select. False is returned in every
        // case, so other input processors still see the key.
        if (keycode == Input.Keys.ESCAPE) {
            Game.audioPool.stop();
            if (Halfway.isEditor) {
                halfway.setScreen(halfway.getPreviousScreen());
            } else {
                halfway.setScreen(new LevelSelectScreen(halfway, this));
            }
        }
        return false;
    }

    @Override
    public void touchUpAtTile(int x, int y) {
        // A selection that maps to Unknown hands the tap to the parent's handling. Any known
        // archetype takes over the tap, so nothing happens at all while CreateUnitOnMapClick is
        // off.
        AIUnitArchetypes.Archetype selArchetype = AIUnitArchetypes.fromString(aiUI.archetypeSelection.getSelection());
        if (selArchetype != AIUnitArchetypes.Archetype.Unknown) {
            if (AI.instance().getBoolean("CreateUnitOnMapClick", false)) {
                // ArchetypeFaction 0 spawns a Computer unit and 1 spawns a Human one; any other
                // value spawns nothing.
                if (AI.instance().getInteger("ArchetypeFaction", 0) == 0) {
                    final Unit unit = UnitFactory.createComputerUnitAt(Unit.Faction.Computer, x, y, selArchetype);
                    Game.world.addUnit(unit);
                } else if (AI.instance().getInteger("ArchetypeFaction", 0) == 1) {
                    final Unit unit = UnitFactory.createComputerUnitAt(Unit.Faction.Human, x, y, selArchetype);
                    Game.world.addUnit(unit);
                }
            }
        } else
            super.touchUpAtTile(x, y);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return super.touchUp(x, y, pointer, button);
    }

    @Override
    public void postRender() {
        super.postRender();
        // Drawn after the parent's post-render pass, so the hit chance and side-step tiles sit
        // over it.
        aiUI.drawHitChance();
        aiUI.drawSideStepTiles();
    }

    @Override
    public void present(float delta) {

        // The hook is set only for the span of super.present and cleared right after, so
        // renderDebugUI draws the pane inside this screen's frame only.
        DebugRenderer.instance().aiDebugUIRenderInterface = this;
        super.present(delta);

        // Checked every frame. Turning the flag on queues the debug state once, because the check
        // skips it when it is already current. Turning the flag off pops back only if the debug
        // state is still current.
        if (AI.instance().getBoolean("CreateUnitOnMapClick", false)) {
            if (Game.stateManager.getCurrentState() != aiDebugGameState) {
                Game.stateManager.queueState(aiDebugGameState);
            }
        } else {
            if (Game.stateManager.getCurrentState() == aiDebugGameState) {
                Game.stateManager.goToPreviousState();
            }
        }

        DebugRenderer.instance().aiDebugUIRenderInterface = null;
    }

    @Override
    public void pause() {
        super.pause();

        System.out.println(">> paused: " + this);

        // Every pause saves the AI configuration that the flags above are read from.
        AI.instance().saveConfiguration();
    }

    @Override
    public void dispose() {
        super.dispose();
        System.out.println(">> dispose: " + this);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        aiUI.resize(width, height);
    }

    @Override
    public void renderDebugUI(float delta) {
        aiUI.present(delta);
    }
}
