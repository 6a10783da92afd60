/*
 * Turns mouse and keyboard input on the editor's current object layer into placing, picking,
 * moving, resizing, duplicating and deleting game objects, plus camera panning. mouseMoved
 * converts the cursor to a world pixel position and a clamped 32-pixel tile, snapping to the tile
 * corner while Control or SYM is held, and in Pick mode tints the object under the cursor;
 * scrolled cycles through objects stacked at that point. touchDown acts according to mode,
 * touchDragged moves or resizes the hovered object or pans, and touchUp ends Stretch and Drag.
 * Edits mark the document edited and push undo actions.
 */
package com.alrovel.halfway.editor.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.alrovel.halfway.Halfway;
import com.alrovel.halfway.editor.uitools.UIFactory;
import com.alrovel.halfway.editor.uitools.windows.GameObjectOptionsWindow;
import com.alrovel.halfway.editor.undo.ObjectDeleteAction;
import com.alrovel.halfway.editor.undo.ObjectPaintAction;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.map.ObjectLayer;
import com.alrovel.halfway.objects.GameItem;
import com.alrovel.halfway.objects.GameObject;
import com.alrovel.halfway.objects.Unit;

public class ObjectTool extends InputAdapter{
	/**
	 * Paint places new objects, Pick hovers and moves them, Stretch resizes the hovered one,
	 * Duplicate stamps clones of a template, and Drag pans the camera until release.
	 */
	public enum Mode {
		Paint, Drag, Pick, None, Stretch, Duplicate
	}
	
	public static int REMOVE_TILE = -1;
	
	public int tileX, tileY;
	public int objectStatus = 0;
	/**
	 * A value of -1 means no object set is chosen, and Paint clicks then do nothing.
	 */
	public int objectIndex = -1;
	
	/**
	 * Cached by setCurrentObjectIndex and copied onto every painted object.
	 */
	private boolean hasShadow = false;
	/**
	 * Holds a raw screen position while panning, and a world position otherwise.
	 */
	private Vector3 lastPosition = new Vector3();
	private Vector3 touchDown = new Vector3();
	private Vector3 tempVector = new Vector3();
	public Vector3 currentPosition = new Vector3();
	public Mode mode = Mode.None;
	/**
	 * Mode to restore when a Space-drag pan ends in touchUp.
	 */
	public Mode previousMode = Mode.None;
	public GameObject currentHover;
	public GameObject currentDuplicate = null;
	
	/**
	 * Which of the objects stacked under the cursor is hovered; scrolled changes it and it falls
	 * back to 0 when nothing is found there.
	 */
	private int currentHoverIndex = 0;
	private int maxHoverIndex = 0;
	
	/**
	 * Packed color written into tempTint of the hovered object.
	 */
	private float hoverTint = Color.RED.toFloatBits();
	
	/**
	 * Time of the last Pick click in Halfway.stateTime units, used to detect a double click.
	 */
	private float lastClickTime;
	
	private GameObjectOptionsWindow objectOptionsWindow = new GameObjectOptionsWindow(UIFactory.styles.modalWindowStyle);
	
	public ObjectTool(OrthographicCamera camera) {
		
	}
	
	/**
	 * hasShadow depends on whether the chosen set has a shadow drawable for the current
	 * objectStatus.
	 */
	public void setCurrentObjectIndex(int index){
		objectIndex = index;
		
		if(Game.assets.getObjectSet(objectIndex).getShadowDrawable(objectStatus) != null) {
			hasShadow = true;
		}else {
			hasShadow = false;
		}
	}
	
	/**
	 * Resolves the set name to an index through the asset store, then selects it as above.
	 */
	public void setCurrentObjectIndex(String objectSetName) {
		setCurrentObjectIndex(Game.assets.getObjectSetIndex(objectSetName));
	}
	
