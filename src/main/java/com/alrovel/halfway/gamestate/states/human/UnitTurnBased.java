/*
 * Handles a selected human unit with its ring menu open, deciding when the player has moved the
 * mouse away from it. A keep-alive circle around the unit drives this. enter() sizes the circle so
 * the mouse starts inside it, and update() shrinks it toward the mouse while the camera is still.
 * Once the mouse has stayed outside for 0.6 seconds, update() queues MoveSelectedTurnBased.
 * Calling setUseInputPositionForKeepAliveCheck before entry makes the next enter() use the real
 * mouse position.
 */
package com.alrovel.halfway.gamestate.states.human;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.GameData;
import com.alrovel.halfway.gamestate.GameState;
import com.alrovel.halfway.gamestate.listeners.turnbased.CameraMouseListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.RingMenuKeyListener;
import com.alrovel.halfway.gamestate.listeners.turnbased.SelectedCursorListener;
import com.alrovel.halfway.renderer.CameraPanner;
import com.alrovel.halfway.ui.newUI.border.TurnButton;

public class UnitTurnBased extends GameState {

    private boolean useInputPositionForKeepAliveCheck = false;
    private static final int KEEPALIVE_CIRCLE_RADIUS = 40;
    /**
     * Margin kept between the mouse distance and the radius, so the circle never shrinks onto the
     * mouse itself.
     */
    private static final int KEEPALIVE_CIRCLE_SHRINK_ZONE = 20;

    public Circle keepAliveCircle;
    public boolean isOutside = false;
    /**
     * Seconds the mouse has stayed outside without a break; reset on the first frame it leaves.
     */
    public float outsideTime;

    private UnitTurnBased() {
        addEventListener(new SelectedCursorListener());
        addEventListener(new CameraMouseListener());
        addEventListener(new RingMenuKeyListener());
        keepAliveCircle = new Circle(0, 0, KEEPALIVE_CIRCLE_RADIUS);
    }

    @Override
    public void enter() {
        Game.data.turnPhase = GameData.TurnPhase.Human;

        if (Game.data.getGameMode() == GameData.GameMode.TurnBased){
            Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.PlayerTurn);
        } else {
            Game.ui.defaultBorder.setTurnPhase(TurnButton.TurnButtonMode.RealTime);
        }

        Game.world.setHumanNeedsVisiblityUpdate();
        Game.world.forceVisbilityUpdate();

        Game.ui.showBasicUI(Game.data.currentHumanUnit);
        Game.ui.showRingUI(Game.data.currentHumanUnit);

        Game.panner.centerOn(Game.data.currentHumanUnit.position.x + 5,
                             Game.data.currentHumanUnit.position.y + 5,
                             CameraPanner.Behavior.OnlyIfOptionEnabled);

        // The reference point is the unit position plus its offset and a fixed 15 and 10.
        float unitCenterX = Game.data.currentHumanUnit.position.x + Game.data.currentHumanUnit.offset.x + 15;
        float unitCenterY = Game.data.currentHumanUnit.position.y + Game.data.currentHumanUnit.offset.y + 10;
        float mouseX, mouseY;
        /* update reference point for keep alive check */
        if (!this.useInputPositionForKeepAliveCheck) {
            /* if we arrive at this state through an event
             * it could take effect after the next frame
             * and so we will have to predict the input position : */
            mouseX = 2 * unitCenterX - Game.gameCamera.position.x;
            // Mirrors the camera position through the unit center, e.g. unit x 160 and camera x
            // 100 predict mouse x 220.
            mouseY = 2 * unitCenterY - Game.gameCamera.position.y;
            
        } else {
            /* if we arrived at this state through input it will
             * take effect this frame, so the last mouse motion will
             * be kept in account */

            mouseX = Game.gameCamera.position.x + Gdx.input.getX() - Gdx.graphics.getWidth() / 2;
            // Screen coordinates are turned into world ones by offsetting from the camera position
            // by half the screen size.
            mouseY = Game.gameCamera.position.y + Gdx.input.getY() - Gdx.graphics.getHeight() / 2;

            // One-shot: later entries predict again unless the setter is called again.
            this.useInputPositionForKeepAliveCheck = false;
        }

        float dist = (float)Math.sqrt((unitCenterX - mouseX) * (unitCenterX - mouseX) + (unitCenterY - mouseY) * (unitCenterY - mouseY));
        this.keepAliveCircle.setPosition(unitCenterX, unitCenterY);
        // The radius is at least 40, otherwise the mouse distance plus 20, so the mouse starts 20
        // inside the edge; a distance of 50 gives 70.
        this.keepAliveCircle.setRadius(Math.max(KEEPALIVE_CIRCLE_RADIUS, dist + KEEPALIVE_CIRCLE_SHRINK_ZONE));

        // The setup still runs for a dead unit, but selection passes straight to the next human
        // unit.
        if (!Game.data.currentHumanUnit.alive)
            Game.stateManager.queueState(NextHumanUnit.instance());
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        if (this.keepAliveCircle.contains(Game.data.mouseX, Game.data.mouseY)) {
            this.isOutside = false;
            // Shrinks only while the camera is not panning, and never grows here: radius 70 with
            // the mouse at distance 30 becomes max(50, 40) = 50.
            if (!Game.panner.isMoving()) {
                float dist = (float)Math.sqrt((Game.data.mouseX - this.keepAliveCircle.x) * (Game.data.mouseX - this.keepAliveCircle.x) + (Game.data.mouseY - this.keepAliveCircle.y) * (Game.data.mouseY - this.keepAliveCircle.y));
                if (this.keepAliveCircle.radius > dist + KEEPALIVE_CIRCLE_SHRINK_ZONE) {
                    this.keepAliveCircle.setRadius(Math.max(dist + KEEPALIVE_CIRCLE_SHRINK_ZONE, KEEPALIVE_CIRCLE_RADIUS));
                }
            }
        } else if (this.isOutside) {
            this.outsideTime += deltaTime;

            float CIRCLE_STAY_OUTSIDE_TIME = 0.6f;
            // Does not replace a state that is already queued; the check repeats each frame until
            // one is.
            if (this.outsideTime >= CIRCLE_STAY_OUTSIDE_TIME &&
                Game.stateManager.getQueuedState() == null) {
                Game.stateManager.queueState(MoveSelectedTurnBased.instance());
            }
        } else {
            // The first frame outside only starts the timer.
            this.isOutside = true;
            this.outsideTime = 0;
        }
    }

    @Override
    public void exit() {
        // Clears the path and the ring and container UI, and stops any scrolling, so the next
        // state starts without them.
        Game.data.currentPath = null;
        Game.ui.hideRingUIImmediately();
        Game.ui.hideContainerUI();
        Game.panner.cancelScrolling();
    }

    /**
     * Callers that enter this state from mouse input set this first, so enter() reads the real
     * cursor position.
     */
    public void setUseInputPositionForKeepAliveCheck() {
        this.useInputPositionForKeepAliveCheck = true;
    }

    /**************************************************
     * State instance
     **************************************************/
    private static UnitTurnBased instance;

    public static UnitTurnBased instance() {
        if (instance == null) {
            instance = new UnitTurnBased();
        }
        return instance;
    }
}
