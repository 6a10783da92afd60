/*
 * Opens a door after an optional delay, freeing the tiles under it and clearing fog behind it.
 * execute only raises a request flag. update adds frame time and calls executeNow once
 * executeDelay has passed, which opens the door, plays its sound, flags visibility for updating
 * and queues the next game state. If moveDownAfterExecution is set, update later moves the owner
 * from the action layer to the last pre-layer, once the open drawable's animation time has run.
 */
package com.alrovel.halfway.objects.attributes;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.ai.AIGame;
import com.alrovel.halfway.assets.Drawable;
import com.alrovel.halfway.assets.ObjectSet;
import com.alrovel.halfway.assets.drawable.AnimatedDrawable;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.gamestate.states.human.HomeBaseState;
import com.alrovel.halfway.gamestate.states.human.MoveSelectedTurnBased;
import com.alrovel.halfway.map.CollisionMap;
import com.alrovel.halfway.map.FogOfWar;
import com.alrovel.halfway.map.Map;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.utils.IntRectangle;
import com.alrovel.halfway.utils.Log;

public class DoorAttribute extends InteractionAttribute implements AreaAttribute {

    public boolean open = false;
    /**
     * Tiles the door blocks; executeNow sets each of them to FREE.
     */
    public IntRectangle area = new IntRectangle();

    /**
     * Fog regions that are cleared when the door opens.
     */
    public Array<FogOfWar.FogArea> fogAreas = new Array<FogOfWar.FogArea>();

    public boolean moveDownAfterExecution = false;
    /**
     * Seconds of accumulated update time between execute and the door actually opening.
     */
    public float executeDelay = 0f;

    /**
     * Time since execute. executeNow resets it, so the move-down wait is counted from the moment
     * of opening.
     */
    float stateTime = 0f;

	private boolean executePlease = false;

    public DoorAttribute() {
        finished = false;
    }

    @Override
    public boolean meetsRequirements(GameObject owner) {

        // A door is valid only if its object set provides both the default drawable and the open
        // drawable.
        ObjectSet set = Game.assets.getObjectSet(owner.objectSet);

        if (set.getDrawable(ObjectSet.DEFAULT) == null || set.getDrawable(ObjectSet.OPEN) == null)
            return false;
        else
            return true;
    }

    @Override
    public void setOwner(GameObject newOwner) {
        super.setOwner(newOwner);

        if (newOwner != null) {
            // Keeps open in step with the owner's status when the attribute is attached.
            if (newOwner.getStatus() == ObjectSet.OPEN) {
                this.open = true;
            } else {
                this.open = false;
            }
        }
    }

	@Override
	public void execute() {
		if (!executePlease) {
			executePlease = true;
		}
		stateTime = 0f;
		// Calling update with zero delta opens the door at once when executeDelay is 0. Otherwise
		// later updates must reach the delay; for a delay of 0.5, that takes 30 frames of 1/60 s.
		update(0f);
	}

	private void executeNow() {
		// An open door is left untouched, so opening happens at most once.
		if (!open) {
			open = true;
			executePlease = false;

			for (int x = area.x; x < area.x + area.width; x++) {
				for (int y = area.y; y < area.y + area.height; y++) {
					Game.world.getMap().getCollisionMap().setCollision(x, y, CollisionMap.FREE);
					// A DoorOpens noise is recorded on every tile of the area, with null as its
					// source.
					AIGame.recordNoiseAt(null, x, y, AIGame.Noise.DoorOpens);
				}
			}

			if (fogAreas.size > 0) {
				for (FogOfWar.FogArea fogArea : fogAreas) {
					Game.world.getMap().getFogOfWar().fillAreaWith(fogArea, FogOfWar.NO_FOG);
				}
				// Tiles are refreshed once, after all fog areas are filled, not once per area.
				Game.world.getMap().getFogOfWar().refreshTiles();
			}

			owner.setStatus(ObjectSet.OPEN);
			Drawable drawable = Game.assets.getObjectSet(owner.objectSet).getDrawable(ObjectSet.OPEN);
			// executionTime is the open animation's length, or 0 for a static drawable. It sets
			// how long update waits before moving the owner down a layer.
			if (drawable instanceof AnimatedDrawable)
				executionTime = ((AnimatedDrawable) drawable).getDuration();
			else
				executionTime = 0f;

			Map.MapEnvironment env = Game.world.getMap().environment;
			// The large sound plays when either side of the area is 2 tiles, for example 2 by 1.
			// Otherwise the small one plays, for example for 1 by 1.
			if (area.height != 2 && area.width != 2)
				Game.assets.sfxAssets.environmentSet.getSound("Door" + env.toString() + "Small").play();
			else
				Game.assets.sfxAssets.environmentSet.getSound("Door" + env.toString() + "Large").play();

			Game.world.setHumanNeedsVisiblityUpdate();
			Game.world.setAINeedsVisibilityUpdate();
			stateTime = 0f;

			finished = true;
			// In the home base, HomeBaseState is queued unless it is already current. Elsewhere,
			// MoveSelectedTurnBased is queued only if no other state is queued.
			if (Game.data.isInHomebase) {
				if (!(Game.stateManager.getCurrentState() instanceof HomeBaseState))
					Game.stateManager.queueState(HomeBaseState.instance());
			} else {
				if (Game.stateManager.getQueuedState() == null)
					Game.stateManager.queueState(MoveSelectedTurnBased.instance());
			}

			justExecuted = true;
		}
	}

    private boolean justExecuted = false;
    private float executionTime = 0f;

    public void update(float delta) {
        stateTime += delta;
		if (executePlease) {
			if (stateTime >= executeDelay)
				executeNow();
		}
        if (moveDownAfterExecution && justExecuted) {
            if (stateTime >= executionTime) {
                moveDownALayer();
                justExecuted = false;
            }
        }
    }

    private void moveDownALayer() {
        // The owner leaves the action layer and is added to the last entry of the pre-layers,
        // which is cast to ObjectLayer.
        Game.world.getMap().getActionLayer().remove(owner);
        ((ObjectLayer)Game.world.getMap().getPreLayers().get(Game.world.getMap().getPreLayers().size - 1)).add(owner);
    }

    public String getName() {
        return "Standard Door";
    }

    public Attribute getNewInstance() {
        return new DoorAttribute();
    }

    public Attribute clone() {
        DoorAttribute copy = new DoorAttribute();
        copy.open = this.open;
        copy.showInteraction = this.showInteraction;
        copy.activated = this.activated;
        copy.area.set(this.area);
        copy.moveDownAfterExecution = this.moveDownAfterExecution;
        copy.executeDelay = this.executeDelay;
        if (copy.open) {
            Log.log("DoorAttribute", "WARNING: DoorAttribute with an open door. Will lead to crashes when resizing.");
        }
        return copy;
    }

    @Override
    public boolean executable() {
        // The door is executable only while it is activated, showing its interaction and still
        // closed.
        if (!activated)
            return false;
        if (!showInteraction)
            return false;
        return !open;
    }

    @Override
    public IntRectangle getArea() {
        return area;
    }

    @Override
    public void setArea(IntRectangle area) {
        this.area.set(area);
    }

    @Override
    public String getInteractionText() {
        return "Door";
    }
}