	public boolean mouseMoved (int x, int y) {
		tempVector.set(x, y, 0);
		Editor.editor.currentLayerCamera.unproject(tempVector);

		// Example: world x 70 gives floor(2.19) = tile 2; negative positions fall below 0 and are
		// clamped back to 0.
		tileX = (int) Math.floor(tempVector.x/32f);
		tileY = (int) Math.floor(tempVector.y/32f);
		
		tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width-1);
		tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height-1);
		
		// Control or SYM snaps the placement point to the tile corner, so tile 2 gives pixel 64.
		if(Gdx.input.isKeyPressed(Keys.SYM) || Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)) {
			lastPosition.set(tileX * 32, tileY * 32, 0);
			
			currentPosition.set(tileX * 32, tileY * 32, 0);
			
		}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
			if(mode == Mode.Pick && currentHover != null) {
				mode = Mode.Stretch;
				touchDown.set(x, y, 0);
				Editor.editor.currentLayerCamera.unproject(touchDown);
				lastPosition.set(touchDown);
			}
		}else {
			// Without modifiers the point follows the cursor, truncated to whole pixels.
			lastPosition.set((int)tempVector.x, (int)tempVector.y, 0);
			currentPosition.set((int)tempVector.x, (int)tempVector.y, 0);
		}
		
		if(mode == Mode.Pick) {
			if(Editor.editor.currentLayer instanceof ObjectLayer) {
				ObjectLayer layer = (ObjectLayer) Editor.editor.currentLayer;
				GameObject obj = layer.getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
				// An index past the end of the stack wraps back to the top object.
				if(obj == null && currentHoverIndex != 0) {
					currentHoverIndex = 0;
					obj = layer.getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
				}
				
				// Units are never hovered. A tint of -1 clears the highlight.
				if(obj == null || obj instanceof Unit){
					if(currentHover != null) {
						currentHover.tempTint = -1;
						currentHover = null;
						currentHoverIndex = 0;
					}
				}else if(obj != currentHover) {
					if(currentHover != null) {
						currentHover.tempTint = -1;
					}
					obj.tempTint = hoverTint;
					currentHover = obj;
				}
			}
		}
		
		return super.mouseMoved(x, y);
	}
	
	public boolean touchDown (int x, int y, int pointer, int button) {
		if(button == Buttons.LEFT) {
			// Space starts a pan; positions stay in raw screen pixels because the pan works on
			// screen deltas.
			if(Gdx.input.isKeyPressed(Keys.SPACE)) {
				previousMode = mode;
				mode = Mode.Drag;
				touchDown.set(x, y, 0);
				lastPosition.set(touchDown);
			}else if(Gdx.input.isKeyPressed(Keys.S)) {
				if(mode == Mode.Pick && currentHover != null) {
					mode = Mode.Stretch;
					touchDown.set(x, y, 0);
					Editor.editor.currentLayerCamera.unproject(touchDown);
					lastPosition.set(touchDown);
				}
			}else {
				if(mode == Mode.Paint) {
					Editor.editor.documentEdited();
					if(Editor.editor.currentLayer instanceof ObjectLayer) {
						if(objectIndex == -1) {
							return false;
						}
						
						// On the map's action layer painted objects are GameItems; on any other
						// object layer they are plain GameObjects.
						if(Editor.editor.currentLayer == Game.world.getMap().getActionLayer()) {
							ObjectLayer layer = (ObjectLayer) Editor.editor.currentLayer;
							
							GameItem item = new GameItem(objectIndex, objectStatus);
							// The boundary takes the size of the first region of the drawable for
							// the current status.
							TextureRegion reg = Game.assets.getObjectSet(objectIndex).getDrawable(objectStatus).getRegion(0);
							
							item.boundary.width = reg.getRegionWidth();
							item.boundary.height = reg.getRegionHeight();
							item.setTilePosition(tileX, tileY);
							item.position.set(currentPosition.x, currentPosition.y);
							item.hasShadow = hasShadow;
							
							layer.add(item);
							ObjectPaintAction action = new ObjectPaintAction(item);
							Editor.undoStack.pushAction(action);
						}else {
							ObjectLayer layer = (ObjectLayer) Editor.editor.currentLayer;
							GameObject go = new GameObject(objectIndex, objectStatus);
							TextureRegion reg = Game.assets.getObjectSet(objectIndex).getDrawable(objectStatus).getRegion(0);
							
							go.boundary.width = reg.getRegionWidth();
							go.boundary.height = reg.getRegionHeight();
							go.hasShadow = hasShadow;
							
							go.setTilePosition(tileX, tileY);
							go.position.set(currentPosition.x, currentPosition.y);
							
							layer.add(go);
							ObjectPaintAction action = new ObjectPaintAction(go);
							Editor.undoStack.pushAction(action);
						}
					}
				}else if(mode == Mode.Pick) {
					
					float deltaClick = Halfway.stateTime - lastClickTime;
					
					// Two clicks less than 0.2 apart on a hovered object open the options window
					// for it.
					if(deltaClick < 0.2f && currentHover != null) {
						if(currentHover instanceof GameItem) {
							Editor.ui.stage.addActor(objectOptionsWindow);
							objectOptionsWindow.setGameObject(currentHover);
						}else {
							Editor.ui.stage.addActor(objectOptionsWindow);
							objectOptionsWindow.setGameObject(currentHover);
						}
					}
					// Recorded on every Pick click, so the next click measures from this one.
					lastClickTime = Halfway.stateTime;
					
					
					// D plus click deletes the hovered object; its tint is cleared before the
					// object is handed to the undo action.
					if(Gdx.input.isKeyPressed(Keys.D) && currentHover != null) {
						if(Editor.editor.currentLayer instanceof ObjectLayer) {
							Editor.editor.documentEdited();
							currentHover.tempTint = -1;
							ObjectDeleteAction action = new ObjectDeleteAction(currentHover);
							Editor.undoStack.pushAction(action);
							
							((ObjectLayer) Editor.editor.currentLayer).remove(currentHover);
							currentHover = null;
						}
					}
				}else if(mode == Mode.Duplicate) {
					Editor.editor.documentEdited();
					if(Editor.editor.currentLayer instanceof ObjectLayer) {
						// Duplicate with no template does nothing.
						if(currentDuplicate == null) {
							return false;
						}
						
						ObjectLayer layer = (ObjectLayer) Editor.editor.currentLayer;
						// Each click adds a fresh clone, so the template can be stamped again.
						GameObject go = currentDuplicate.clone();
						
						go.setTilePosition(tileX, tileY);
						go.position.set(currentPosition.x, currentPosition.y);
						
						layer.add(go);
						ObjectPaintAction action = new ObjectPaintAction(go);
						Editor.undoStack.pushAction(action);
						
					}
				}
			}
		}else if(button == Buttons.RIGHT) {
			// Right click over a hovered object copies it as the template and enters Duplicate;
			// over empty space it returns to Pick and drops the template.
			if(mode == Mode.Pick || mode == Mode.Duplicate) {
				if(currentHover != null) {
					currentDuplicate = currentHover.clone();
					mode = Mode.Duplicate;
					
					if(currentHover != null) {
						currentHover.tempTint = -1;
						currentHover = null;
					}
					
				}else {
					mode = Mode.Pick;
					currentDuplicate = null;
				}
			}else if(mode != Mode.Pick) {
				mode = Mode.Pick;
			}
		}
		// Returning false lets the event reach other input processors.
		return false;
	}
	
	public boolean touchUp (int x, int y, int pointer, int button) {
		// Flags the hovered object's owner for re-sorting, since a release can end a move or
		// resize.
		if(currentHover != null) {
			currentHover.owner.needsSorting = true;
		}
		if(mode == Mode.Stretch) {
			mode = Mode.Pick;
		}else if(mode == Mode.Drag) {
			mode = previousMode;
			previousMode = Mode.None;
		}
		return false;
	}
	
    public boolean scrolled (int amount) {
    	//Cycle through the list of objects in the current tile that we are hovering over.
    	if(mode == Mode.Pick) {
    		if(Editor.editor.currentLayer instanceof ObjectLayer) {
    			ObjectLayer layer = (ObjectLayer) Editor.editor.currentLayer;
    			// Example of the wrap below: with 3 objects, index 2 plus 1 becomes 0 and index 0
    			// minus 1 becomes 2; with none, both give 0.
    			maxHoverIndex = layer.getNumberOfObjectsAt(currentPosition.x, currentPosition.y);
    			
    			currentHoverIndex += amount;
    			
    			if(currentHoverIndex >  maxHoverIndex - 1) {
    				currentHoverIndex = 0;
    			}else if(currentHoverIndex < 0) {
    				currentHoverIndex = Math.max(maxHoverIndex - 1, 0);
    			}
    			
				GameObject obj = layer.getObjectAt(currentPosition.x, currentPosition.y, currentHoverIndex);
				if(obj == null || obj instanceof Unit){
					if(currentHover != null) {
						currentHover.tempTint = -1;
						currentHover = null;
						currentHoverIndex = 0;
					}
				}else if(obj != currentHover) {
					if(currentHover != null) {
						currentHover.tempTint = -1;
					}
					obj.tempTint = hoverTint;
					currentHover = obj;
				}
    		}
    	}
    	return super.scrolled(amount);
    }
	
	 public boolean touchDragged (int x, int y, int pointer) {
		// Raw screen coordinates, read straight from Gdx.input.
		touchDown.set(Gdx.input.getX(), Gdx.input.getY(), 0);
		
		if(mode == Mode.Paint) {
			Editor.editor.documentEdited();
		}else if(mode == Mode.Drag) {
			// The old minus new screen position is added to the camera with y negated because
			// screen y grows downward; moving the mouse 10 pixels right shifts the camera 10 left,
			// so the map follows the cursor.
			lastPosition.sub(touchDown);
			
			Game.gameCamera.position.add((int)lastPosition.x, -(int)lastPosition.y, 0);

			lastPosition.set(touchDown);
		}else if(mode == Mode.Pick) {
			if(currentHover != null) {
				Editor.editor.documentEdited();
				tempVector.set(x, y, 0);
				Editor.editor.currentLayerCamera.unproject(tempVector);
				
				tempVector.set((int)tempVector.x, (int)tempVector.y, 0);
				
				// Snapping places the object on the tile corner and updates its tile fields too.
				if(Gdx.input.isKeyPressed(Keys.SYM) || Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)) {
					tileX = (int) Math.floor(tempVector.x/32f);
					tileY = (int) Math.floor(tempVector.y/32f);
					
					tileX = MathUtils.clamp(tileX, 0, Game.world.getMap().width-1);
					tileY = MathUtils.clamp(tileY, 0, Game.world.getMap().height-1);
					
					currentHover.position.x = tileX * 32;
					currentHover.position.y = tileY * 32;
					
					currentHover.tileX = tileX;
					currentHover.tileY = tileY;
				}else {
					// Moves the object by the cursor's step since the last event and advances
					// currentPosition; from (100,50) to (104,49) the object moves by (+4,-1).
					tempVector.sub(currentPosition);
					currentHover.position.add(tempVector.x, tempVector.y);
					currentPosition.add(tempVector);
				}
			}
		}else if(mode == Mode.Stretch) {
			// Resizes around the fixed center using the cursor's distance from it as half extents:
			// a 32 by 32 object at (0,0) with the cursor at (30,20) becomes 28 by 8 at (2,12).
			if(Gdx.input.isKeyPressed(Keys.S)) {
				Editor.editor.documentEdited();
				touchDown.set(x, y, 0);
				Editor.editor.currentLayerCamera.unproject(touchDown);
				
				//Center of the object
				tempVector.set(currentHover.position.x + currentHover.boundary.width/2, currentHover.position.y + currentHover.boundary.height/2, 0);
				
				//Calc the width and height to stretch
				touchDown.sub(tempVector);
				touchDown.x = Math.abs(touchDown.x);
				touchDown.y = Math.abs(touchDown.y);
				
				currentHover.position.x = tempVector.x - touchDown.x;
				currentHover.position.y = tempVector.y - touchDown.y;
				
				currentHover.boundary.width = touchDown.x * 2;
				currentHover.boundary.height = touchDown.y * 2;
			}
		}
		
		return false;
	}
	 
}
