/*
 * Lets the editor user pick a map trigger by hovering and clicking, and pan the camera by dragging
 * with space held. Mouse movement turns screen coordinates into world coordinates, clamps a tile
 * index to the map and, in Pick mode, looks up the trigger under the cursor at the current
 * stacking index, which scrolling changes. A left click passes the hovered trigger to the parent
 * through returnToOptions, and a right click passes null, so setParent must be called before any
 * click in Pick mode.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.editor.uitools.windows.FollowUpInterface;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.objects.triggers.Trigger;

public class TriggerPickTool extends InputAdapter {

	private OrthographicCamera gameCamera;
	
	public int tileX;
	public int tileY;
	
	private Vector3 lastPosition = new Vector3();
	private Vector3 touchDown = new Vector3();
	private Vector3 tempVector = new Vector3();
	public Vector3 currentPosition = new Vector3();
	
	public enum Mode { Drag, Pick }
	
	public Mode mode = Mode.Pick;

	public Mode previousMode = Mode.Pick;
	
	public Trigger currentHover;
	public Trigger currentDuplicate;
	
	private int currentHoverIndex;
	private int maxHoverIndex;
	
	private FollowUpInterface parent;
	public Trigger currentTrigger;
	public int triggerIndex;
	
	public TriggerPickTool(OrthographicCamera gameCamera) {
		this.gameCamera = gameCamera;
	}
	
	public void setParent(FollowUpInterface parent) {
		this.parent = parent;
	}
	
	public void setCurrentTrigger(Trigger currentTrigger) {
		this.currentTrigger = currentTrigger;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY) {

		tempVector.set(screenX, screenY, 0);
		gameCamera.unproject(tempVector);
		
		// Tiles are 32 world units wide, and floor keeps negative coordinates below zero before
		// the clamp: x=70 gives tile 2, x=-5 gives -1 and is then clamped to 0.
		tileX = (int)Math.floor(tempVector.x/32.0F);
		tileY = (int)Math.floor(tempVector.y/32.0F);
		
		tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width-1);
		tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height-1);
		
		// holding a modifier key snaps the position to the tile grid
		if(Gdx.input.isKeyPressed(Keys.SYM) || Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)) {
			// Snaps to the tile's lower-left corner, so tile 2 becomes 64.
			lastPosition.set(tileX*32, tileY*32, 0);		
			currentPosition.set(tileX*32, tileY*32, 0);
		} else {
			lastPosition.set(tempVector);
			currentPosition.set(tempVector);
		}
		
		if(mode == Mode.Pick) {
			// The scroll index is kept, so moving picks the same stacking depth at the new spot. If
			// that depth is empty there, it falls back to the top trigger.
			Trigger trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
			if(trigger == null && currentHoverIndex != 0) {
				currentHoverIndex = 0;
				trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
			}
			if(trigger != null) {
				if(trigger != currentHover) {
					currentHover = trigger;
				}
			} else if(currentHover != null) {
				currentHover = null;
			}
		}
		
		return super.mouseMoved(screenX, screenY);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		if(button == Buttons.LEFT) {
			if(Gdx.input.isKeyPressed(Keys.SPACE)) {
				previousMode = mode;
				mode = Mode.Drag;
				// Stores raw screen coordinates, so the drag deltas in touchDragged are measured
				// in screen pixels.
				touchDown.set(screenX, screenY, 0);
				lastPosition.set(touchDown);
			} else	if(mode == Mode.Pick) {
				// The instanceof check also rules out a null hover.
				if(currentHover instanceof Trigger) {
					parent.returnToOptions(currentHover);
					currentHover = null;
				}
			} 
		} else if(button == Buttons.RIGHT) {
			if(mode == Mode.Pick) {
				parent.returnToOptions(null);	
			}
		}
		// Returning false lets later input processors see the same click.
		return false;
	}
	
	@Override
	public boolean scrolled(int amount) {
		if(mode == Mode.Pick) {
			
			// The trigger count at the cursor sets the range the index wraps within.
			maxHoverIndex = Game.world.getMap().getNumberOfTriggersAt(currentPosition.x, currentPosition.y);
			
			// cycle through overlapping triggers at the cursor
			currentHoverIndex += amount;
			
			// With 3 triggers, index 2 plus 1 wraps to 0 and index 0 minus 1 wraps to 2. With
			// none, both branches leave the index at 0.
			if(currentHoverIndex > maxHoverIndex-1) {
				currentHoverIndex = 0;
			} else if(currentHoverIndex < 0) {
				currentHoverIndex = Math.max(maxHoverIndex-1, 0);
			}
			
				
			Trigger trigger = Game.world.getMap().getTriggerAt(currentPosition.x, currentPosition.y, currentHoverIndex);
			if(trigger != null) {
				if(trigger != currentHover) {
					currentHover = trigger;
				}
			} else if(currentHover != null) {
				currentHover = null;
				// Nothing found at this index, so the next scroll starts again from the top
				// trigger.
				currentHoverIndex = 0;
			}
		}
		
		return super.scrolled(amount);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(mode == Mode.Drag) {
			// A drag always ends in Pick mode; previousMode is not read here.
			mode = Mode.Pick;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Reuses touchDown to hold the current pointer position for this drag step.
		touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		
		if(mode == Mode.Drag) {
			// The delta is the previous position minus the current one, and y is negated because
			// screen y grows downward.
			lastPosition.sub(touchDown);
			Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);
			lastPosition.set(touchDown);
		} 
		return false;
	}

}
