/*
 * Plays a timed jump effect in three phases. During FadeIn (4) the screen fades to white while the
 * camera shakes and the aberration effect splits; at 30% of it (1.2) every squad member is thrown
 * to the ground. When FadeIn ends, runAtPeak runs and Stay holds for 1. FadeOut then idles all
 * members, gathers the aberration and fades back to transparent white over 2, after which the next
 * state is forced. exit marks any trigger event finished.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.objects.triggers.TriggerEvent;

public class JumpSequenceState extends GameState {

    public enum JumpSequencePhase {
        FadeIn, Stay, FadeOut
    }

    private float fadeInTime = 4f;
    private float fadeStayTime = 1f;
    private float fadeOutTime = 2f;

    /**
     * Set in enter from fadeInTime: 4 × 0.3 = 1.2.
     */
    private float fadeInHalfTime;

    private float stateTime;

    private boolean unitThrown;

    private JumpSequencePhase phase;

    /**
     * Optional and never cleared, so it runs again on a later entry unless replaced.
     */
    private Runnable runAtPeak;

    private TriggerEvent event;

    @Override
    public void enter() {
        stateTime = 0;
        Game.ui.hideInteractions();
        Game.ui.resetAttackableTargets();
        phase = JumpSequencePhase.FadeIn;
        Game.screenFader.setCurrentColor(new Color(1, 1, 1, 0));
        // The fade takes fadeInTime - 1 = 3, so the screen is fully white for the last 1 of
        // FadeIn.
        Game.screenFader.fadeTo(fadeInTime-1, Color.WHITE, Interpolation.exp10In);
        Game.panner.shakeCamera(fadeInTime, 2f, 15, .05f);
        fadeInHalfTime = fadeInTime*0.3f;

        unitThrown = false;

        Game.ui.hideRingUI();
        Game.ui.hideBasicUI();
        Game.ui.hidePlayerSelection();
        Game.ui.hidePath();

        Game.aberrationEffect.screenSplit(fadeInTime + 0.5f, 0.2f);
    }

    @Override
    public void exit() {
        if(event != null) {
            event.setFinished(true);
            event = null;
        }
    }

    public void setRunnable(Runnable r){
        runAtPeak = r;
    }

    public void setTriggerEvent(TriggerEvent event) {
        this.event = event;
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;

        // unitThrown limits the throw to once per entry; after stateTime is reset at the end of
        // FadeIn it passes 1.2 again, but the flag blocks a second throw.
        if(stateTime>= fadeInHalfTime && !unitThrown) {
            unitThrown = true;
            for(Unit u : Game.progress.getSquad().getMembers()) {
                u.throwToGround();
            }
        }

        if(phase == JumpSequencePhase.FadeIn && stateTime >= fadeInTime){
            // stateTime restarts at each phase change, so each threshold is measured from the
            // start of its own phase.
            stateTime = 0;
            phase = JumpSequencePhase.Stay;
            if(runAtPeak!= null) {
                runAtPeak.run();
            }
        }else if(phase == JumpSequencePhase.Stay && stateTime>=fadeStayTime){
            stateTime = 0;
            phase = JumpSequencePhase.FadeOut;
            for(Unit u : Game.progress.getSquad().getMembers()) {
                u.idle();
            }

            Game.aberrationEffect.screenGather(fadeOutTime + 0.5f, 0.04f);
            Game.screenFader.fadeTo(fadeOutTime, new Color(1, 1, 1, 0), Interpolation.exp10In);
        }else if(phase == JumpSequencePhase.FadeOut && stateTime>=fadeOutTime) {
            stateTime = 0;
            // The hand-over comes about 4 + 1 + 2 = 7 after entry, plus any frame overshoot at
            // each threshold.
            Game.stateManager.forceNextState();
        }
    }

    private static JumpSequenceState instance;

    public static JumpSequenceState instance() {
        if(instance == null) instance = new JumpSequenceState();
        return instance;
    }
}
